/*
 * Chooses one cache job from the action code and runs it on whatever thread calls run(). Action 0
 * rewrites the status of the disk image cache's rows while holding that cache's write lock. Any
 * other code clears the file cache that the manager returns.
 */
package app.radio;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.Lock;

import app.imageloader.DiskImageCache;

/**
 * Action 0 marks all image cache entries as invalid; any other action clears the file cache.
 */
public final class CacheInvalidateTask implements Runnable {
    public final RadioStationManager owner;
    public final int action;

    public CacheInvalidateTask(RadioStationManager owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0: {
                final DiskImageCache dic = owner.fileCache;
                // Action 0 reads the fileCache field directly and does nothing when it is null;
                // the default branch goes through getFileCache() instead.
                if (dic != null) {
                    // Holding the write lock keeps holders of the read lock out while the rows
                    // change, and the unlock in finally releases it even if the update throws.
                    final Lock lock = dic.writeLock;
                    lock.lock();
                    try {
                        final SQLiteDatabase db = dic.helper.getReadableDatabase();
                        final ContentValues values = new ContentValues(1);
                        values.put("c_status", "Invalid");
                        // A null where clause makes the update apply to every row of the cache
                        // table.
                        db.update("cache", values, null, null);
                    } finally {
                        lock.unlock();
                    }
                }
                break;
            }
            default: {
                final RadioStationManager rsm = owner;
                rsm.getFileCache().clear();
                break;
            }
        }
    }
}
