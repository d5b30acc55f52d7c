/*
 * Runs the editor's main path once with no assertions. Pointing ShadowLog's stream at System.out
 * prints every engine call, and the results of prepareVideo and getDuration are printed beside
 * them.
 */
package com.mm.mediasdk;

import android.graphics.Bitmap;

import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.momo.mcamera.mask.MaskModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * The editor's main path once: prepare a clip with music, a sticker, both overlays, preview, cuts
 * and speed, export, release. Run with: mvn -q test -Dtest=VideoEditorExample
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorExample {

    @Test
    public void editOnce() throws Exception {
        ShadowLog.stream = System.out;
        File clip = File.createTempFile("clip", ".mp4");
        clip.deleteOnExit();

        MediaVideoEditor editor = new MediaVideoEditor();
        System.out.println("prepareVideo: " + editor.prepareVideo(clip.getPath(), "/sdcard/music.mp3", 0, 8000, 80, 50));
        editor.addMaskModel(new MaskModel(), 1, 160, 240);
        editor.setBlendBitmap(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(32, 32, Bitmap.Config.ALPHA_8));
        editor.startPreview();
        // The cuts keep 3000 and 4000 ms. getTotalTime sums cut lengths only, so 7000 is printed
        // and the 2x speed range does not shorten it.
        editor.updateEffect(Arrays.asList(new VideoCut(0, 3000), new VideoCut(5000, 9000)),
                Collections.singletonList(new TimeRangeScale(1000, 2000, 2F)), 0, true);
        System.out.println("getDuration: " + editor.getDuration());
        // The export path sits beside the temporary clip; makeVideo only logs, so no file appears
        // there.
        editor.makeVideo(new File(clip.getParent(), "out.mp4").getPath());
        editor.release();
    }
}
