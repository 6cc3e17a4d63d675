package radio.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Objects;

import api.SortController;
import app.tasks2.WorkSpecTask;

import kotlin.jvm.internal.Intrinsics;

/**
 * A station search of the directory: named filters, a sort key and a sort order. dbId is the id
 * the query is saved under, 0 while it is not saved. The filters become the search's parameters;
 * an empty filter text matches any value and sends nothing.
 */
public final class StationsQuery extends SortController {
    public long dbId;
    public String name;
    public final ArrayList<StationFilter> filters = new ArrayList<>();
    public StationSortKey sortKey = StationSortKey.Name;
    public StationSortOrder sortOrder = StationSortOrder.Normal;

    public StationsQuery() {
        super("stations/search", new WorkSpecTask(12), null);
    }

    /**
     * A copy with its own filter objects, so editing the copy leaves the source as it was.
     */
    public StationsQuery(StationsQuery other) {
        this();
        this.params.putAll(other.params);
        this.dbId = other.dbId;
        this.name = other.name;
        setFilters(other.filters);
        this.sortKey = other.sortKey;
        this.sortOrder = other.sortOrder;
    }

    /**
     * Sets the filter of field, replacing the one there is.
     */
    public final void setFilter(FilterField field, String value, boolean exact) {
        Intrinsics.checkNotNullParameter(field, "field");
        Intrinsics.checkNotNullParameter(value, "value");
        for (StationFilter filter : this.filters) {
            if (filter.key == field) {
                filter.text = value;
                filter.exact = exact;
                return;
            }
        }
        this.filters.add(new StationFilter(field, value, exact));
    }

    public final void setFilters(List<StationFilter> list) {
        ArrayList<StationFilter> copies = new ArrayList<>(list.size());
        for (StationFilter filter : list) {
            copies.add(new StationFilter(filter));
        }
        this.filters.clear();
        this.filters.addAll(copies);
    }

    /**
     * Adds an empty filter for every field the query has none for, so that each field shows in
     * the filter list.
     */
    public final void addMissingFilters() {
        for (FilterField field : FilterField.values()) {
            boolean found = false;
            for (StationFilter filter : this.filters) {
                if (filter.key == field) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.filters.add(new StationFilter(field, "", field.alwaysExact));
            }
        }
    }

    public final void setSortKey(StationSortKey sortKey) {
        Intrinsics.checkNotNullParameter(sortKey, "sortKey");
        this.sortKey = sortKey;
    }

    public final void setSortOrder(StationSortOrder sortOrder) {
        Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
        this.sortOrder = sortOrder;
    }

    /**
     * True when other asks the same search: same saved id, name, filters and sort. Paging
     * parameters are not compared.
     */
    public final boolean isSameQuery(StationsQuery other) {
        return other != null && this.dbId == other.dbId && Objects.equals(this.name, other.name)
            && this.filters.equals(other.filters) && this.sortKey == other.sortKey
            && this.sortOrder == other.sortOrder;
    }

    @Override
    public Map<String, String> getParameters() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (StationFilter filter : this.filters) {
            if (!filter.text.trim().isEmpty()) {
                map.put(filter.key.param, filter.text);
                if (filter.key.exactParam != null) {
                    map.put(filter.key.exactParam, String.valueOf(filter.exact));
                }
            }
        }
        map.put("order", this.sortKey.value);
        map.put("reverse", String.valueOf(this.sortOrder.reverse));
        map.putAll(this.params);
        return map;
    }

    @Override
    public String toString() {
        return "StationsQuery(dbId=" + this.dbId + ", name=" + this.name + ", filters=" + this.filters
            + ", sortKey=" + this.sortKey + ", sortOrder=" + this.sortOrder + ")";
    }
}
