/*
 * Runs one load for a URL on behalf of a RequestQueue, launched by ImageLoader.promoteQueued. It
 * calls fetchEntry and then, by the entry's status ordinal, either reports an error or decodes the
 * stored file once for each distinct sample size among the queue's requests. Each decoded bitmap
 * is also stored in the loader's memory cache. The result is a SuccessResult with the bitmaps
 * keyed by sample size, or an ErrorResult; the body has no suspension point, so it finishes within
 * a single invokeSuspend call.
 */
package app.imageloader;

import android.graphics.Bitmap;

import app.albumart.ImageSize;
import app.errors.LoadException;
import app.backup.LogTags;
import app.util.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;


/**
 * Loads one URL for a request queue (label 0).
 */
public final class LoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Set to 0 by the only constructor, so invokeSuspend always takes case 0.
     */
    public final int label;
    /**
     * The URL, held as Serializable and cast back to String on use.
     */
    public final Serializable input;
    /**
     * The RequestQueue whose requests are served, cast back on use.
     */
    public final Object context;
    /**
     * The owning ImageLoader, which supplies fetchEntry and bitmapCache.
     */
    public Object receiver;

    public LoadCoroutine(ImageLoader imageLoader, String str, RequestQueue requestQueue, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches invoke, which receives the scope and the continuation.
        super(2, continuation);
        this.label = 0;
        this.receiver = imageLoader;
        this.input = str;
        this.context = requestQueue;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Builds a fresh instance for each run.
        return new LoadCoroutine((ImageLoader) this.receiver, (String) this.input, (RequestQueue) this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        // Each invoke builds a new instance bound to the given continuation and runs its body with
        // Unit as the resume value.
        return ((LoadCoroutine) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.label) {
            case 0: {
                String str = (String) this.input;
                ImageLoader imageLoader = (ImageLoader) this.receiver;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the value passed in is a failure, before any work starts.
                kotlin.ResultKt.throwOnFailure(obj);
                LoadResult result;
                try {
                    CacheEntry fetchEntry = ImageLoader.fetchEntry(imageLoader, str);
                    // Only ordinal 1 produces bitmaps; 0 and 2 give a bare LoadException, and 3
                    // gives one carrying a save-failure message.
                    int ordinal = fetchEntry.status.ordinal();
                    if (ordinal == 0) {
                        result = new ErrorResult(new LoadException(0));
                    } else if (ordinal == 1) {
                        ImageEntry imageEntry = fetchEntry.toImageEntry();
                        if (imageEntry == null) {
                            result = new ErrorResult(new LoadException(0));
                        } else {
                            androidx.collection.ArrayMap bitmapMap = new androidx.collection.ArrayMap(0);
                            RequestQueue requestQueue = (RequestQueue) this.context;
                            ArrayList arrayList;
                            synchronized (requestQueue.requests) {
                                // The set is copied under its lock, so decoding runs without
                                // holding the lock and enqueue is not blocked meanwhile.
                                arrayList = new ArrayList(requestQueue.requests);
                            }
                            for (ImageRequest imageRequest : (ArrayList<ImageRequest>) arrayList) {
                                int i2 = imageEntry.width;
                                int i3 = imageEntry.height;
                                ImageSize size = imageRequest.size;
                                int reqWidth = size.width;
                                int sampleSize;
                                int reqHeight;
                                if (reqWidth > 0 && (reqHeight = size.height) > 0) {
                                    // 2 is the scale type used for every request
                                    sampleSize = AppUtils.calculateInSampleSize(i2, i3, reqWidth, reqHeight, 2);
                                } else {
                                    sampleSize = 0;
                                }
                                // Requests needing the same sample size share one decode: two
                                // requests both needing 4 decode once, and a third needing 2
                                // decodes again.
                                if ((Bitmap) bitmapMap.get(new Integer(sampleSize)) == null) {
                                    String tag = LogTags.tag;
                                    File file = new File(imageEntry.filePath);
                                    ImageSize decodeSize = imageRequest.size;
                                    // The first request with this sample size supplies the decode
                                    // size. A null bitmap is still stored in the map, so that
                                    // sample is not retried, but it is kept out of the memory
                                    // cache.
                                    Bitmap decodeSampledBitmapFile = AppUtils.decodeSampledBitmapFile(file, decodeSize.width, decodeSize.height);
                                    bitmapMap.put(new Integer(sampleSize), decodeSampledBitmapFile);
                                    if (decodeSampledBitmapFile != null) {
                                        // The key pairs the URL with the sample size, the same
                                        // pair displayImage matches. The entry's width and height
                                        // go in with the bitmap and colour, since displayImage
                                        // reads them to work out the sample size it needs.
                                        imageLoader.bitmapCache.put(new CacheKey(str, sampleSize), new CacheValue(decodeSampledBitmapFile, imageEntry.width, imageEntry.height, sampleSize, imageEntry.color));
                                    }
                                }
                            }
                            result = new SuccessResult(imageEntry, bitmapMap);
                        }
                    } else if (ordinal == 2) {
                        result = new ErrorResult(new LoadException(0));
                    } else if (ordinal == 3) {
                        result = new ErrorResult(new LoadException("Failed to save to file cache", 0));
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                } catch (Throwable th) {
                    // Errors rethrown by fetchEntry and any decode failure become an ErrorResult,
                    // so the launched coroutine completes with a result instead of failing.
                    result = new ErrorResult(th);
                }
                return result;
            }
            default:
                // Only case 0 exists; reaching here means the body ran with a label other than 0.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
