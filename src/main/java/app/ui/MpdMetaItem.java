/*
 * Wraps one MpdTag as a list item of view type 2.
 */
package app.ui;

import app.db.server.MpdTag;

public final class MpdMetaItem extends ListItem {

    public final MpdTag meta;

    public int getViewType() {
        return 2;
    }

    public MpdMetaItem(MpdTag mpdMeta) {
        // The tag's ordinal becomes the itemId, so distinct tags give distinct ids.
        super(mpdMeta.ordinal());
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdMeta, "mpdMeta");
        meta = mpdMeta;
    }

    public String toString() {
        return java.lang.String.format("MpdMetaItem { mpdMeta = %s }", meta);
    }
}
