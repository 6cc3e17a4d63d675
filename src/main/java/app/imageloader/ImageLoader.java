/*
 * Loads image URLs into views using an in-memory bitmap cache, a disk cache and HTTP downloads.
 * displayImage shows the closest cached bitmap variant, or the supplied placeholder info. Unless
 * that variant is exact, it calls enqueue, which files the request under a per-URL RequestQueue,
 * and then promoteQueued, which moves queues from queuedRequests into activeRequests and launches
 * a LoadCoroutine for each. That coroutine calls fetchEntry, which reuses a fresh disk entry or
 * downloads, decodes and stores the image. Each target view's loader tag names the queue meant to
 * fill it, and cancelAll cancels the scope and empties both maps.
 */
package app.imageloader;

import app.albumart.EntryStatus;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.albumart.ImageSize;
import app.errors.LoadException;
import app.backup.LogTags;
import app.ui3.AlbumArtLoader2;
import app.ui4.Failure;
import app.ui4.FileWithHash;
import app.ui4.HttpException;
import app.ui4.HttpFetcher;
import app.ui4.Result;
import app.ui4.Success;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import software.pelvivia.android.mpd.R;

public final class ImageLoader {

    public static final int STABLE = 0;

    public final BitmapLruCache bitmapCache;
    public final DiskImageCache fileCache;
    public final kotlinx.coroutines.CoroutineScope scope;
    /**
     * Upper bound on activeRequests.size(), checked only by promoteQueued before it launches
     * another load.
     */
    public final int maxActive = 4;
    /**
     * fetchEntry caps this at 128 for its first decode, so a 2048 limit never applies there.
     */
    public final int maxDecodeSize = 2048;
    /**
     * URL to RequestQueue not yet launched; LinkedHashMap insertion order makes promoteQueued
     * start the oldest URL first.
     */
    public final LinkedHashMap queuedRequests = new LinkedHashMap();
    /**
     * URL to RequestQueue whose LoadCoroutine has been launched; enqueue looks here too, so a
     * request for a URL already loading joins that running queue.
     */
    public final LinkedHashMap activeRequests = new LinkedHashMap();
    public final kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();

    public ImageLoader(BitmapLruCache bitmapLruCache, DiskImageCache diskImageCache, kotlinx.coroutines.CoroutineScope coroutineScope) {
        this.bitmapCache = bitmapLruCache;
        this.fileCache = diskImageCache;
        this.scope = coroutineScope;
    }

