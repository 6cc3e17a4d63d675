/*
 * Outcome callbacks for one image request: start, success with a bitmap, or error.
 */
package app.albumart;

public interface ImageCallback {
    void onError(ImageSpec imageSpec, Throwable th);

    void onRequestStarted(ImageSpec imageSpec);

    void onSuccess(CachedBitmap cachedBitmap, ImageSpec imageSpec);
}
