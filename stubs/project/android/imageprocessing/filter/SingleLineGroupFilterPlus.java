// Stand-in for the OpenGL image-processing framework's group of filters in one line.
package project.android.imageprocessing.filter;

import java.util.List;

public class SingleLineGroupFilterPlus extends GroupFilter {

    public SingleLineGroupFilterPlus(List<BasicFilter> filters) {
        updateFilter(filters);
    }

    public void updateFilter(List<BasicFilter> filters) {
        this.filters.clear();
        this.filters.addAll(filters);
    }
}
