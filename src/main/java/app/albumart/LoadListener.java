/*
 * Lifecycle notifications for an AlbumArtManager load: started, finished or cancelled.
 */
package app.albumart;

public interface LoadListener {
    void onLoadCancelled(AlbumArtManager loader);

    void onLoadFinished(AlbumArtManager loader);

    void onLoadStarted(AlbumArtManager loader);
}
