/*
 * Chooses whether ImageSpec maps its path to an album directory or uses it directly.
 */
package app.albumart;

public enum SpecType {
    AlbumPath,
    TrackPath;

    SpecType() {
    }
}
