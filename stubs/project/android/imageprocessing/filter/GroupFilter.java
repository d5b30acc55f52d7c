// Stand-in for the OpenGL image-processing framework's filter group: keeps its member and terminal filters.
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

public class GroupFilter extends BasicFilter {

    protected final List<BasicFilter> filters = new ArrayList<>();
    private final List<BasicFilter> terminalFilters = new ArrayList<>();

    public void registerInitialFilter(BasicFilter filter) {
        registerFilter(filter);
    }

    public void registerFilter(BasicFilter filter) {
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void registerTerminalFilter(BasicFilter filter) {
        registerFilter(filter);
        terminalFilters.add(filter);
    }

    public void removeTerminalFilter(BasicFilter filter) {
        terminalFilters.remove(filter);
    }

    @Override
    public String toString() {
        return super.toString() + filters;
    }
}
