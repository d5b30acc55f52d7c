package com.mm.mediasdk.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Mosaic stage of PixellateBlendFilter: carries the mask bitmap that the renderer draws. Whoever
 * sets bitmap also sets bitmapChanged, under this filter's lock, so the renderer uploads it again.
 */
final class BitmapInputFilter
  extends BasicFilter
{
  Bitmap bitmap;
  boolean bitmapChanged;

  @Override
  public void destroy()
  {
    super.destroy();
    // Cleared under the same lock that writers of bitmap must hold.
    synchronized (getLockObject())
    {
      this.bitmap = null;
    }
  }
}
