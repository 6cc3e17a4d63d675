/*
 * Contract for items that expose a last-modified string.
 */
package software.pelvivia.android.mpd.data;

public interface LastModifiable {
    String getLastModified();
}
