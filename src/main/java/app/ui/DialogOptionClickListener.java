/*
 * Handles clicks in a group-mode dialog: kind 0 selects the clicked group menu item and asks the
 * holder to reselect, while any other kind opens the album group-mode help link.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import dialogs.DialogHolder;
import app.adapter.GroupMenuAdapter;
import app.adapter.MenuItem2;
import app.ui4.UrlOpener;

import software.pelvivia.android.mpd.R;

public final class DialogOptionClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final DialogHolder holder;

    public DialogOptionClickListener(DialogHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                GroupMenuAdapter groupMenuAdapter = (GroupMenuAdapter)this.holder.groupAdapter;
                // The clicked position indexes the adapter's items directly; a null item skips
                // both select and reselect.
                MenuItem2 groupMenuItem = (MenuItem2) groupMenuAdapter.items.get(which);
                if (groupMenuItem != null) {
                    groupMenuItem.select();
                    this.holder.reselect();
                }
            } return;

            case 1:
            default: {
                // The holder's context supplies both the help URL string and the context used to
                // open it.
                Context context = (Context)holder.context;
                String string = context.getString(R.string.albums_group_mode_help_url);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                UrlOpener.openUrl(context, string);
             } return;
        }
    }
}
