/*
 * Shows one server's partitions, each followed by its outputs, and lets the user create or delete
 * partitions. onCreate resolves the server and adapter; between onStart and onStop the fragment is
 * registered as an observer, so onPartitionsChanged only runs while started. onPartitionsChanged
 * rebuilds the rows and scrolls to a newly created partition once it appears. Deletions are sent
 * from the action mode, and creation from a dialog, as out-of-band commands. Their replies come
 * back on the main looper through ReplyHandler.
 */
package app.partitions;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.favorites.ActionDispatcher;
import app.favorites.AdapterObserver;
import app.favorites.CommandCallback;
import app.favorites.FragmentMenuProvider;
import app.ui.DismissListener;
import app.ui2.ActionModeFragment;
import app.ui2.BrowserCallbacks;
import kotlin.jvm.functions.Function1;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;
import widget.WidgetHelpers;

/**
 * The partitions screen of one server (argument "mpd_server_id"): lists its partitions, creates
 * new ones and deletes the selected ones. A long click starts the selection; the default partition
 * can't be selected.
 */
public final class PartitionsFragment extends ActionModeFragment implements MpdObserver {
    public static final int defaultMode = 0;

    public PartitionsAdapter adapter;
    public MpdServer server;
    public RecyclerView recyclerView;
    /** The new partition dialog while it is shown. */
    public Dialog dialog;
    /** Name of a partition just created; the list scrolls to it once it shows up. */
    public String scrollToName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the id falls back to 0; every later use of server checks for null, so
        // the screen still opens with no connection.
        long serverId = arguments != null ? arguments.getLong("mpd_server_id") : 0L;
        server = WidgetHelpers.getServerConnection().getConnection(serverId);
        adapter = new PartitionsAdapter(this);
        // Registered before any rows exist, so it also sees the first setPartitions call.
        adapter.registerAdapterDataObserver(new AdapterObserver(5, this));
        // Passing this as lifecycle owner ties the menu provider to the fragment's lifecycle.
        requireActivity().addMenuProvider(new FragmentMenuProvider(this, 18), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.partitions_fragment, container, false);
        recyclerView = view.findViewById(R.id.partitions_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        MpdServer server = this.server;
        if (server != null) {
            // Added here and removed in onStop, so updates are only handled while the fragment is
            // visible.
            server.addObserver(this);
            // The list known so far is shown at once; the fetch brings the current one.
            onPartitionsChanged(server.partitionController.partitionsList);
            server.fetchPartitions();
        }
    }

