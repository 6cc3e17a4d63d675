/*
 * Caches MpdObject instances for one server, keyed by MpdUri and held through SoftReferences so
 * the garbage collector can still reclaim them. Complete URIs whose tag is in MEDIA_LIST_TYPES go
 * to a small LRU cache. All other URIs go to a 100-entry LRU cache. getObject creates and stores
 * an object on a miss or when its reference was cleared, and all cache access shares one lock.
 */
package app.ui2;

import androidx.collection.LruCache;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.EnumSet;

import app.db.server.MpdTag;
import app.db.server.MpdUri;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.MpdServer;

public final class MpdObjectCache
{
	public static final EnumSet<MpdTag> MEDIA_LIST_TYPES = EnumSet.of(MpdTag.playlist,
	 MpdTag.favorites, MpdTag.bookmark, MpdTag.player_queue, MpdTag.radio_station);

	public final Object lock;
	public final String logTag;
	public final LruCache objectCache;
	public final LruCache listCache;
	public MpdServer server;

	public MpdObjectCache(MpdServer server)
	{
		this.lock = new Object();
		this.logTag = MpdObjectCache.class.getSimpleName()
		 +" "+server.serverInfo.getServerAddress();

		this.objectCache = new LruCache(100);
		// Capacity is the size of MEDIA_LIST_TYPES, five entries.
		this.listCache = new LruCache(MEDIA_LIST_TYPES.size());
		this.server = server;
	}

	public void clear()
	{
		synchronized (lock)
		{
			objectCache.evictAll();
			listCache.evictAll();
		}
	}

	/**
	 * Create the object if it is not already cached; in all
	 * other cases return the one found in the cache.
	 */
	public MpdObject getObject(MpdUri mpdUri)
	{
		// An invalid URI is only logged, and lookup and creation still go ahead. removeObject
		// instead returns early for an invalid URI.
		if (!mpdUri.isValid())
			Log.e(logTag, "invalid uri: "+mpdUri);
		MpdTag tagType = mpdUri.type;
		LruCache cache = mpdUri.isIncomplete()
		 || !MEDIA_LIST_TYPES.contains(tagType) ? objectCache : listCache;
		synchronized (lock)
		{
		MpdObject obj = null;
		// A reference whose object was collected counts as a miss, and a fresh object replaces it.
		SoftReference<MpdObject> ref = (SoftReference<MpdObject>) cache.get(mpdUri);
		if (ref != null)
		{
			obj = ref.get();
			if (obj == null)
				mpdUri.toString();
		}
		if (obj == null)
		{
			// Creation happens while holding the lock, so concurrent callers asking for the same
			// URI receive the same instance.
			obj = mpdUri.getMeta().createItem(mpdUri);
			cache.put(mpdUri, new SoftReference<MpdObject>(obj));
		}
		return obj;
		}
	}

	public void removeObject(MpdUri mpdUri)
	{
		if (!mpdUri.isValid())
			return;
		MpdTag tagType = mpdUri.type;
		LruCache cache = mpdUri.isIncomplete()
		 || !MEDIA_LIST_TYPES.contains(tagType) ? objectCache : listCache;
		synchronized (lock)
		{
		SoftReference<MpdObject> ref = (SoftReference<MpdObject>) cache.remove(mpdUri);
		if (ref != null)
		{
			MpdObject obj = ref.get();
			if (obj != null)
				mpdUri.toString();
		} }
	}

	@Override
	public String toString()
	{
		return "{ MpdObjectCache: soft cache = "+objectCache+", lists cache = "+listCache+" }";
	}
}
