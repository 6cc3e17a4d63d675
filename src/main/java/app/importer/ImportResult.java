/*
 * Sorts the processed import items into four lists (successful, not changed, not mapped and
 * failed) and compares, hashes and prints them as a single value.
 */
package app.importer;

import java.util.ArrayList;

public final class ImportResult {
    public final ArrayList failed;
    public final ArrayList notChanged;
    public final ArrayList notMapped;
    public final ArrayList successful;

    /**
     * The parameters run successful, notChanged, notMapped, failed, which differs from the order
     * the fields are declared in. All four are raw lists, so swapped arguments still compile.
     */
    public ImportResult(ArrayList list, ArrayList list2, ArrayList list3, ArrayList list4) {
        this.successful = list;
        this.notChanged = list2;
        this.notMapped = list3;
        this.failed = list4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImportResult)) {
            return false;
        }
        ImportResult importResult = (ImportResult) obj;
        return this.successful.equals(importResult.successful) && this.notChanged.equals(importResult.notChanged) && this.notMapped.equals(importResult.notMapped) && this.failed.equals(importResult.failed);
    }

    @Override
    public final int hashCode() {
        // Folds the four list hashes with multiplier 31 in constructor order, so equal lists in
        // the same slots give equal hashes.
        return this.failed.hashCode() + ((this.notMapped.hashCode() + ((this.notChanged.hashCode() + (this.successful.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ImportResult(successful=" + this.successful + ", notChanged=" + this.notChanged + ", notMapped=" + this.notMapped + ", failed=" + this.failed + ")";
    }
}
