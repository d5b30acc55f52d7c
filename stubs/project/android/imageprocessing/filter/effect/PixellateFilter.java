// Stand-in for the OpenGL image-processing framework's pixellate filter; draws nothing.
package project.android.imageprocessing.filter.effect;

import project.android.imageprocessing.filter.BasicFilter;

public class PixellateFilter extends BasicFilter {

    /**
     * Both arguments are ignored here, while the real filter uses them to size its pixel blocks.
     */
    public PixellateFilter(float fractionalWidthOfPixel, float aspectRatio) {
    }
}
