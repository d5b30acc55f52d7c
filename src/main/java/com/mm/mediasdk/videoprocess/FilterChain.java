/*
 * Each change edits the private list and then hands the whole list to updateFilter. Removing a
 * filter that is not in the list still calls updateFilter with the list unchanged. A filter added
 * twice stays until removed twice, since remove drops only the first match.
 */
package com.mm.mediasdk.videoprocess;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * 编辑器的输出滤镜链。chainFilter 始终是同一个实例，增删滤镜时原地刷新
 */
public class FilterChain {

    public final SingleLineGroupFilterPlus chainFilter = new SingleLineGroupFilterPlus(new ArrayList<BasicFilter>());
    private final List<BasicFilter> filters = new ArrayList<>();

    public void addFilter(BasicFilter filter) {
        filters.add(filter);
        chainFilter.updateFilter(filters);
    }

    public void addFilters(List<BasicFilter> filters) {
        this.filters.addAll(filters);
        chainFilter.updateFilter(this.filters);
    }

    public void removeFilter(BasicFilter filter) {
        filters.remove(filter);
        chainFilter.updateFilter(filters);
    }
}
