/*
 * Base for home items that carry a ListItemType; the HomeItem type code is fixed at 30 and the
 * name is the mpdType enum constant's name.
 */
package home;

import software.pelvivia.android.mpd.data.ListItemType;
import kotlin.jvm.internal.Intrinsics;

public abstract class DataHomeItem extends HomeItem {
    public final ListItemType data;
    public final boolean enabled;

    public DataHomeItem(ListItemType meta, boolean enabled) {
        super(30, meta.mpdType.name(), false, false);
        Intrinsics.checkNotNullParameter(meta, "meta");
        this.data = meta;
        this.enabled = enabled;
    }
}
