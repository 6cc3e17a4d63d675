/*
 * Writes restored server entries and their preferences into a ServerList on a background thread,
 * then announces the outcome and advances the restore flow. doInBackground sorts each entry into
 * the inserted, restored or failed list. applyResults runs on both finish and cancel: it notifies
 * the list and cached clients and posts a summary message. The owning RestoreStepFragment2 then
 * moves to its next step, but only if this task is still its running task and it is active. The
 * ServerList comes from the base class ownerRef; if it is already gone, the task ends with
 * restore_cancelled.
 */
package software.pelvivia.android.mpd.server;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import app.backup.RestoreStepFragment2;
import app.backup.ServerData2;
import app.core.util.BaseDao;
import app.cache.BitmapMap;
import app.status.AppStatusManager;
import app.status.StatusMessageType;
import app.ui4.BackgroundTask;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import widget.WidgetHelpers;

public final class RestoreServersTask extends BackgroundTask {
    public final ArrayList<ServerInfo> failedServers;
    public final ArrayList<ServerInfo> restoredServers;
    public final ArrayList<ServerInfo> insertedServers;
    public final AppStatusManager reporter;
    /**
     * Must be a RestoreStepFragment2; both completion callbacks cast it.
     */
    public final CommandMarker owner;
    /**
     * ServerData2 entries, each pairing a ServerInfo with its saved preferences.
     */
    public final ArrayList serversData;

    public RestoreServersTask(ServerList target, ArrayList<ServerData2> serversData, CommandMarker owner, AppStatusManager reporter) {
        super(target);
        this.owner = owner;
        this.serversData = serversData;
        this.reporter = reporter;
        restoredServers = new ArrayList<>();
        insertedServers = new ArrayList<>();
        failedServers = new ArrayList<>();
    }

    @Override
    public final boolean doInBackground(BackgroundTask task) {
        ArrayList failed = this.failedServers;
        ServerList targetList = (ServerList) ownerRef.get();
        if (targetList == null) {
            errorMessage = WidgetHelpers.getStringFormatted(R.string.restore_cancelled);
            return false;
        } else {
            try {
                Iterator serversDataItr = serversData.iterator();

                while (true) {
                    if (!serversDataItr.hasNext()) {
                        break;
                    }

                    ServerData2 serverData = (ServerData2) serversDataItr.next();
                    ServerInfo server = serverData.server;

                    String data;
                    try {
                        // An equivalent existing entry is updated in place and keeps its id; the
                        // incoming ServerInfo takes that id so the preferences below are keyed by
                        // it.
                        ServerInfo equivalent = targetList.findEquivalent(server);
                        if (equivalent == null) {
                            if (targetList.addServer(server)) {
                                insertedServers.add(server);
                            } else {
                                failed.add(server);
                                Log.e("g3", "Failed to insert server info: " + server);
                            }
                        } else {
                            server.id = equivalent.id;
                            equivalent.copyFrom(server);
                            // The update counts as restored only if canConnect accepts the merged
                            // entry.
                            if (targetList.canConnect(equivalent)) {
                                restoredServers.add(server);
                            } else {
                                Log.e("g3", "Failed to update server info: " + server);
                                failed.add(server);
                            }
                        }

                        // Replace the server's stored preferences with the restored ones.
                        BitmapMap prefs = serverData.preferences;
                        // The preferences file is named from server.id and cleared before writing,
                        // so keys missing from the backup do not survive. This also runs for
                        // entries recorded as failed without an exception.
                        data = ServerUtils.serverIdKey(server.id);
                        SharedPreferences oldPreferences = WidgetHelpers.getApp().getAppContext().getSharedPreferences(data, 0);
                        SharedPreferences.Editor oldPreferencesEditor = oldPreferences.edit();
                        oldPreferencesEditor.clear();
                        BaseDao.writePreferences(prefs, oldPreferencesEditor);
                        // apply schedules the disk write asynchronously and does not report
                        // errors.
                        oldPreferencesEditor.apply();
                    } catch (Exception ignored) {
                        failed.add(server);
                    }
                }
            } catch (Exception e) {
                Log.e("g3", "Servers restore failed", e);
            }
            return failed.isEmpty();
        }
    }

    @Override
    public final void onCancelled(BackgroundTask task) {
        // Results gathered before cancellation are still applied and reported.
        applyResults();
        RestoreStepFragment2 owner = (RestoreStepFragment2) this.owner;
        if (this == owner.runningTask && owner.active) {
            owner.runNextStep();
        }
    }

    @Override
    public final void onFinished(BackgroundTask task) {
        applyResults();
        RestoreStepFragment2 owner = (RestoreStepFragment2) this.owner;
        if (this == owner.runningTask && owner.active) {
            owner.runNextStep();
        }
    }

    /**
     * Restored servers are pushed only to clients already cached by the app; every inserted server
     * gets notifyServerAdded. The message is Info with no failures and Warning otherwise,
     * formatted with the inserted, restored and failed counts, e.g. 2, 1, 0.
     */
    public final void applyResults() {
        ServerList serverList = (ServerList) ownerRef.get();
        MpdStandaloneApp app = WidgetHelpers.getApp();
        ArrayList inserted = this.insertedServers;
        ArrayList serversData = this.restoredServers;
        if (serverList != null) {
            Iterator serversDataItr = serversData.iterator();
            while (serversDataItr.hasNext()) {
                ServerInfo server = (ServerInfo) serversDataItr.next();
                MpdServer client = app.getCachedServer(server.id);
                if (client != null) {
                    client.updateServerInfo(server);
                    serverList.notifyServerUpdated(server);
                }
            }

            serversDataItr = inserted.iterator();

            while (serversDataItr.hasNext()) {
                ServerInfo server = (ServerInfo) serversDataItr.next();
                serverList.notifyServerAdded(server);
            }
        }

        // No reporter means no summary message.
        if (reporter != null) {
            reporter.addFormattedMessage(this.failedServers.isEmpty() ? StatusMessageType.Info : StatusMessageType.Warning, R.string.restore_servers_result, inserted.size(), serversData.size(), this.failedServers.size());
        }

    }
}
