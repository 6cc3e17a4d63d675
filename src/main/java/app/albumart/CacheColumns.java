/*
 * Maps rows of the cache_index table to CacheEntry objects and back. PROJECTION fixes the column
 * order that readEntry reads by index, while toContentValues writes the same columns by name,
 * leaving out _id. Status is stored by enum name and the spec type by ordinal.
 */
package app.albumart;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public abstract class CacheColumns implements BaseColumns {
    /**
     * Order matters: readEntry reads positions 0 to 12 of this array, so inserting or moving a
     * column shifts every later read.
     */
    public static final String[] PROJECTION;

    /** Fills the entry from a cursor row laid out as {@link #PROJECTION}. */
    public static void readEntry(final CacheEntry entry, final Cursor cursor) {
        entry.dbId = cursor.getInt(0);
        entry.setKey(cursor.getString(1));
        // Column indexes follow PROJECTION, where 5 is aa_size and 3 is aa_time, so these reads
        // are not in column order.
        entry.size = cursor.getLong(5);
        entry.time = cursor.getLong(3);
        // valueOf throws IllegalArgumentException for a name that matches no EntryStatus constant,
        // and nothing here catches it.
        entry.status = EntryStatus.valueOf(cursor.getString(4));
        entry.width = cursor.getInt(6);
        entry.height = cursor.getInt(7);
        entry.color = cursor.getInt(8);
        // aa_type holds an ordinal, so reordering SpecType changes what stored rows mean. An
        // out-of-range value falls back to AlbumPath.
        final int int1 = cursor.getInt(9);
        SpecType imageSpecType;
        try {
            final kotlin.enums.EnumEntries entries = ImageSpecTypes.imageSpecTypes;
            final SpecType[] array = new SpecType[0];
            entries.getClass();
            imageSpecType = ((SpecType[]) kotlin.jvm.internal.CollectionToArray.toArray(entries, array))[int1];
        }
        catch (Exception ex) {
            imageSpecType = SpecType.AlbumPath;
        }
        entry.imageSpecType = imageSpecType;
        final String string2 = cursor.getString(10);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(string2, "<set-?>");
        entry.loaderId = string2;
        final String string3 = cursor.getString(11);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(string3, "<set-?>");
        entry.reason = string3;
        entry.reloadFlag = cursor.getInt(12);
    }

    public static ContentValues toContentValues(final CacheEntry entry) {
        // Sized for 13 values, but only 12 are put because _id is not written.
        final ContentValues contentValues = new ContentValues(13);
        contentValues.put("aa_key", entry.key);
        contentValues.put("aa_file", entry.name);
        contentValues.put("aa_size", entry.size);
        contentValues.put("aa_time", entry.time);
        contentValues.put("aa_status", entry.status.name());
        contentValues.put("aa_width", entry.width);
        contentValues.put("aa_height", entry.height);
        contentValues.put("aa_dom_color", entry.color);
        contentValues.put("aa_type", entry.imageSpecType.ordinal());
        contentValues.put("aa_loader", entry.loaderId);
        contentValues.put("aa_reason", entry.reason);
        contentValues.put("aa_reload", entry.reloadFlag);
        return contentValues;
    }

    static {
        PROJECTION = new String[] { "_id", "aa_key", "aa_file", "aa_time", "aa_status", "aa_size", "aa_width", "aa_height", "aa_dom_color", "aa_type", "aa_loader", "aa_reason", "aa_reload" };
    }
}
