/*
 * Builds a group filter that passes its input straight through a single NormalFilter until a
 * bitmap is supplied. The first setBitmap call rebuilds the chain once: the input fans out to a
 * blend filter and a pixellate filter, the pixellated output feeds a BitmapInputFilter, and the
 * blend takes the original and that stage as its two inputs. Later calls only swap the bitmap.
 */
package com.mm.mediasdk.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.blend.NormalBlendFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.filter.effect.PixellateFilter;

public final class PixellateBlendFilter
  extends GroupFilter
{
  /**
   * Set at the end of the first setBitmap, under the group lock, so the rewiring runs only once.
   */
  private boolean initialized;
  NormalBlendFilter blendFilter;
  private BitmapInputFilter bitmapFilter;
  private PixellateFilter pixellateFilter;
  private NormalFilter normalFilter = new NormalFilter();

  /**
   * Until setBitmap runs, normalFilter is both the entry and the exit stage and feeds the group
   * directly.
   */
  public PixellateBlendFilter()
  {
    this.normalFilter.addTarget(this);
    registerInitialFilter(this.normalFilter);
    registerTerminalFilter(this.normalFilter);
  }

  public final void setBitmap(Bitmap bitmap)
  {
    synchronized (getLockObject())
    {
      // On first use, rewire the chain so the input is blended with its pixellated copy
      if (!this.initialized)
      {
        this.normalFilter.removeTarget(this);
        // normalFilter must stop being terminal before blendFilter takes that role.
        removeTerminalFilter(this.normalFilter);
        registerFilter(this.normalFilter);
        this.blendFilter = new NormalBlendFilter();
        this.blendFilter.addTarget(this);
        this.pixellateFilter = new PixellateFilter(0.02F, 1.0F);
        this.bitmapFilter = new BitmapInputFilter();
        this.normalFilter.addTarget(this.blendFilter);
        this.normalFilter.addTarget(this.pixellateFilter);
        this.pixellateFilter.addTarget(this.bitmapFilter);
        this.bitmapFilter.addTarget(this.blendFilter);
        registerFilter(this.pixellateFilter);
        registerFilter(this.bitmapFilter);
        // Fixes the order of the blend inputs: the original frame at location 0 and the bitmap
        // stage at location 1.
        this.blendFilter.registerFilterLocation(this.normalFilter, 0);
        this.blendFilter.registerFilterLocation(this.bitmapFilter, 1);
        this.blendFilter.addTarget(this);
        registerTerminalFilter(this.blendFilter);
        this.initialized = true;
      }
      // The bitmap and its changed flag are set together under the stage's own lock, so that stage
      // sees both at once.
      synchronized (this.bitmapFilter.getLockObject())
      {
        this.bitmapFilter.bitmap = bitmap;
        this.bitmapFilter.bitmapChanged = true;
      }
    }
  }

  @Override
  public final void destroy()
  {
    // The blend, pixellate and bitmap stages are created only inside setBitmap, so they stay null
    // until that has run once.
    super.destroy();
    if (this.blendFilter != null)
      this.blendFilter.destroy();
    if (this.normalFilter != null)
      this.normalFilter.destroy();
    if (this.pixellateFilter != null)
      this.pixellateFilter.destroy();
    if (this.bitmapFilter != null)
      this.bitmapFilter.destroy();
  }
}