    /**
     * Returns a disk-cache entry for the URL, reusing a stored one while it is fresh and otherwise
     * downloading again. Freshness depends on the status ordinal: 1 needs an existing file and an
     * age of at most 604800000 ms (seven days), 2 allows 172800000 ms (two days) and 3 allows
     * 86400000 ms (one day). Ordinal 0 and any stale entry fall through to a new download. Every
     * throwable, checked or not, leaves through sneakyThrow unchanged.
     */
    public static final CacheEntry fetchEntry(ImageLoader imageLoader, String str) {
        try {
            CacheEntry entry = imageLoader.fileCache.get(str);
            if (entry != null) {
                String str2 = entry.filePath;
                String tag = DiskImageCache.TAG;
                // Age in milliseconds; an entry stored three days ago is 259200000 ms old, so it
                // is kept under ordinal 1 but refetched under ordinal 2 or 3.
                long currentTimeMillis = System.currentTimeMillis() - entry.timeStamp;
                int ordinal = entry.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        if (str2 != null && new File(str2).exists() && currentTimeMillis <= 604800000L) {
                            return entry;
                        }
                    } else if (ordinal == 2) {
                        if (currentTimeMillis <= 172800000L) {
                            return entry;
                        }
                    } else if (ordinal == 3) {
                        if (currentTimeMillis <= 86400000L) {
                            return entry;
                        }
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                }
            }
            DiskImageCache diskImageCache = imageLoader.fileCache;
            // min(2048, 128) gives 128, so this decode yields a small bitmap whose width, height
            // and dominant colour are what put records.
            int min = Math.min(imageLoader.maxDecodeSize, 128);
            Uri uri = Uri.parse(str);
            HttpFetcher fetcher = new HttpFetcher(uri, 0L, null, 512 * 1024, 6291456, 5000, 5000, app.common.UserAgent.USER_AGENT_STRING, 3, true);
            Result download;
            try {
                // The body goes to a new temp file. A Success holding FileWithHash is narrowed to
                // a Success of just the File, and any exception becomes a Failure, so the code
                // below handles a single Result shape.
                download = fetcher.downloadTo(app.util2.AppUtils.Companion.createTempCacheFile("http_response_"), null);
                if (!(download instanceof Failure)) {
                    if (!(download instanceof Success)) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    download = new Success(((FileWithHash) ((Success) download).value).file);
                }
            } catch (Exception e) {
                download = new Failure(e);
            }
            if (download instanceof Success) {
                File file = (File) ((Success) download).value;
                Objects.toString(file);
                try {
                    // A null bitmap means the file could not be decoded; the URL is marked failed
                    // and LoadException is thrown, which the outer catch rethrows.
                    Bitmap decodeSampledBitmapFile = AppUtils.decodeSampledBitmapFile(file, min, min);
                    if (decodeSampledBitmapFile == null) {
                        diskImageCache.markFailed(str);
                        throw new LoadException(0);
                    }
                    // put must be done with the temp file when it returns, because the finally
                    // below deletes it.
                    return diskImageCache.put(str, file, AppUtils.getDominantColor(decodeSampledBitmapFile), decodeSampledBitmapFile.getWidth(), decodeSampledBitmapFile.getHeight());
                } finally {
                    // Runs on both the stored and the decode-failure path, so the downloaded temp
                    // file is removed either way.
                    file.delete();
                }
            }
            if (!(download instanceof Failure)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            Throwable exception = ((Failure) download).exception;
            Log.e("v", "Http resource download failed: " + exception);
            // Only an HTTP 404 records status Missing for the URL; other status codes and non-HTTP
            // errors go through markFailed. Either way the original exception is rethrown
            // afterwards.
            if (exception instanceof HttpException) {
                HttpException httpException = (HttpException) exception;
                Integer[] notFound = {404};
                if (kotlin.collections.ArraysKt.contains(notFound, httpException.statusCode)) {
                    // The status update runs entirely under the write lock.
                    Lock lock = diskImageCache.writeLock;
                    lock.lock();
                    try {
                        SQLiteDatabase readableDatabase = diskImageCache.helper.getReadableDatabase();
                        CacheDatabase.updateStatus(readableDatabase, str, EntryStatus.Missing);
                    } finally {
                        lock.unlock();
                    }
                } else {
                    diskImageCache.markFailed(str);
                }
            } else {
                diskImageCache.markFailed(str);
            }
            // LoadCoroutine catches this and turns it into an ErrorResult.
            throw exception;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Adds the request to the queue for its URL, reusing a queued queue, then an active one, and
     * creating and queueing a new one only if neither exists. With a target, the view's loader tag
     * is pointed at this queue. If the view was tagged with a different queue, the request aimed
     * at the same target is removed from that old queue, so one view is not filled by two URLs.
     * target.view must be an ImageView here, or the cast throws.
     */
    public final void enqueue(ImageRequest imageRequest, String str) {
        RequestQueue requestQueue = (RequestQueue) this.queuedRequests.get(str);
        if (requestQueue == null) {
            requestQueue = (RequestQueue) this.activeRequests.get(str);
        }
        if (requestQueue == null) {
            requestQueue = new RequestQueue(str);
            this.queuedRequests.put(str, requestQueue);
        }
        DialogHost target = imageRequest.target;
        RequestQueue requestQueue2 = null;
        if (target != null) {
            ImageView imageView = (ImageView) target.view;
            RequestQueue requestQueue3 = (RequestQueue) imageView.getTag(R.id.view_tag_id_image_loader);
            if (requestQueue3 != requestQueue) {
                imageView.setTag(R.id.view_tag_id_image_loader, requestQueue);
                ColorDrawable emptyDrawable = AlbumArtLoader2.TRANSPARENT_DRAWABLE;
                imageView.setTag(R.id.tag_key_album_art_loader, null);
            }
            requestQueue2 = requestQueue3;
        }
        if (requestQueue2 != requestQueue && requestQueue2 != null) {
            requestQueue2.removeRequest(imageRequest);
        }
        // requests is locked on its own monitor because LoadCoroutine snapshots it under the same
        // lock; ArraySet keeps the same request object only once.
        synchronized (requestQueue.requests) {
            requestQueue.requests.add(imageRequest);
        }
    }

    /**
     * Cancels the scope's job first, so new launches in this scope are cancelled too. It then
     * cancels every queued and active RequestQueue, clearing the loader tags still pointing at
     * them, and empties both maps.
     */
    public final void cancelAll() {
        kotlinx.coroutines.CoroutineScopeKt.cancel(this.scope, null);
        LinkedHashMap linkedHashMap = this.queuedRequests;
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            ((RequestQueue) entry.getValue()).cancel();
        }
        linkedHashMap.clear();
        LinkedHashMap linkedHashMap2 = this.activeRequests;
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap2.entrySet()) {
            ((RequestQueue) entry.getValue()).cancel();
        }
        linkedHashMap2.clear();
    }

