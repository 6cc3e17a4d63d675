/*
 * Lists the favorites table's columns: the row id from BaseColumns, then server, URI, display
 * name, display order, tag type and use count.
 */
package app.favorites;

import android.provider.BaseColumns;

public abstract class TagColumns implements BaseColumns {

    public static final String[] projection = new String[] {
            _ID,
            "server_id",
            "uri",
            "disp_name",
            "disp_order",
            "tag_type",
            "use_count"
    };
}
