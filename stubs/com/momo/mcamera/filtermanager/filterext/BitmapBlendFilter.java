// Stand-in for the camera-effects library's bitmap blend filter: keeps the bitmap, draws nothing.
package com.momo.mcamera.filtermanager.filterext;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.BasicFilter;

public class BitmapBlendFilter extends BasicFilter {

    private Bitmap blendBitmap;

    public void setBlendBitmap(Bitmap blendBitmap) {
        this.blendBitmap = blendBitmap;
    }
}
