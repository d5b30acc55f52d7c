// Stand-in for the OpenGL image-processing framework's filter: keeps the filter graph, renders nothing.
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

public class BasicFilter {

    private final List<BasicFilter> targets = new ArrayList<>();
    private final Object lockObject = new Object();

    public void addTarget(BasicFilter target) {
        targets.add(target);
    }

    public void removeTarget(BasicFilter target) {
        targets.remove(target);
    }

    public Object getLockObject() {
        return lockObject;
    }

    public void destroy() {
        targets.clear();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
