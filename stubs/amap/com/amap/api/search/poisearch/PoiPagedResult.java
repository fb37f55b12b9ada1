// Stand-in for the map SDK's PoiPagedResult: search results in pages of the search's page size.
package com.amap.api.search.poisearch;

import com.amap.api.search.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class PoiPagedResult {
    private final List<PoiItem> items;
    private final int pageSize;

    PoiPagedResult(List<PoiItem> items, int pageSize) {
        this.items = items;
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return (items.size() + pageSize - 1) / pageSize;
    }

    /** Page numbers start at 1; a page past the end is empty. */
    public List<PoiItem> getPage(int pageNo) throws AMapException {
        if (pageNo < 1) throw new AMapException("无效的页码: " + pageNo);
        int from = Math.min((pageNo - 1) * pageSize, items.size());
        return new ArrayList<PoiItem>(items.subList(from, Math.min(from + pageSize, items.size())));
    }
}
