/*
 * Plain pair of an entry status and a message text.
 */
package app.albumart;

public final class ImageResult {
    public EntryStatus status;
    public String message;
}
