// Stand-in for the OpenGL image-processing framework's pass-through filter.
package project.android.imageprocessing.filter.colour;

import project.android.imageprocessing.filter.BasicFilter;

public class NormalFilter extends BasicFilter {
}
