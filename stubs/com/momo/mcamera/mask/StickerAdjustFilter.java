// Stand-in for the camera-effects library's sticker filter: keeps each sticker's place by tag, draws nothing.
package com.momo.mcamera.mask;

import android.content.Context;
import android.graphics.PointF;

import java.util.Map;
import java.util.TreeMap;

import project.android.imageprocessing.filter.BasicFilter;

public class StickerAdjustFilter extends BasicFilter {

    private final Map<Integer, String> stickers = new TreeMap<>();

    public StickerAdjustFilter(Context context) {
    }

    public void setIsUseStickerOptimization(boolean useStickerOptimization) {
    }

    public void addHaniSticker(MaskModel maskModel, int tag) {
        stickers.put(tag, "");
    }

    public void updateRectForTrigger(PointF centre, float rotation, float scale, boolean isUpdate, int tag) {
        stickers.replace(tag, String.format("(%s, %s) rotation %s scale %s", centre.x, centre.y, rotation, scale));
    }

    public void removeHaniSticker(int tag) {
        stickers.remove(tag);
    }

    @Override
    public void destroy() {
        super.destroy();
        stickers.clear();
    }

    @Override
    public String toString() {
        return super.toString() + stickers;
    }
}
