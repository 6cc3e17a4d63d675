/*
 * A snapshot of five AppSettings values: host name, auth name, port and two lists. Equality and
 * hashing cover all five fields.
 */
package app.config;

import java.util.ArrayList;

import app.descriptor.CommonHelpers;

public final class FilterState {
    public String filterText;
    public int sortMode;
    public String sortKey;
    public final ArrayList tagList;
    public final ArrayList folderList;

    public FilterState(AppSettings appSettings) {
        this.tagList = new ArrayList();
        this.folderList = new ArrayList();
        // equals and hashCode dereference filterText, so a null host name makes them throw.
        this.filterText = appSettings.getHostName();
        this.sortKey = appSettings.getAuthName();
        this.sortMode = appSettings.getPort();
        // Elements go into new lists, so later edits to the settings' collections leave this
        // snapshot unchanged.
        this.tagList.addAll(appSettings.getHttpNames());
        this.folderList.addAll(appSettings.getExtensions());
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The exact class must match; a subclass instance or null gives false.
        if (other == null || FilterState.class != other.getClass()) {
            return false;
        }
        FilterState filterState = (FilterState) other;
        if (this.sortMode != filterState.sortMode || !this.filterText.equals(filterState.filterText) || !this.sortKey.equals(filterState.sortKey) || !this.tagList.equals(filterState.tagList)) {
            return false;
        }
        return this.folderList.equals(filterState.folderList);
    }

    public final int hashCode() {
        // Folds fields with multiplier 31 in this order: filterText, sortKey via hashCombine,
        // sortMode, tagList, folderList. It uses the same fields as equals, so equal snapshots
        // hash alike.
        return (this.folderList.hashCode() + ((this.tagList.hashCode() + ((CommonHelpers.hashCombine(this.sortKey, this.filterText.hashCode() * 31, 31) + this.sortMode) * 31)) * 31));
    }
}
