/*
 * Copies image files into a hashed directory tree under rootDir/dbName and records each file in a
 * SQLite table through CacheDatabase. The database file sits beside that tree as dbName.sqlite.
 * One ReentrantReadWriteLock guards database access: get takes the read lock, while put,
 * markFailed, removeKeys and clear take the write lock. File copying in put and file deletion in
 * removeKeys happen outside the lock. Only database work is serialised.
 */
package app.imageloader;

import app.albumart.EntryStatus;
import app.favorites.DbCallback;
import app.favorites.FavoritesDbHelper;

import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Charsets;

/**
 * Stores cached image files on disk and keeps track of them in a database.
 *
 * @param context The context for the database helper.
 * @param rootDir The root directory all cache files are stored under.
 * @param dbName  The name of the database file to be created for tracking cached items.
 */
public final class DiskImageCache {
    /**
     * Simple class name, also used as the log tag by CacheDatabase.
     */
    public static final String TAG = Reflection.getOrCreateKotlinClass(DiskImageCache.class).getSimpleName();
    public final String directory;
    public final String dbPath;
    public final FavoritesDbHelper helper;
    public final ReentrantReadWriteLock.ReadLock readLock;
    public final ReentrantReadWriteLock.WriteLock writeLock;

    public DiskImageCache(ContextWrapper context, File rootDir, String dbName) {
        // For example, rootDir /data/x with dbName "img" gives the tree root /data/x/img and the
        // database file /data/x/img.sqlite.
        this.directory = rootDir.getAbsolutePath() + File.separatorChar + dbName;
        this.dbPath = rootDir.getAbsolutePath() + File.separatorChar + dbName + ".sqlite";
        this.helper = new FavoritesDbHelper(context, this.dbPath, null, 1, 2);
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();
    }