    /**
     * Moves queues into activeRequests in insertion order until maxActive are active or none are
     * queued. Each queue is removed from queuedRequests first. A queue whose set has become empty,
     * for example because its only request moved to another URL, is dropped without launching and
     * does not count toward the limit. With 3 active and 2 queued, one is launched, the count
     * reaches 4 and the other keeps waiting.
     */
    public final void promoteQueued() {
        while (this.activeRequests.size() < this.maxActive && !this.queuedRequests.isEmpty()) {
            Iterator it = this.queuedRequests.entrySet().iterator();
            Map.Entry entry = (Map.Entry) it.next();
            it.remove();
            RequestQueue requestQueue = (RequestQueue) entry.getValue();
            boolean empty;
            synchronized (requestQueue.requests) {
                empty = requestQueue.requests.isEmpty();
            }
            if (!empty) {
                String str = (String) entry.getKey();
                this.activeRequests.put(str, requestQueue);
                // Launched in this loader's scope, so the scope cancel in cancelAll reaches it.
                kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new LoadCoroutine(this, str, requestQueue, null));
            }
        }
    }

    /**
     * Shows an image at once and starts a load when one is needed. With a URL, it snapshots the
     * memory cache under the cache's lock, collects every variant cached for that URL and picks
     * the one whose sample size is closest to what this request needs. That variant's bitmap and
     * colour are shown, or the given imageInfo when nothing matched. A load is enqueued unless the
     * match was exact or the URL is null or blank; otherwise the target view's loader tag is
     * cleared, detaching it from any queue.
     */
    public final void displayImage(ImageRequest imageRequest, String str, ImageInfo imageInfo) {
        ImageSize imageSize = imageRequest.size;
        CacheMatch cacheMatch;
        if (str == null) {
            cacheMatch = null;
        } else {
            BitmapLruCache cache = this.bitmapCache;
            ArrayList variants;
            synchronized (cache) {
                Map snapshot = cache.snapshot();
                // An empty cache gives null, and a cache without this URL gives an empty list;
                // both end with no match.
                if (snapshot.isEmpty()) {
                    variants = null;
                } else {
                    variants = new ArrayList(snapshot.size());
                    for (Map.Entry entry : (Set<Map.Entry>) snapshot.entrySet()) {
                        if (((CacheKey) entry.getKey()).url.equals(str)) {
                            variants.add(new UrlMatch((CacheValue) entry.getValue(), ((CacheKey) entry.getKey()).sampleSize));
                        }
                    }
                }
            }
            if (variants != null) {
                Iterator iterator = variants.iterator();
                int bestDistance = Integer.MAX_VALUE;
                UrlMatch best = null;
                // Pick the cached variant whose sample size is closest to the one this request needs.
                while (iterator.hasNext()) {
                    UrlMatch variant = (UrlMatch) iterator.next();
                    int reqWidth = imageSize.width;
                    int sampleSize;
                    int reqHeight;
                    // A size with a non-positive side needs sample size 0, so only a variant
                    // cached with sample 0 is exact.
                    if (reqWidth > 0 && (reqHeight = imageSize.height) > 0) {
                        CacheValue cacheValue = variant.value;
                        sampleSize = AppUtils.calculateInSampleSize(cacheValue.sourceWidth, cacheValue.sourceHeight, reqWidth, reqHeight, 2);
                    } else {
                        sampleSize = 0;
                    }
                    String tag = LogTags.tag;
                    // If this request needs 4 and sizes 2 and 8 are cached, the distances are 2
                    // and 4, so the sample-2 variant wins, though not exactly; on a tie the
                    // earlier variant is kept because the test is strict.
                    int distance = Math.abs(sampleSize - variant.sampleSize);
                    // Distance 0 cannot be beaten, so the scan stops.
                    if (distance == 0) {
                        bestDistance = 0;
                        best = variant;
                        break;
                    }
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = variant;
                    }
                }
                if (best != null) {
                    // An inexact match is still displayed, but the check below then queues a load
                    // for a better size.
                    cacheMatch = new CacheMatch(best, bestDistance == 0);
                } else {
                    cacheMatch = null;
                }
            } else {
                cacheMatch = null;
            }
        }
        if (cacheMatch == null) {
            String tag = LogTags.tag;
            imageRequest.imageSetter.setImage(imageRequest, imageInfo);
        } else {
            String tag = LogTags.tag;
            CacheValue cacheValue = cacheMatch.info.value;
            ImageInfo imageInfo2 = new ImageInfo(new BitmapDrawable(imageRequest.resources, cacheValue.bitmap), cacheValue.color, false);
            imageRequest.imageSetter.setImage(imageRequest, imageInfo2);
        }
        if ((cacheMatch == null || !cacheMatch.exact) && str != null && !kotlin.text.StringsKt.isBlank(str)) {
            enqueue(imageRequest, str);
            promoteQueued();
            return;
        }
        DialogHost target = imageRequest.target;
        if (target != null) {
            View view = target.view;
            view.setTag(R.id.view_tag_id_image_loader, null);
        }
    }

    // Rethrows any Throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
