/*
 * Records whether an import source file existed and how many items were imported from it.
 * numImported starts at zero and is mutable, so callers can count upward after construction.
 */
package app.importer;

public final class ImportFileResult {
    public final boolean fileExists;
    public int numImported = 0;

    public ImportFileResult(boolean z) {
        this.fileExists = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImportFileResult)) {
            return false;
        }
        ImportFileResult importFileResult = (ImportFileResult) obj;
        // numImported is mutable but takes part in equals and hashCode. Changing it while the
        // object is a hash-map key or a hash-set member would leave it stored under its old hash.
        return this.fileExists == importFileResult.fileExists && this.numImported == importFileResult.numImported;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.numImported) + (Boolean.hashCode(this.fileExists) * 31);
    }

    @Override
    public final String toString() {
        boolean z = this.fileExists;
        int i = this.numImported;
        StringBuilder sb = new StringBuilder("ImportResult(fileExists=");
        sb.append(z);
        sb.append(", numImported=");
        sb.append(i);
        sb.append(")");
        return sb.toString();
    }
}
