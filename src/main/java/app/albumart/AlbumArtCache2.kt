/*
 * Serves album art for one MPD server from two tiers: an in-memory LayoutCache of decoded bitmaps,
 * and JPEG files on disk described by rows of the cache_index table. handleLoad prepares the
 * requested ImageSpec, reads the index row, tries the memory and file copies, then decides from
 * the entry's status and age whether to start or join a loader keyed by the entry key. Up to three
 * loaders are active at once, and the rest wait in insertion order until handleJobComplete
 * promotes them. Loaders report back through handleJobSuccess or handleJobFailure, which persist
 * the entry with saveEntry and answer every queued LoadRequest. Lookups and loads proceed only
 * while state is Opened.
 */
package app.albumart

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.util.Log
import androidx.core.util.Pools
import time.TimeUtils
import failure.LoadFailure
import app.core.util.BaseDao
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.server.MpdServer
import widget.WidgetHelpers

/**
 * host receives a dispatch after every saveEntry, and mpdServer supplies the server id for the
 * index and the command checks that decide which loader can run.
 */
class AlbumArtCache2(
    @JvmField val host: AlbumArtManager,
    @JvmField val mpdServer: MpdServer,
    @JvmField val mContext: Context
) {
    /**
     * Root directory for fileForEntry's nested layout; it is assigned outside this class and only
     * read here.
     */
    @JvmField var cacheDir: File? = null
    @JvmField val scope: CoroutineScope
    @JvmField val dispatcher: CoroutineDispatcher
    /**
     * Loaders waiting for a free slot, keyed by entry key; LinkedHashMap keeps insertion order, so
     * handleJobComplete promotes the oldest one first.
     */
    val pendingLoaders: LinkedHashMap<String?, Labeled> =
        LinkedHashMap<String?, Labeled>()
    /**
     * Loaders currently running, keyed by entry key. handleLoad checks here and in pendingLoaders
     * first, so a repeat request for the same key joins an existing loader instead of starting
     * another.
     */
    val activeLoaders: LinkedHashMap<String?, Labeled> =
        LinkedHashMap<String?, Labeled>()
    /**
     * Per-side bound in pixels for bitmaps decoded from downloaded files in handleJobSuccess: 320
     * when isMemoryClassValid is true, otherwise 640.
     */
    val maxBitmapSize: Int
    /**
     * Holds decoded bitmaps under ImageSpec.memCacheKey; loadFromFile counts each stored bitmap as
     * one unit against the cache limit.
     */
    @JvmField val memoryCache: LayoutCache
    /**
     * Opened with mpdServer.serverInfo.id; all index queries and updates in this class go through
     * it.
     */
    @JvmField val diskIndex: CacheIndexDatabase
    /**
     * findInMemory and handleLoad do any work only while this is Opened (see isOpen).
     */
    @JvmField var state: CacheState = CacheState.None

    init {
        // SupervisorJob keeps one failed child from cancelling the others, and Main.immediate
        // skips re-dispatch when the caller is already on the main thread.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        // single-threaded dispatcher for index work
        dispatcher = Dispatchers.Default.limitedParallelism(1)
        maxBitmapSize = if (WidgetHelpers.getApp().isMemoryClassValid) 320 else 640
        // Memory cache capacity in entries: 5 when isMemoryClassValid is true, otherwise 21.
        val cacheSize =
            if (WidgetHelpers.getApp().isMemoryClassValid) 5 else 21
        memoryCache = LayoutCache(cacheSize)
        diskIndex = CacheIndexDatabase(mContext, mpdServer.serverInfo.id)
    }

    /**
     * Returns null while the cache is not open or nothing matches. An unprepared spec is prepared
     * here from any cached size of the same path, which changes its memCacheKey for later lookups.
     */
    fun findInMemory(imageSpec: ImageSpec): CachedBitmap? {
        var result: CachedBitmap? = null
        if (isOpen) {
            var image: CachedImage?
            if (!imageSpec.isPrepared) {
                // An unprepared spec has no sample size yet, so any cached size of the same
                // cachePath is used to learn the original width and height.
                image = memoryCache.findByPrefix(imageSpec.cachePath)
                if (image == null) {
                    // With no cached album image, an album spec that is not a directory is retried
                    // as its track-path spec when mpdServer.hasReadPicture() is true; handleLoad
                    // and handleJobFailure use the same fallback rule.
                    if (imageSpec.type == SpecType.AlbumPath && !imageSpec.isDirectory && mpdServer.hasReadPicture()) {
                        return findInMemory(ImageSpec.toTrackPath(imageSpec))
                    }
                    return result
                }
                val cachedEntry = image.entry
                // The sample size comes from the cached original dimensions compared with
                // targetSize. prepare then fixes memCacheKey to that size, so the get2 below looks
                // up the exact scaled variant.
                val sampleSize = BaseDao.calculateInSampleSize(
                    cachedEntry.width, cachedEntry.height, imageSpec.targetSize.width,
                    imageSpec.targetSize.height, 2
                )
                imageSpec.prepare(sampleSize)
            } else {
                image = null
            }
            var bitmap: Bitmap? = null
            if (imageSpec.isPrepared) {
                image = memoryCache.get2(imageSpec.memCacheKey)
                bitmap = image?.bitmap
            }
            // A hit needs both the cached image and its bitmap; otherwise null is returned.
            if (image != null && bitmap != null) {
                result = CachedBitmap(bitmap, image.entry, imageSpec.sampleSize, 4)
            }
        }
        return result
    }

    /**
     * Answers one request through callback, possibly twice. A cached copy is delivered at once
     * through onSuccess, and if the entry is due for reload the same callback is also queued on a
     * loader and receives the refreshed image. Failures are reported through onError.
     */
    fun handleLoad(callback: ImageCallback, spec: ImageSpec) {
        // A closed cache reports a LoadFailure at once and starts nothing.
        if (!isOpen) {
            val errorResult = LoadFailure("Cache closed")
            Log.e(TAG, "handleLoad in state $state")
            callback.onError(spec, errorResult)
            return
        }
        if (!spec.isValid) {
            val error = LoadFailure()
            callback.onError(spec, error)
            return
        }
        // Uses the same prefix lookup as findInMemory: it borrows dimensions from any cached size
        // so the spec can be prepared before the index row is read.
        if (!spec.isPrepared) {
            val mpdPath = spec.mpdPath
            val trimmedLookup: CachedImage? = memoryCache.findByPrefix(spec.cachePath)
            if (trimmedLookup != null) {
                val trimmedSpec = trimmedLookup.entry
                val sampleSize = BaseDao.calculateInSampleSize(
                    trimmedSpec.width, trimmedSpec.height, spec.targetSize.width,
                    spec.targetSize.height, 2
                )
                spec.prepare(sampleSize)
            }
        }
        val mpdPath = spec.mpdPath
        // Built from cachePath and type; readEntry fills it only if the index has a matching row.
        // An entry whose dbId stays 0 is treated as unsaved below.
        val entry = CacheEntry(spec.cachePath, spec.type)
        var found = false
        val columns = CacheColumns.PROJECTION
        val selection = "aa_key=?"
        var c: Cursor? = null
        try {
            val db = diskIndex.getReadableDatabase()
            c = db.query(
                "cache_index", columns, selection,
                arrayOf(entry.key), null, null, null
            )
            // Only the first matching row is read. A query failure is logged and the load
            // continues as if no row existed.
            if (c!!.moveToFirst() && !c.isAfterLast) {
                CacheColumns.readEntry(entry, c)
                found = true
            }
            c.close()
            c = null
        } catch (e: java.lang.Exception) {
            Log.e(
                "y0",
                "Failed to query entry key: " + entry.key, e
            )
        } finally {
            c?.close()
        }
        // Records whether a cached bitmap was already delivered, so later steps neither report an
        // error nor call onRequestStarted for this request.
        var success = false
        try {
            // loadFromFile throws EmptyResult when the entry has no dimensions and PendingResult
            // when the file is missing or decodes to null; both fall through to the reload
            // decision.
            val cached = loadFromFile(entry, spec)
            success = true
            callback.onSuccess(cached, spec)
        } catch (p: PendingResult) {
            // handled by the reload check below
        } catch (empty: EmptyResult) {
            // handled by the reload check below
        } catch (error: ErrorResult) {
            Log.e(
                TAG, "Failed in album art load handler",
                error
            )
            // An OutOfMemoryError ends the request at once. Any other ErrorResult cause continues
            // to the reload check.
            if (error.error is OutOfMemoryError) {
                callback.onError(spec, error)
                return
            }
        }
        // The thresholds below are in seconds, so entry.time and TimeUtils.nowSeconds() are compared in
        // seconds. For example, 14 days is 1,209,600.
        val age: Long = TimeUtils.nowSeconds() - entry.time
        var mustLoad: Boolean
        // A row never saved (dbId 0) or one flagged with reloadFlag 1 is always loaded.
        if (entry.reloadFlag
            != 1 && entry.dbId
            != 0L
        ) {
            // entries are reloaded once they are older than the time allowed for their status
            when (entry.status.ordinal) {
                // These branches follow the declaration order of EntryStatus, so reordering that
                // enum changes each status's reload interval. Ordinal 0 reloads every time.
                0 -> mustLoad = true
                1 -> mustLoad = age > TimeUnit.DAYS.toSeconds(14)
                2 -> mustLoad = age > TimeUnit.DAYS.toSeconds(7)
                3 -> mustLoad = age > TimeUnit.HOURS.toSeconds(1)
                4 -> mustLoad = age > TimeUnit.DAYS.toSeconds(1)
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            mustLoad = true
        }
        if (mustLoad) {
            // An existing loader for the key, whether running or waiting, is reused, so concurrent
            // requests for one image share a single load.
            var loader: Labeled? = activeLoaders.get(entry.key) ?: pendingLoaders.get(entry.key)
            if (loader == null) {
                val isAlbum = entry.imageSpecType == SpecType.AlbumPath
                val isTrack = entry.imageSpecType == SpecType.TrackPath
                val settings = WidgetHelpers.getClient()
                // Candidate sources in the order they are added. Each carries the text reported
                // when it cannot be used, which is empty for a usable source.
                val loaders = ArrayList<MetaEntry>()
                if (isAlbum) {
                    val commandName =
                        AlbumArtHelper.specTypeToName(SpecType.AlbumPath)
                    val mpdArtEnabled = settings.isMpdAlbumArtEnabled
                    val canUseMpd =
                        mpdArtEnabled && mpdServer.isCommandAccessible(commandName)
                    val warning = if (canUseMpd) {
                        ""
                    } else if (!mpdArtEnabled) {
                        mContext.getString(R.string.mpd_album_art_disabled)
                    } else {
                        mContext.getString(R.string.mpd_command_not_accessible, commandName)
                    }
                    loaders.add(MetaEntry(warning, canUseMpd, 1))
                    val useHttp = settings.isHttpAlbumArtEnabled
                    val warningHttp =
                        if (useHttp) "" else mContext.getString(R.string.http_album_art_disabled)
                    loaders.add(MetaEntry(warningHttp, useHttp, 0))
                } else if (isTrack) {
                    val commandName =
                        AlbumArtHelper.specTypeToName(SpecType.TrackPath)
                    val embeddedArtEnabled = settings.isEmbeddedAlbumArtEnabled
                    val canUseEmbedded =
                        embeddedArtEnabled && mpdServer.isCommandAccessible(commandName)
                    val warningText = if (canUseEmbedded) {
                        ""
                    } else if (!embeddedArtEnabled) {
                        mContext.getString(R.string.mpd_embedded_album_art_disabled)
                    } else {
                        mContext.getString(R.string.mpd_command_not_accessible, commandName)
                    }
                    loaders.add(MetaEntry(warningText, canUseEmbedded, 2))
                }
                // The first candidate, in the order added, whose isDirectory is true is chosen.
                val selected =
                    loaders.firstNotNullOfOrNull { e: MetaEntry -> if (e.isDirectory) e else null }
                if (selected != null) {
                    val mpdPath = spec.mpdPath
                    // A size of 0 creates an HttpAlbumArtLoader; every other value creates an
                    // MpdAlbumArtLoader.
                    val i = selected.size
                    if (i == 0) loader = HttpAlbumArtLoader(
                        this,
                        mpdPath,
                        entry,
                        mpdServer
                    )

                    else if (i != 1) loader = MpdAlbumArtLoader(
                        this,
                        mpdPath,
                        entry,
                        mpdServer
                    )

                    else loader = MpdAlbumArtLoader(
                        this,
                        mpdPath,
                        entry,
                        mpdServer
                    )
                }
                // With no usable source, the path of each rejected candidate, one per line,
                // becomes the failure reason and is saved. The request then either retries as a
                // track path or is reported below with that reason.
                if (loader == null) {
                    val reasonBuilder = StringBuilder()
                    for (e in loaders) {
                        if (!e.isDirectory) {
                            reasonBuilder.append(e.path)
                            reasonBuilder.append('\n')
                        }
                    }
                    entry.markFailed(reasonBuilder.toString())
                    saveEntry(entry)
                    if (spec.type == SpecType.AlbumPath && !spec.isDirectory && mpdServer.hasReadPicture()) {
                        val trackSpec = ImageSpec.toTrackPath(spec)
                        handleLoad(callback, trackSpec)
                        return
                    }
                } else {
                    val label = loader.label
                    entry.loaderId = label
                    // Up to three loaders run at once; any later one waits in pendingLoaders until
                    // handleJobComplete promotes it. A loader is added to activeLoaders only when
                    // isEnabled() is true.
                    if (activeLoaders.size < 3) {
                        if (loader.isEnabled()) {
                            activeLoaders.put(entry.key, loader)
                        }
                    } else {
                        pendingLoaders.put(entry.key, loader)
                    }
                }
            }
            // The request is added to the loader's listener list under that list's lock, because
            // handleJobSuccess and handleJobFailure copy the list under the same lock.
            if (loader != null) {
                val r = LoadRequest(callback, spec)
                val ld = loader as AlbumArtLoaderBase
                val lds = ld.loadListeners
                synchronized(lds) {
                    lds.add(r)
                }
                // If a stale cached bitmap was already delivered, the caller is not told a request
                // started, but it still receives the refreshed image later.
                if (!success) callback.onRequestStarted(spec)
            } else if (!success) {
                val error = LoadFailure(entry.reason)
                callback.onError(spec, error)
            }
        } else {
            // No reload is due, so a request with nothing delivered either retries as a track path
            // or fails with a generic LoadFailure.
            if (!success && spec.type == SpecType.AlbumPath && !spec.isDirectory && mpdServer.hasReadPicture()) {
                val trackSpec = ImageSpec.toTrackPath(spec)
                handleLoad(callback, trackSpec)
                return
            }
            if (!success) {
                callback.onError(spec, LoadFailure())
            }
        }
    }

    @Throws(
        ErrorResult::class,
        EmptyResult::class,
        PendingResult::class
    )
    /**
     * Returns the image for spec from memory or from the cached file. Throws EmptyResult when the
     * entry lacks dimensions and PendingResult when the file is absent or decodes to null. Any
     * decode or file exception, OutOfMemoryError included, is wrapped in ErrorResult. A freshly
     * decoded bitmap is stored in memoryCache under memCacheKey.
     */
    fun loadFromFile(
        entry: CacheEntry,
        spec: ImageSpec
    ): CachedBitmap {
        if (!entry.hasDimensions()) throw EmptyResult()
        if (!spec.isPrepared) {
            val sampleSize = BaseDao.calculateInSampleSize(
                entry.width,
                entry.height,
                spec.targetSize.width,
                spec.targetSize.height,
                2
            )
            spec.prepare(sampleSize)
        }
        // After prepare, memCacheKey names this sample size, so an earlier decode at the same size
        // is returned without touching disk.
        if (spec.isPrepared) {
            val cached = memoryCache.get2(spec.memCacheKey)
            if (cached != null) return CachedBitmap(
                cached.bitmap,
                cached.entry,
                spec.sampleSize,
                4
            )
        }
        var bm: Bitmap? = null
        try {
            val cachedFile = fileForEntry(entry)
            if (cachedFile.exists()) {
                val b = spec.targetSize
                bm = BaseDao.decodeSampledBitmapFile(
                    cachedFile,
                    b.width,
                    b.height
                )
            } else {
                // When the file is missing, the entry is reset and written back so the index no
                // longer describes an image that is not on disk.
                entry.reset()
                diskIndex.updateEntry(entry)
            }
        } catch (error: OutOfMemoryError) {
            Log.e(TAG, "Failed to create bitmap from file", error)
            throw ErrorResult(error)
        } catch (error: Exception) {
            Log.e(TAG, "Failed to create bitmap from file", error)
            throw ErrorResult(error)
        }
        if (bm == null) throw PendingResult()
        val key: String? = spec.memCacheKey
        @Suppress("UNCHECKED_CAST")
        val element = (memoryCache.store as Pools.SimplePool<CachedImage>).acquire() ?: CachedImage()
        element.bitmap = bm
        element.entry = entry
        if (key == null) {
            throw NullPointerException("key == null || value == null")
        }
        // store in the memory cache, each entry counts as one
        synchronized(memoryCache) {
            memoryCache.size += 1
            @Suppress("UNCHECKED_CAST")
            val prev = (memoryCache.owner as LinkedHashMap<String, CachedImage>).put(key, element)
            if (prev != null) {
                memoryCache.size -= 1
            }
        }
        memoryCache.trimToSize(memoryCache.limit)
        return CachedBitmap(bm, entry, spec.sampleSize, 5)
    }

    /**
     * Counts the index rows matching aaKey on the single-threaded dispatcher and returns the count
     * boxed as Any. use closes the cursor even if counting throws.
     */
    suspend fun readIndexSuspending(aaKey: String): Any {
        return withContext(dispatcher) {
            diskIndex.getReadableDatabase().query(
                "cache_index", CacheColumns.PROJECTION, "aa_key=?",
                arrayOf(aaKey), null, null, null
            ).use { cursor -> cursor.count }
        }
    }

    /**
     * The index entries of a path and of its album directory, read on the single-threaded
     * dispatcher.
     */
    suspend fun entriesFor(path: String): List<CacheEntry> {
        // Runs EntryOperation on the same dispatcher as the other index reads and casts its
        // untyped result to the list.
        @Suppress("UNCHECKED_CAST")
        return withContext(dispatcher, EntryOperation(this, path, null) as suspend CoroutineScope.() -> Any?) as List<CacheEntry>
    }

    /**
     * Turns entry.name into a nested path: the first six characters form three two-character
     * directories, and the next two form the file name. For example, a name starting "0a1b2c3d"
     * yields cacheDir/0a/1b/2c/3d.jpg. A name shorter than eight characters makes append or
     * substring throw. Missing directories are created on each call.
     */
    fun fileForEntry(entry: CacheEntry): File {
        val hash = entry.name
        val depth = 3
        val sb = StringBuilder(hash.length + 8)
        var i = 0
        // one directory level per pair of leading characters
        while (i < depth * 2) {
            sb.append(hash, i, i + 2)
            sb.append(File.separatorChar)
            i += 2
        }
        val parentPath = sb.toString()
        val parent = File(cacheDir, parentPath)
        if (!parent.exists()) {
            parent.mkdirs()
        }
        val fileName = hash.substring(depth * 2, depth * 2 + 2) + ".jpg"
        return File(parent, fileName)
    }

    val isOpen: Boolean
        get() = this.state == CacheState.Opened

    /**
     * Frees the finished loader's slot and promotes the oldest pending loader, if there is one.
     * Only one loader is promoted per completion, and a promoted loader whose isEnabled() is false
     * is not added to activeLoaders.
     */
    fun handleJobComplete(loader: AlbumArtLoaderBase) {
        val pendingSize = pendingLoaders.size
        val entry = loader.cacheEntry
        activeLoaders.remove(entry.key)
        if (pendingSize > 0) {
            val key = pendingLoaders.keys.iterator().next()
            val next = pendingLoaders.remove(key)
            if (next != null) {
                val nextEntry = (next as AlbumArtLoaderBase).cacheEntry
                if (next.isEnabled()) {
                    activeLoaders.put(nextEntry.key, next)
                }
            }
        }
    }

    /**
     * Persists the failure status and reason before any listener is told, then answers every
     * listener and releases the loader's slot last.
     */
    fun handleJobFailure(
        loader: AlbumArtLoaderBase,
        status: EntryStatus,
        reason: String
    ) {
        val entry = loader.cacheEntry
        entry.status = status
        entry.reason = reason
        saveEntry(entry)
        // The listener list is copied under its lock, so callbacks, which may call handleLoad
        // again, run without holding it.
        val listeners = synchronized(loader.loadListeners) {
            loader.loadListeners.toList()
        }
        for (l in listeners) {
            val spec = l.imageSpec
            val callback = l.listener
            // Album requests that meet the fallback rule retry as track paths; every other
            // listener receives the reason as a LoadFailure.
            if (spec.type == SpecType.AlbumPath && !spec.isDirectory && mpdServer.hasReadPicture()) {
                val alt = ImageSpec.toTrackPath(spec)
                handleLoad(callback, alt)
            } else {
                callback.onError(
                    spec,
                    LoadFailure(reason)
                )
            }
        }
        handleJobComplete(loader)
    }

    /**
     * data must be a File, or the cast throws. The file is decoded within maxBitmapSize,
     * re-encoded as JPEG at quality 100 at fileForEntry's path, and the entry is marked valid with
     * the bitmap's width, height and file length. Otherwise the entry is marked failed. The entry
     * is saved and each listener is answered before the slot is released.
     */
    fun handleJobSuccess(
        loader: AlbumArtLoaderBase,
        data: Any
    ) {
        val file = data as File
        val entry = loader.cacheEntry
        entry.reason = "Success"
        var output: OutputStream? = null
        var bitmap: Bitmap? = null
        try {
            bitmap =
                BaseDao.decodeSampledBitmapFile(file, maxBitmapSize, maxBitmapSize)
        } catch (err: OutOfMemoryError) {
            Log.e(
                TAG,
                "Not enough memory to decode bitmap $entry size = ${file.length()} file = $file",
                err
            )
            val sz = file.length()
            val reason = "Not enough memory to decode bitmap of size: " + sz
            entry.markFailed(reason)
        } catch (err: Exception) {
            Log.e(
                TAG,
                "Failed to decode bitmap $entry size = ${file.length()} file = $file",
                err
            )
            val reason = "Failed to decode bitmap: " + err.localizedMessage
            entry.markFailed(reason)
        }
        if (bitmap != null) {
            val imageFile = fileForEntry(entry)
            try {
                output = BufferedOutputStream(FileOutputStream(imageFile))
                val ok = bitmap.compress(
                    Bitmap.CompressFormat.JPEG, 100, output
                )
                if (ok) {
                    try {
                        output.flush()
                    } catch (ignored: IOException) {
                    }
                    // The length is read after flush, so it reflects the bytes compress wrote
                    // through the buffer.
                    val len = imageFile.length()
                    entry.markValid(bitmap.width, bitmap.height, len)
                } else {
                    Log.e(
                        TAG, "Failed to compress bitmap $entry"
                    )
                    entry.markFailed("Failed to compress bitmap")
                }
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Failed to write image file " + imageFile.absolutePath, e
                )
                val reason =
                    "Failed to write image file: " + imageFile.absolutePath
                entry.markFailed(reason)
                // The partial file is removed so loadFromFile does not find a file for an entry
                // marked failed.
                if (imageFile.exists()) {
                    try {
                        imageFile.delete()
                    } catch (ignored: java.lang.Exception) {
                    }
                }
            } finally {
                if (output != null) {
                    try {
                        output.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
        }
        if (entry.status == EntryStatus.Valid && bitmap != null) {
            // The dominant color is computed only for a valid entry, and before saveEntry writes
            // the entry.
            entry.color = BaseDao.getDominantColor(bitmap)
        }
        saveEntry(entry)
        val listeners = synchronized(loader.loadListeners) {
            loader.loadListeners.toList()
        }
        // Each listener gets its image through loadFromFile with its own spec, so requests with
        // different target sizes receive separately sampled bitmaps. Any loadFromFile failure goes
        // to onError.
        if (entry.status == EntryStatus.Valid) {
            for (l in listeners) {
                val spec = l.imageSpec
                val callback = l.listener
                try {
                    callback.onSuccess(loadFromFile(entry, spec), spec)
                } catch (r: ErrorResult) {
                    callback.onError(spec, r)
                } catch (r: EmptyResult) {
                    callback.onError(spec, r)
                } catch (r: PendingResult) {
                    callback.onError(spec, r)
                }
            }
        } else {
            // When decoding or writing failed, listeners get a generic LoadFailure rather than the
            // entry's reason.
            for (l in listeners) {
                val spec = l.imageSpec
                val callback = l.listener
                val error = LoadFailure()
                callback.onError(spec, error)
            }
        }
        handleJobComplete(loader)
    }

    /**
     * A new entry (dbId 0) gets the current time in seconds and reloadFlag 0 before insert, so
     * handleLoad's age checks start from this save, and the returned row id becomes dbId. If
     * insert throws, the error is logged and dbId stays 0, so the next save tries an insert again.
     * Existing rows go through updateEntry without touching time here. host is dispatched in every
     * case.
     */
    fun saveEntry(entry: CacheEntry) {
        val db = diskIndex
        if (entry.dbId == 0L) {
            entry.time = TimeUtils.nowSeconds()
            entry.reloadFlag = 0
            try {
                entry.dbId = db.getWritableDatabase()
                    .insert("cache_index", null, CacheColumns.toContentValues(entry))
            } catch (e: java.lang.Exception) {
                Log.e("y0", "Failed to add cache entry: $entry", e)
            }
        } else {
            db.updateEntry(entry)
        }
        host.dispatch(host.thirdDispatcher)
    }

    companion object {
        private const val TAG = "CacheHandler"
    }
}
