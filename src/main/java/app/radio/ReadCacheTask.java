/*
 * Loads cache statistics for a preference screen. doInBackground reads them from the disk image
 * cache database under that cache's read lock and keeps them in result. The stats are handed to
 * the callback from both onCancelled and onFinished, followed by finishTask().
 */
package app.radio;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.Lock;

import app.imageloader.CacheDatabase;
import app.imageloader.CacheStats;
import app.imageloader.DiskImageCache;
import callbacks.PreferenceCallbacks;
import app.ui4.BackgroundTask;

public final class ReadCacheTask extends StationTask {
    public final PreferenceCallbacks callback;
    public CacheStats result;

    public ReadCacheTask(RadioStationManager manager, PreferenceCallbacks callback) {
        super(manager);
        this.callback = callback;
    }

    @Override
    public boolean doInBackground(BackgroundTask task) {
        RadioStationManager manager = (RadioStationManager) ownerRef.get();
        // If the manager has been collected, the method returns false and result stays null, which
        // the callbacks still pass on.
        if (manager == null) {
            return false;
        }
        DiskImageCache dic = manager.getFileCache();
        // Taking the read lock lets this read run alongside other readers while keeping out
        // writers such as the invalidation in CacheInvalidateTask; the unlock is in finally so an
        // exception from the query still releases it.
        Lock lock = dic.readLock;
        lock.lock();
        try {
            SQLiteDatabase db = dic.helper.getReadableDatabase();
            result = CacheDatabase.queryStats(db);
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onCancelled(BackgroundTask task) {
        callback.onCacheStatsLoaded(result);
        finishTask();
    }

    @Override
    public void onFinished(BackgroundTask task) {
        callback.onCacheStatsLoaded(result);
        finishTask();
    }
}
