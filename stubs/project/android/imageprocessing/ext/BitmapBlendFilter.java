// Stand-in for the OpenGL image-processing framework's bitmap blend filter.
package project.android.imageprocessing.ext;

import project.android.imageprocessing.filter.BasicFilter;

public class BitmapBlendFilter extends BasicFilter {
}