    @Override
    public void onStop() {
        MpdServer server = this.server;
        if (server != null) {
            server.removeObserver(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            // The dialog is dismissed with the view so it does not outlive the fragment's layout.
            dialog.dismiss();
        }
        super.onDestroyView();
    }

    /** Checkboxes show only while the selection (action mode) is open. */
    public final boolean isSelectionMode() {
        return isActionModeActive();
    }

    /** A long click opens the selection before the row is toggled. */
    public final void prepareToggle() {
        if (!isActionModeActive()) {
            startActionMode();
            // Every row is rebound, because isSelectionMode now returns true and the checkboxes
            // must appear.
            adapter.notifyDataSetChanged();
        }
    }

    public final BrowserCallbacks findStatusReporter() {
        return callbacks;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_mode_delete_menu, menu);
        return true;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        // The title starts with the size of the selection that exists when the mode starts.
        updateSelectionTitle(adapter.selectionTracker.selected.size());
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != R.id.action_delete) {
            return false;
        }
        MpdServer server = this.server;
        if (server != null) {
            // The loop runs over a copy, so changes to the selection during the sends can't
            // disturb it. Only PartitionItem rows send a delete; selected output rows are skipped.
            for (Object selected : new ArrayList<Object>(adapter.selectionTracker.selected)) {
                if (selected instanceof PartitionItem) {
                    String name = ((PartitionItem) selected).partition.getName();
                    // A failed delete is reported by ActionDispatcher kind 20.
                    server.sendOutOfBand(new Command.DeletePartition(name),
                            new ReplyHandler(new ActionDispatcher(20, this)));
                }
            }
        }
        // The mode ends even when server is null; replies to the deletes arrive later through
        // their handlers.
        finishActionMode();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        // Clearing and rebinding removes the checks and hides the checkboxes again.
        adapter.selectionTracker.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for the name of a new partition. name and error refill the dialog after a failed
     * attempt; addToPartition is handed on to the result.
     */
    public final void showNewPartitionDialog(Context context, String name, String error, String addToPartition, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_partition_dialog, null);
        EditText nameView = view.findViewById(R.id.partition_name);
        if (name != null) {
            nameView.setText(name);
        }
        if (error != null) {
            nameView.setError(error);
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(title != null ? title : context.getString(R.string.title_new_partition));
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, (d, which) -> {
            // The name is trimmed, so "  " becomes empty; an empty name or a null server sends
            // nothing and the dialog simply closes.
            String newName = nameView.getText().toString().trim();
            MpdServer server = this.server;
            if (!TextUtils.isEmpty(newName) && server != null) {
                // The callback gets the name, the context and addToPartition so it can act on the
                // result, for example by reopening this dialog with name and error.
                server.sendOutOfBand(new Command.NewPartition(newName),
                        new ReplyHandler(new CommandCallback(this, newName, context, addToPartition, 1)));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        Dialog shown = builder.create();
        shown.setOnDismissListener(new DismissListener(13, this));
        // Kept so onDestroyView can dismiss it.
        dialog = shown;
        shown.show();
    }

    /** The form with defaults: mask bit i set means argument i + 1 takes its default (null). */
    public static void showNewPartitionDialog$default(PartitionsFragment fragment, Context context, String name, String error, String addToPartition, String title, int mask) {
        // For example, mask 6 (bits 2 and 4) passes null for name and error and keeps
        // addToPartition and title. Bit 1 is never checked, so the context is always passed
        // through.
        fragment.showNewPartitionDialog(context,
                (mask & 2) != 0 ? null : name,
                (mask & 4) != 0 ? null : error,
                (mask & 8) != 0 ? null : addToPartition,
                (mask & 16) != 0 ? null : title);
    }

    @Override
    public void onPartitionsChanged(List partitions) {
        // A null list is ignored and the previous rows stay.
        if (partitions == null) {
            return;
        }
        // Each partition's outputs follow its row.
        String current = server != null ? server.serverStats.partitionName() : null;
        ArrayList<FilterNode> rows = new ArrayList<>();
        for (Object model : PartitionMapper.mapToModels(partitions)) {
            // Each model from mapToModels is cast to PartitionItem, so a different type would
            // throw ClassCastException here.
            Command.PartitionInfo partition = ((PartitionItem) model).partition;
            rows.add((FilterNode) model);
            for (Command.ListOutputs.Output output : partition.getOutputs()) {
                rows.add(new OutputItem(output, partition.getName().equals(current)));
            }
        }
        adapter.setPartitions(rows);
        // scrollToName is cleared only when a matching row is found. If the new partition is not
        // listed yet, the scroll waits for a later update.
        String name = scrollToName;
        if (name != null && recyclerView != null) {
            ArrayList<Object> items = adapter.items;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof PartitionItem && name.equals(((PartitionItem) item).partition.getName())) {
                    recyclerView.scrollToPosition(i);
                    scrollToName = null;
                    break;
                }
            }
        }
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onConnectionState(ConnectionState state) {
    }

    @Override
    public void onPasswordError(Command.MpdFailure failure) {
    }

    @Override
    public void onPermissionsError(Command.MpdFailure failure) {
    }

    @Override
    public void onServerIdleReply(Command.Idle idle) {
    }

    @Override
    public void onServerInfoChanged(ServerInfo serverInfo) {
    }

    @Override
    public void onServerPreferencesChanged(EnumSet removedPrefs) {
    }

    @Override
    public void onOutputsUpdated(List outputs) {
    }

    @Override
    public void onPlayerQueueChanged() {
    }

    @Override
    public void onReplayGainModeUpdated(Command.ReplayGainMode replayGainMode) {
    }

    @Override
    public void onStatusUpdate(ServerStatus serverStatus) {
    }

    @Override
    public void onCurrentTrackChanged(Command.TrackInfo trackInfo) {
    }

    @Override
    public void onEffectiveTagTypesChanged() {
    }

    @Override
    public void onStatsUpdate(Command.Stats.Data data) {
    }

    /** Hands a command's reply, on the main looper, to a callback that takes the command. */
    public static final class ReplyHandler extends Handler {
        public final Function1 callback;

        public ReplyHandler(Function1 callback) {
            // The main looper makes the callback run on the UI thread wherever the reply is posted
            // from.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the command, with its result, which is passed to the callback.
            callback.invoke(msg.obj);
        }
    }
}
