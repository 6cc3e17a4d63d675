/*
 * Wraps one MpdTag as a list row of view type 2.
 */
package app.ui;

import app.db.server.MpdTag;

public final class MpdMetaRow extends ListRow {

    public final MpdTag meta;

    @Override
    public int getViewType() {
        return 2;
    }

    public MpdMetaRow(MpdTag mpdMeta) {
        // The tag's ordinal becomes the itemId, so distinct tags give distinct ids.
        super(mpdMeta.ordinal());
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdMeta, "mpdMeta");
        meta = mpdMeta;
    }

    public String toString() {
        return java.lang.String.format("MpdMetaItem { mpdMeta = %s }", meta);
    }
}
