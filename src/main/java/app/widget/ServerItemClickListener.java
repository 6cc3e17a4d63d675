/*
 * Click handler for the server list rows that turns the tapped position into a server id and hands
 * it to the activity's finishWithServer. Both mode values run the same steps.
 */
package app.widget;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.server.ServerAdapter;
import software.pelvivia.android.mpd.server.ServerItem;

public final class ServerItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final ServerSelectionActivity activity;

    public ServerItemClickListener(ServerSelectionActivity serverSelectionActivity, int i) {
        this.mode = i;
        this.activity = serverSelectionActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0: {
                ServerSelectionActivity serverSelectionActivity = this.activity;
                ServerAdapter serverAdapter = serverSelectionActivity.adapter;
                if (serverAdapter == null) {
                    // The adapter is created in onCreate; a click before that raises the
                    // uninitialized-property error instead of returning.
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                long j = 0;
                // A position below 0 or not below allItems.size() leaves the id at 0, which
                // finishWithServer treats as no choice and only closes the screen; for example
                // position -1 gives 0.
                if (position >= 0 && position < serverAdapter.allItems.size()) {
                    j = ((ServerItem) serverAdapter.visibleItems.get(position)).serverInfo.id;
                }
                serverSelectionActivity.finishWithServer(j);
                return;
            }
            default: {
                ServerSelectionActivity serverSelectionActivity = this.activity;
                ServerAdapter serverAdapter = serverSelectionActivity.adapter;
                if (serverAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                long j = 0;
                if (position >= 0 && position < serverAdapter.allItems.size()) {
                    j = ((ServerItem) serverAdapter.visibleItems.get(position)).serverInfo.id;
                }
                serverSelectionActivity.finishWithServer(j);
                return;
            }
        }
    }
}