    /**
     * Runs under the write lock and in a single transaction: it visits every row through forAll,
     * deletes all rows, and then removes the whole directory tree.
     */
    public final void clear() {
        Ref.IntRef count = new Ref.IntRef();
        Ref.LongRef size = new Ref.LongRef();
        Ref.ObjectRef<String> text = new Ref.ObjectRef<>();
        writeLock.lock();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                db.beginTransaction();
                CacheDatabase.forAll(db, new DbCallback(count, size, text, 3));
                db.delete("cache", null, null);
                db.setTransactionSuccessful();
                // Runs after setTransactionSuccessful, so if the directory removal throws, the
                // error is logged but endTransaction still commits the row deletion.
                kotlin.io.FilesKt.deleteRecursively(new File(directory));
            } catch (Exception exception) {
                Log.e(TAG, "deleteAll failed", exception);
            } finally {
                db.endTransaction();
            }
        } finally {
            writeLock.unlock();
        }
        String result = text.element;
    }

    /**
     * The read lock lets concurrent gets proceed while writers wait. Returns null for an unknown
     * key or a failed query.
     */
    public final CacheEntry get(String key) {
        this.readLock.lock();
        try {
            return CacheDatabase.queryByKey(helper.getReadableDatabase(), key);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * For a new key this inserts a Failed row with no file columns. For an existing key only
     * status and time change, and the old path stays in the row.
     */
    public final void markFailed(String key) {
        this.writeLock.lock();
        try {
            SQLiteDatabase readableDatabase = this.helper.getReadableDatabase();
            CacheDatabase.updateStatus(readableDatabase, key, EntryStatus.Failed);
        } finally {
            this.writeLock.unlock();
        }
    }

    /**
     * Copies sourceFile into a path derived from cacheKey, replacing any earlier copy, and then
     * records it as Valid. Throws if the source is missing or an existing target cannot be
     * deleted.
     */
    public final CacheEntry put(String cacheKey, File sourceFile, Integer color, Integer width, Integer height)
            throws IOException, NoSuchAlgorithmException {
        // Eight uppercase hex digits of String.hashCode. A negative hash prints as its unsigned
        // two's-complement value, for example -1 becomes FFFFFFFF.
        String cacheEntryFilePath = String.format("%08X", cacheKey.hashCode());
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] bytes = cacheKey.getBytes(Charsets.UTF_8);
        messageDigest.update(kotlin.io.ByteStreamsKt.readBytes(new ByteArrayInputStream(bytes)));
        // Flags 10 combine Base64 URL_SAFE and NO_WRAP, so the file name uses '-' and '_' instead
        // of '+' and '/' and has no line break.
        String base64 = Base64.encodeToString(messageDigest.digest(), 10);
        // Nested directories named after the first three pairs of hex digits of the key's hash
        StringBuilder fullOutputDirTree = new StringBuilder(directory + File.separatorChar);
        int i = 0;
        // Takes i = 0, 2 and 4, so hash 1A2B3C4D yields directory/1A/2B/3C/ followed by the Base64
        // name.
        while (i < 6) {
            int i2 = i + 2;
            fullOutputDirTree.append(cacheEntryFilePath, i, i2).append(File.separatorChar);
            i = i2;
        }
        File fullOutputDirTreeFile = new File(fullOutputDirTree.toString());
        // A failure here is only logged; the copy below then fails when it opens the output
        // stream.
        if (!fullOutputDirTreeFile.exists() && !fullOutputDirTreeFile.mkdirs()) {
            Log.e(TAG, "Failed to create directory: " + fullOutputDirTreeFile);
        }
        String filePath = fullOutputDirTree.append(base64).toString();
        File targetFile = new File(filePath);

        if (!sourceFile.exists()) {
            throw new kotlin.io.NoSuchFileException(sourceFile, null, "The source file doesn't exist.");
        }
        if (targetFile.exists() && !targetFile.delete()) {
            throw new kotlin.io.FileAlreadyExistsException(sourceFile, targetFile, "Tried to overwrite the destination, but failed to delete it.");
        }
        // A directory source produces an empty directory at the target rather than a copy of its
        // contents.
        if (sourceFile.isDirectory()) {
            if (!targetFile.mkdirs()) {
                throw new kotlin.io.FileSystemException(sourceFile, targetFile, "Failed to create target directory.");
            }
        } else {
            File parent = targetFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            FileInputStream inputStream = new FileInputStream(sourceFile);
            try {
                FileOutputStream outputStream = new FileOutputStream(targetFile);
                try {
                    // Copies with an 8192-byte buffer. On failure, closeFinally closes the stream
                    // and keeps the original exception as the one thrown.
                    kotlin.io.ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
                    outputStream.close();
                } catch (Throwable copyFailure) {
                    try {
                        throw copyFailure;
                    } catch (Throwable rethrown) {
                        kotlin.io.CloseableKt.closeFinally(outputStream, copyFailure);
                        throw rethrown;
                    }
                }
                inputStream.close();
            } catch (Throwable streamFailure) {
                kotlin.io.CloseableKt.closeFinally(inputStream, streamFailure);
                throw streamFailure;
            }
        }

        // The lock covers only the database upsert, after the file is already in place.
        writeLock.lock();
        try {
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            return CacheDatabase.insertOrUpdateValid(readableDatabase, cacheKey, targetFile, color, width, height);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * For each key, looks up the entry under the read lock, then deletes its rows under the write
     * lock. Keys with no row are skipped. The file is deleted afterwards, outside the lock, and
     * only for Valid entries that have a path.
     */
    public final void removeKeys(ArrayList<String> keys) {
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            CacheEntry entry = get(key);
            if (entry != null) {
                String filePath = entry.filePath;
                Lock lock = writeLock;
                lock.lock();
                try {
                    SQLiteDatabase readableDatabase = helper.getReadableDatabase();
                    // Deletes every row with this key, not just the one get returned.
                    readableDatabase.delete("cache", "c_key=?", new String[]{key});
                } finally {
                    lock.unlock();
                }
                if (entry.status == EntryStatus.Valid && filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }
}
