/*
 * Immutable record for one listed path: the path, a directory flag and a size.
 */
package app.albumart;

public final class MetaEntry {
    public final int size;
    public final boolean isDirectory;
    public final String path;

    public MetaEntry(String path, boolean isDirectory, int size) {
        this.size = size;
        this.isDirectory = isDirectory;
        this.path = path;
    }
}
