/*
 * Row model for one server in ServersFragment's sorted list, holding its own ServerInfo, the last
 * connection state and test result, and a selection flag. connect starts a ConnectionTester that
 * reports back to this item. Those reports are moved to the main thread, stored, and then pushed
 * through updateItemAt so the list's callback redraws and re-sorts the row. compareWith supplies
 * the sort order, and onMenuAction turns add, edit and delete menu items into calls on the owning
 * fragment or the host activity. Each list update first finds this item by indexOf and does
 * nothing when the item is no longer in the list.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.text.Collator;
import java.util.ArrayList;

import app.common.UserAgent;
import app.config.AppSettings;
import androidx.recyclerview.widget.SortedList;
import app.net.stream.SelectorLoop;
import app.ui.ServersListListener;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.panes.BasePanesActivity;
import software.pelvivia.android.mpd.panes.PaneLayouts;
import software.pelvivia.android.mpd.panes.ServersContentType;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.PlayerEventListener;
import software.pelvivia.android.mpd.server.ServerDataLoader;
import software.pelvivia.android.mpd.server.ServerErrorKind;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerListener;
import app.ui4.TextUtils2;
import app.ui4.UiUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ServerItem2 implements PlayerEventListener, ServerListener, ServersListListener, Comparable {
    /**
     * Locale-aware collator used as the final tie-break on display names.
     */
    public final Collator collator;
    /**
     * Non-null from connect until disconnect, which keeps connect from starting a second tester.
     */
    public ConnectionTester connection;
    public ConnectionState connectionState;
    public ServerErrorKind mode;
    public final ServersFragment owner;
    /**
     * Built from the passed info by ServerInfo's own constructor rather than storing the argument
     * itself.
     */
    public final ServerInfo serverInfo;
    public boolean selected;

    // The tester reports connection events on the selector thread; the row and its list change on
    // the main thread.
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ServerItem2(ServersFragment servers, ServerInfo serverInfo) {
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
        this.owner = servers;
        this.serverInfo = new ServerInfo(serverInfo);
        this.collator = TextUtils2.collator();
        this.connectionState = ConnectionState.Disconnected;
        this.mode = ServerErrorKind.None;
    }

    @Override
    public final void onQueueCleared(ConnectionTester connectionTester) {
    }

    @Override
    public final void onSongMoved(ConnectionTester connectionTester, ConnectionState connectionState) {
        // Called off the main thread, it re-posts the same call with the same arguments and
        // returns; the update below then runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onSongMoved(connectionTester, connectionState));
            return;
        }
        ServersFragment serversFragment = this.owner;
        SortedList sortedList = serversFragment.mServerItems;
        // A null mServerItems means the fragment's list is not set up yet, and a Kotlin
        // uninitialized-property exception is thrown.
        if (sortedList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mServerItems");
            throw null;
        }
        int index = sortedList.indexOf(this);
        // A row no longer in the list ignores the event, and its state is not stored.
        if (index == -1) {
            String str = UserAgent.USER_AGENT;
            return;
        }
        // The state is stored before updateItemAt so compare and areContentsTheSame see the new
        // value; a server that just connected can move to the top.
        this.connectionState = connectionState;
        SortedList sortedList2 = serversFragment.mServerItems;
        if (sortedList2 != null) {
            sortedList2.updateItemAt(index, this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mServerItems");
            throw null;
        }
    }

    @Override
    public final void onSongDeleted(ConnectionTester connectionTester) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onSongDeleted(connectionTester));
            return;
        }
        // testResult is read when the posted call runs on the main thread, not when the tester
        // raised the event.
        ServerErrorKind testResult = connectionTester.testResult;
        ServersFragment serversFragment = this.owner;
        SortedList sortedList = serversFragment.mServerItems;
        if (sortedList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mServerItems");
            throw null;
        }
        int index = sortedList.indexOf(this);
        if (index == -1) {
            String str = UserAgent.USER_AGENT;
            return;
        }
        this.mode = testResult;
        SortedList sortedList2 = serversFragment.mServerItems;
        if (sortedList2 != null) {
            sortedList2.updateItemAt(index, this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mServerItems");
            throw null;
        }
    }

    /**
     * Returns 0 for the same instance. With selection supported, a connected server sorts ahead of
     * one that is not. Next, with delete supported, a larger lastUsed sorts first, so 200 sorts
     * before 100. Last, display names are compared with the collator.
     */
    public final int compareWith(ServerItem2 other) {
        Intrinsics.checkNotNullParameter(other, "other");
        ServerInfo otherInfo = other.serverInfo;
        if (this == other) {
            return 0;
        }
        int defaultValue = ServersFragment.DEFAULT_VALUE;
        ServersFragment serversFragment = this.owner;
        serversFragment.getClass();
        if (serversFragment.supportsSelection) {
            ConnectionState connectionState = this.connectionState;
            ConnectionState connected = ConnectionState.Connected;
            boolean isConnected = connectionState == connected;
            boolean otherConnected = other.connectionState == connected;
            // connected servers are listed first
            if (isConnected != otherConnected) {
                return connectionState != connected ? 1 : -1;
            }
        }
        if (serversFragment.supportsDelete) {
            long lastUsed = this.serverInfo.lastUsed;
            long otherLastUsed = otherInfo.lastUsed;
            if (lastUsed != otherLastUsed) {
                return lastUsed > otherLastUsed ? -1 : 1;
            }
        }
        return this.collator.compare(this.serverInfo.getDisplayName(), otherInfo.getDisplayName());
    }

    /**
     * A negative id marks a new entry; the add, edit and delete actions branch on it.
     */
    public final boolean isNew() {
        return this.serverInfo.id < 0;
    }

    public final void onMenuAction(int itemId) {
        int defaultValue = ServersFragment.DEFAULT_VALUE;
        final ServersFragment serversFragment = this.owner;
        serversFragment.getClass();
        // Add acts only on a new entry, calling setServerEnabled with false; for a saved server it
        // does nothing.
        if (itemId == R.id.action_add) {
            if (isNew()) {
                serversFragment.setServerEnabled(this, false);
                return;
            }
            return;
        }
        if (itemId == R.id.action_edit) {
            // Without a pane activity, edit does nothing, even for new entries. Saved servers open
            // the edit pane for their id.
            if (serversFragment.getPaneActivity() != null) {
                if (isNew()) {
                    serversFragment.setServerEnabled(this, true);
                    return;
                }
                long id = this.serverInfo.id;
                BasePanesActivity paneActivity = serversFragment.getPaneActivity();
                if (paneActivity != null) {
                    paneActivity.openPane(PaneLayouts.createMainContent(ServersContentType.Edit, id, 0), true);
                    return;
                }
            }
            return;
        }
        // Delete ignores new entries and does nothing without a context. The confirmServerDelete
        // preference defaults to true, so a confirmation dialog is shown unless the user turned it
        // off.
        if (itemId == R.id.action_delete && !isNew()) {
            final long id = this.serverInfo.id;
            Context context = serversFragment.getContext();
            if (context != null) {
                AppSettings appSettings = serversFragment.getSettings();
                if (appSettings.prefs.getBoolean(appSettings.keys.confirmServerDelete, true)) {
                    androidx.appcompat.app.AlertDialog confirmDialog = UiUtils.createConfirmDialog(context, R.string.mpd_server_delete_confirmation_title,
                            R.string.mpd_server_delete_confirmation_message, R.string.menu_delete,
                            new ServerDataLoader(2, id, serversFragment), new DeleteDialogListener(serversFragment, 4),
                            new DeleteDialogListener(serversFragment, 5), new DeleteDialogListener(serversFragment, 6));
                    // Any earlier delete dialog is dismissed before the new one is stored and
                    // shown, so at most one is open at a time.
                    androidx.appcompat.app.AlertDialog previousDialog = serversFragment.getDeleteDialog();
                    if (previousDialog != null) {
                        previousDialog.dismiss();
                    }
                    serversFragment.setDeleteDialog(confirmDialog);
                    confirmDialog.show();
                    return;
                }
                ServerList serverList = serversFragment.mServers;
                if (serverList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mServers");
                    throw null;
                }
                // Without confirmation, the server is removed at once through a one-element id
                // list.
                ArrayList list = kotlin.collections.CollectionsKt.arrayListOf(new Long[]{id});
                serverList.removeServer(list);
            }
        }
    }

    @Override
    public final int compareTo(Object obj) {
        return compareWith((ServerItem2) obj);
    }

    /**
     * Re-submits this same instance so SortedList redraws and re-sorts it after an in-place
     * change; it does nothing when the item is not in the list.
     */
    public final void refreshItem(ConnectionTester connectionTester) {
        ServersFragment serversFragment = this.owner;
        SortedList sortedList = serversFragment.mServerItems;
        if (sortedList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mServerItems");
            throw null;
        }
        int index = sortedList.indexOf(this);
        if (index == -1) {
            String str = UserAgent.USER_AGENT;
        } else {
            SortedList sortedList2 = serversFragment.mServerItems;
            if (sortedList2 != null) {
                sortedList2.updateItemAt(index, this);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mServerItems");
                throw null;
            }
        }
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Setting the current value returns early with no redraw, and an item missing from the list
     * keeps its old flag.
     */
    public final void setSelected(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        ServersFragment serversFragment = this.owner;
        SortedList sortedList = serversFragment.mServerItems;
        if (sortedList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mServerItems");
            throw null;
        }
        int index = sortedList.indexOf(this);
        if (index == -1) {
            String str = UserAgent.USER_AGENT;
            return;
        }
        this.selected = selected;
        RecyclerView recyclerView = serversFragment.getRecyclerView();
        // With no recycler view, or while it computes a layout, the list, the selection count and the action
        // mode are left as they are.
        if (recyclerView == null || recyclerView.isComputingLayout()) {
            return;
        }
        SortedList sortedList2 = serversFragment.mServerItems;
        if (sortedList2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mServerItems");
            throw null;
        }
        // The row is redrawn, the selection count in the title is recomputed, and the action mode
        // is invalidated so its menu can reflect the new selection.
        sortedList2.updateItemAt(index, this);
        serversFragment.updateSelectionTitle(serversFragment.countSelectedServers());
        serversFragment.invalidateActionMode();
    }

    @Override
    public final void onSongSelected(ConnectionTester connectionTester) {
    }

    /**
     * At most one tester runs at a time, and only while the fragment is at least STARTED and not
     * being removed; otherwise nothing happens. The listener and idle events are registered before
     * start() so events raised as the test begins reach this item.
     */
    public final void connect(SelectorLoop selectorThread) {
        Intrinsics.checkNotNullParameter(selectorThread, "selectorThread");
        if (this.connection == null) {
            ServersFragment serversFragment = this.owner;
            if (serversFragment.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED) && !serversFragment.isRemoving()) {
                Context context = serversFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
                ServerInfo serverInfo = this.serverInfo;
                ConnectionTester connectionTester = new ConnectionTester(context, selectorThread, serverInfo);
                connectionTester.listener = this;
                connectionTester.setIdleEvents(this);
                connectionTester.start();
                this.connection = connectionTester;
            }
        }
    }

    /**
     * Unhooks both listeners before stop so shutdown events do not touch the row, then clears
     * connection so a later connect can start afresh.
     */
    public final void disconnect() {
        ConnectionTester connectionTester = this.connection;
        if (connectionTester != null) {
            connectionTester.listener = null;
            connectionTester.setIdleEvents(null);
            connectionTester.stop();
            this.connection = null;
        }
    }

    /**
     * The idle-phase callbacks leave the row unchanged.
     */
    public final void onIdleStarted(ConnectionTester connectionTester) {
    }

    public final void onIdleTime(ConnectionTester connectionTester, long time) {
    }

    public final void onIdleEnded(ConnectionTester connectionTester) {
    }

    // The tester's connecting, step-progress and retry reports change nothing in the row.
    @Override
    public final void onSongAdded(ConnectionTester connectionTester) {
    }

    @Override
    public final void onSongChanged(ConnectionTester connectionTester) {
    }

    @Override
    public final void onSongPositionChanged(ConnectionTester connectionTester, long delay) {
    }
}
