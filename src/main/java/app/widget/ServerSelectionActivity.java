/*
 * Widget configuration screen that binds a newly placed widget to one server. onCreate checks the
 * configure intent, presets a cancelled result and subscribes to the server list; onStatusChanged
 * then shows an empty message, picks the only server at once, or shows the list. onStart and
 * onStop start and stop the adapter's scan around the visible period, and onStart shows the
 * selection dialog. finishWithServer is the exit for a choice: it reports success for the widget
 * id and asks the widget service to configure it. Subclasses give the dialog title and the
 * PlayerLayout.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.callbacks.TaskRunnable;
import app.common.UserAgent;
import app.observers.ViewUpdateObserver;
import app.ui.DialogClickHandler;
import app.ui.DialogClickListener;
import app.ui.DialogShowListener;
import app.ui.DismissListener;
import app.ui2.BaseActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.appwidget.MpdWidgetService;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.MpdStateListener;
import software.pelvivia.android.mpd.server.ServerAdapter;
import software.pelvivia.android.mpd.server.ServerCallbacks;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;

import widget.WidgetHelpers;

public abstract class ServerSelectionActivity extends BaseActivity implements ServerCallbacks, MpdStateListener {
    /**
     * Read from the "appWidgetId" extra; 0 means the intent carried none and makes onCreate close
     * the screen.
     */
    public int appWidgetId;
    public ViewGroup rootView;
    public TextView statusView;
    /**
     * Holds text passed to setStatusText while statusView is still null.
     */
    public CharSequence statusText;
    public ListView listView;
    public ServerAdapter adapter;
    public final ServerList serverStore;
    /**
     * Starts at -1, which no list size equals, so the first updateListCount call always triggers a
     * relayout.
     */
    public int lastCount = -1;
    public final ViewUpdateObserver dataObserver = new ViewUpdateObserver(1, this);
    /**
     * Kept so a later onStart does not stack a second dialog on one already shown.
     */
    private AlertDialog selectionDialog;

    public ServerSelectionActivity() {
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        // The list is fetched at construction, so it exists before onCreate attaches to it.
        this.serverStore = WidgetHelpers.getServerConnection();
    }

    @Override
    public final void add(ConnectionTester connectionTester) {
    }

    @Override
    public final int getCurrentIndex() {
        // Returns the row layout resource used by the adapter, not a position.
        return R.layout.mpd_server_selection_item;
    }

    @Override
    public final long getPosition() {
        return 0L;
    }

    @Override
    public final void move(ConnectionTester connectionTester) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        setupEdgeToEdge();
        super.onCreate(bundle);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            this.appWidgetId = extras.getInt("appWidgetId", 0);
        }
        String str = UserAgent.USER_AGENT;
        String action = intent.getAction();
        // For example the configure action with id 42 continues; the same action with id 0, or any
        // other action, logs and finishes.
        if (this.appWidgetId == 0 || !"android.appwidget.action.APPWIDGET_CONFIGURE".equals(action)) {
            Log.e("l", "Invalid intent: action = " + action + ", APPWIDGET_ID = " + this.appWidgetId);
            Intent intent2 = new Intent();
            intent2.putExtra("appWidgetId", this.appWidgetId);
            // 0 is Activity.RESULT_CANCELED; the id is echoed back so the host knows which widget
            // the result is for.
            setResult(0, intent2);
            finish();
            return;
        }
        Intent intent3 = new Intent();
        intent3.putExtra("appWidgetId", this.appWidgetId);
        // The cancelled result is set before any choice so that backing out or dismissing leaves
        // the widget unconfigured; finishWithServer replaces it on success.
        setResult(0, intent3);
        ServerAdapter serverAdapter = new ServerAdapter(this, this, this.serverStore);
        this.adapter = serverAdapter;
        serverAdapter.registerDataSetObserver(this.dataObserver);
        // The loading text is skipped, not stored, while the status view is still null.
        if (this.statusView != null) {
            setStatusText(getString(R.string.loading_in_progress));
        }
        ListView listView2 = this.listView;
        if (listView2 != null) {
            // The list stays hidden until onStatusChanged finds more than one server.
            listView2.setVisibility(View.GONE);
        }
        // Attached last, after the adapter is set, so any status callback finds this.adapter
        // ready.
        this.serverStore.attachObserver(this);
    }

    @Override
    public final void onDestroy() {
        // A screen closed in onCreate (no widget id) never built its adapter or observed the list.
        if (this.adapter == null) {
            super.onDestroy();
            return;
        }
        // Teardown runs in reverse of onCreate: stop list callbacks, release the list view's
        // adapter, then detach the adapter from its own server list and stop its scan.
        this.serverStore.detachObserver(this);
        ListView listView2 = this.listView;
        if (listView2 != null) {
            listView2.setAdapter(null);
        }
        ServerAdapter serverAdapter = this.adapter;
        if (serverAdapter != null) {
            serverAdapter.unregisterDataSetObserver(this.dataObserver);
            ServerList serverList = serverAdapter.serverList;
            if (serverList != null) {
                serverList.detachObserver(serverAdapter);
            }
            serverAdapter.stopScan();
            super.onDestroy();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    @Override
    public final void onItemAdded(ServerInfo serverInfo) {
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
    }

    @Override
    public final void onItemRemoved(ServerInfo serverInfo) {
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
    }

    @Override
    public final void onItemUpdated(ServerInfo serverInfo) {
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Closed in onCreate: no dialog to show.
        if (this.adapter == null) return;
        ServerAdapter serverAdapter = this.adapter;
        if (serverAdapter != null) {
            // Each start resumes scanning and shows the selection dialog unless it is already shown.
            serverAdapter.startScan();
            if (this.selectionDialog != null && this.selectionDialog.isShowing()) {
                return;
            }
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            // The builder uses the client's themed wrapper of this activity, so the dialog follows
            // the app theme.
            Context themedContext = WidgetHelpers.getClient().getAppTheme().getThemedContext(this);
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(themedContext, 0);
            dialogBuilder.setTitle(getTitleResId());
            // The neutral button offers a new server. The negative button cancels.
            dialogBuilder.setNeutralButton(R.string.mpd_server_selection_new_mpd_server, new DialogClickHandler(2, this));
            dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogClickListener(3));
            DismissListener dismissListener = new DismissListener(4, this);
            // dismiss listener and custom content layout of the dialog
            dialogBuilder.setOnDismissListener(dismissListener);
            dialogBuilder.setView(R.layout.mpd_server_selection_dialog);
            AlertDialog create = dialogBuilder.create();
            this.selectionDialog = create;
            create.setOnShowListener(new DialogShowListener(this, create));
            create.show();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    @Override
    public final void onStatusChanged(ServerList serverList) {
        serverList.getServerCount();
        // With no servers the screen stays open with the list hidden, showing the empty message;
        // the neutral button still offers a new server.
        if (serverList.getServerCount() == 0) {
            setStatusText(getString(R.string.mpd_server_selection_empty_message));
            return;
        }
        ArrayList arrayList = serverList.copyServers();
        Objects.toString(arrayList);
        // Reached only if the copy is empty although the count was not; the screen closes with the
        // cancelled result from onCreate.
        if (arrayList.isEmpty()) {
            Log.e("l", "startServerSelection: called with an empty list. Should have called loadServersEmpty() instead.", new Throwable());
            finish();
        } else if (arrayList.size() == 1) {
            // A single server is chosen without asking: a list holding only id 7 configures the
            // widget with 7 and closes.
            finishWithServer(((ServerInfo) arrayList.get(0)).id);
        } else {
            setStatusText(getString(R.string.mpd_server_selection_dialog_message));
            ListView listView2 = this.listView;
            if (listView2 != null) {
                listView2.setVisibility(View.VISIBLE);
                ServerAdapter serverAdapter = this.adapter;
                if (serverAdapter != null) {
                    listView2.setAdapter(serverAdapter);
                    // The same handler as mode 0; each row tap ends the screen through
                    // finishWithServer.
                    listView2.setOnItemClickListener(new ServerItemClickListener(this, 1));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
            }
            View root = this.rootView;
            if (root != null) {
                // Posted so it runs on the UI thread after the current message, once the list has
                // its adapter.
                root.post(new TaskRunnable(27, this));
            }
            ServerAdapter serverAdapter2 = this.adapter;
            if (serverAdapter2 != null) {
                // Scanning is started here as well as in onStart, so the multi-server case scans
                // even if onStart already ran.
                serverAdapter2.startScan();
                View root2 = this.rootView;
                if (root2 != null) {
                    root2.post(root2::requestLayout);
                }
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
    }

    @Override
    public final void onStop() {
        new Throwable();
        // Closed in onCreate: no scan to stop.
        if (this.adapter == null) {
            super.onStop();
            return;
        }
        ServerAdapter serverAdapter = this.adapter;
        if (serverAdapter != null) {
            // Paired with startScan in onStart, so scanning only runs while the screen is started.
            serverAdapter.stopScan();
            super.onStop();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    @Override
    public final void remove(ConnectionTester connectionTester) {
    }

    @Override
    public final void replace(ConnectionTester connectionTester, ConnectionState connectionState) {
    }

    @Override
    public final void seek(ConnectionTester connectionTester, long j) {
    }

    public final void updateListCount() {
        ServerAdapter serverAdapter = this.adapter;
        if (serverAdapter != null) {
            int size = serverAdapter.visibleItems.size();
            // For example lastCount 3 with 3 visible items does nothing; 4 items stores 4, posts a
            // relayout and, if the list is VISIBLE (0), redraws it.
            if (size != this.lastCount) {
                this.lastCount = size;
                View root = this.rootView;
                if (root != null) {
                    root.post(root::requestLayout);
                }
                ListView listView2 = this.listView;
                if (listView2 != null && listView2.getVisibility() == 0) {
                    listView2.postInvalidate();
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
    }

    public final void finishWithServer(long j) {
        String str = UserAgent.USER_AGENT;
        // Id 0 means no server was picked; the activity then only closes, keeping the cancelled
        // result set in onCreate.
        if (j != 0) {
            Intent intent = new Intent();
            intent.putExtra("appWidgetId", this.appWidgetId);
            // -1 is Activity.RESULT_OK, telling the host to keep the new widget.
            setResult(-1, intent);
            int j2 = MpdWidgetService.UNSET_ID;
            int i = this.appWidgetId;
            PlayerLayout widgetType = getWidgetType();
            // For example widget 12 and server 5 give MPD_WIDGET_CONFIGURED with widget_id 12,
            // server_id 5 and the subclass's layout name.
            Intent putExtra = new Intent(this, MpdWidgetService.class).setAction("software.pelvivia.android.mpd.action.MPD_WIDGET_CONFIGURED").putExtra("mafa:widget_id", i).putExtra("mafa:server_id", j).putExtra("mafa:widget_type", widgetType.name());
            Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
            WidgetHelpers.startWidgetService(this, putExtra);
        }
        finish();
    }

    /**
     * Title resource for the selection dialog built in onStart.
     */
    public abstract int getTitleResId();

    /**
     * Its name() is sent with the configured intent in finishWithServer.
     */
    public abstract PlayerLayout getWidgetType();

    public final void setStatusText(CharSequence charSequence) {
        boolean z;
        TextView statusView = this.statusView;
        Objects.toString(charSequence);
        Objects.toString(statusView);
        TextView mStatusView = this.statusView;
        if (mStatusView == null) {
            // Stored so the text can be applied once the view exists; the view is not touched.
            this.statusText = charSequence;
            return;
        }
        mStatusView.setText(charSequence);
        // The view is hidden for null text, and also whenever StringsKt.isBlank is true for it.
        if (charSequence == null || StringsKt.isBlank(charSequence)) {
            z = false;
        } else {
            z = true;
        }
        mStatusView.setVisibility(z ? View.VISIBLE : View.GONE);
    }
}
