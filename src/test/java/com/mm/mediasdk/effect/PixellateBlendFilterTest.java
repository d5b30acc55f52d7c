/*
 * Checks PixellateBlendFilter's wiring through its toString. Before any bitmap it holds only a
 * pass-through NormalFilter. The first setBitmap adds the pixellate, mask and blend stages.
 */
package com.mm.mediasdk.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import project.android.imageprocessing.filter.blend.NormalBlendFilter;

@RunWith(RobolectricTestRunner.class)
public class PixellateBlendFilterTest {

    @Test
    public void firstBitmapRewiresOnceIntoTheMosaicBlend() {
        PixellateBlendFilter filter = new PixellateBlendFilter();
        assertEquals("PixellateBlendFilter[NormalFilter]", filter.toString());
        // The first bitmap triggers the wiring; the blend instance is kept to compare after the
        // second.
        filter.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ALPHA_8));
        NormalBlendFilter blend = filter.blendFilter;
        String wired = "PixellateBlendFilter[NormalFilter, PixellateFilter, BitmapInputFilter, NormalBlendFilter{0=NormalFilter, 1=BitmapInputFilter}]";
        assertEquals(wired, filter.toString());
        // A second bitmap must reuse the same blend filter and leave the wiring unchanged.
        filter.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ALPHA_8));
        assertSame(blend, filter.blendFilter);
        assertEquals(wired, filter.toString());
    }

    @Test
    public void destroyBeforeAnyBitmapIsSafe() {
        PixellateBlendFilter filter = new PixellateBlendFilter();
        // destroy with no bitmap ever set must not throw, and blendFilter stays null.
        filter.destroy();
        assertNull(filter.blendFilter);
    }
}
