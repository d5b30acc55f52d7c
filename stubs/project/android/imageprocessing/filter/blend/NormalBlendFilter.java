// Stand-in for the OpenGL image-processing framework's two-input blend: keeps which input feeds which slot.
package project.android.imageprocessing.filter.blend;

import java.util.Map;
import java.util.TreeMap;

import project.android.imageprocessing.filter.BasicFilter;

public class NormalBlendFilter extends BasicFilter {

    private final Map<Integer, BasicFilter> locations = new TreeMap<>();

    public void registerFilterLocation(BasicFilter filter, int location) {
        locations.put(location, filter);
    }

    @Override
    public String toString() {
        return super.toString() + locations;
    }
}
