package software.pelvivia.android.mpd.update;

import callbacks.StationEntry;

import coroutines.CoroutineLauncher;

import app.descriptor.CommonHelpers;

import app.dispatch.MathUtils;
import app.dispatch.MultiPurposeHolder;

import app.favorites.ActionDispatcher;
import app.favorites.DispatchingContinuation;
import app.favorites.ItemPool;

import handlers.IntentHandler;

import host.ActivityHost;
import host.HandlerHost;

import listeners.BaseListener;

import app.ui4.ObserverList;

import app.ui2.ChangeObserver;
import app.ui2.ListenerDispatcher;

import sort.SortController;

import app.startup.DownloadWorkObserver;
import startup.PreferencePages;
import app.startup.StatusMessage;
import app.startup.UpdateChecker;
import app.startup.UpdateFailure;
import app.startup.UpdateSuccess;
import app.startup.VersionInfo;

import task.DrawerToggleHelper;

import tasks.BrowseController;

import workdata.AppUtils;
import workdata.BaseFragment;
import workdata.ContentPagerAdapter;
import workdata.DebugAdapter;
import workdata.ListItem;
import workdata.ResponseReader;
import app.util2.WorkData;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.i0_2;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;

/**
 * Tracks one update for versionInfo. state.first holds the in-progress ProgressData and
 * state.second the final outcome. Registered listeners are told about every change.
 */
public final class UpdateManager extends ObserverList {
    public static final ItemPool debugLogger = new ItemPool(15);

    public final Context context;
    public final AppUtils workManager;

    public final VersionInfo versionInfo;
    public final File outputFile;
    public UUID workId;
    public StatusMessage statusMessage;
    public int installSessionId;
    public final MultiPurposeHolder state;

    public UpdateManager(MpdStandaloneApp context, HandlerHost workManager, VersionInfo versionInfo,
                         File outputFile) {
        this.context = context;
        this.workManager = workManager;
        this.versionInfo = versionInfo;
        this.outputFile = outputFile;
        this.installSessionId = 0;
        MultiPurposeHolder holder = new MultiPurposeHolder(25);
        holder.first = null;
        holder.second = null;
        this.state = holder;
        CoroutineLauncher.launch(CoroutineLauncher.scope(), null, null, new DispatchingContinuation(this, null, 8), 3);
    }

    /**
     * Only acts while a download is recorded and not yet Done. Any exception is logged and
     * swallowed, so startDownload can go on to start a new download.
     */
    public final void cancelDownload() {
        try {
            ProgressData progressData = (ProgressData) state.first;
            if (progressData != null && progressData.state != UpdateDownloadWorker.State.Done) {
                if (workId != null) workManager.findByUuid(workId);
            }
        } catch (Exception e) {
            Log.e("a", "Failed to cancel download worker", e);
        }
    }

    /**
     * An installSessionId of 0 means there is no session, so nothing is done.
     */
    public final void abandonInstallSession() {
        if (installSessionId == 0) return;

        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionInfo sessionInfo = installer.getSessionInfo(installSessionId);
            if (sessionInfo != null && sessionInfo.isActive()) {
                installer.abandonSession(installSessionId);
            }
        } catch (Exception e) {
            Log.e("a", "Failed to abandon installer session", e);
        } finally {
            installSessionId = 0;
            notifyListeners();
        }
    }

    /**
     * Clears any earlier download and install session first, so at most one of each is tracked.
     * Each start gets a fresh UUID. The unique work name depends only on the version code, and
     * REPLACE means restarting the same version replaces the earlier work.
     */
    public final void startDownload() {
        cancelDownload();
        abandonInstallSession();

        UUID uuid = UUID.randomUUID();
        workId = uuid;
        VersionInfo versionInfo = this.versionInfo;
        String name = "software.pelvivia.android.mpd-download-";
        int version = versionInfo.versionCode;
        String uniqueWorkName = CommonHelpers.concatIntString(version, name);
        Uri.Builder builder = Uri.parse("https://updates.example/").buildUpon();
        Uri base = builder.appendPath("download").build();
        // versionInfo.fileName becomes one path segment after "download"; appendPath encodes it,
        // so a slash in the name cannot add a level.
        Uri full = base.buildUpon().appendPath(versionInfo.fileName).build();
        String inUrl = full.toString();
        DateFormat dateFormat = UpdateChecker.dateFormat;
        File file = AppUtils.getUpdateFile(context, versionInfo);
        String outPath = file.getAbsolutePath();
        long fileSize = versionInfo.fileSize;
        String checksum = versionInfo.sha256;
        int versionCode = versionInfo.versionCode;
        // LinkedHashMap keeps the keys in insertion order; values are the URL, target path,
        // expected size, SHA-256 and version code.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("in_uri", inUrl);
        map.put("out_path", outPath);
        map.put("file_size", fileSize);
        map.put("checksum", checksum);
        map.put("version_code", versionCode);
        WorkData inputData = new WorkData(map);
        BaseListener.verify(inputData);
        DownloadWorkObserver observer = new DownloadWorkObserver(this);
        DrawerToggleHelper transform = new DrawerToggleHelper(6);
        ActionDispatcher newState = new ActionDispatcher(21, this);
        StationEntry operation = new StationEntry(workManager, uuid, uniqueWorkName, inputData,
                observer, transform, newState);
        DebugAdapter existingWorkPolicy = DebugAdapter.REPLACE;
        SortController requestBuilder = (ContentPagerAdapter) new ContentPagerAdapter(UpdateDownloadWorker.class).withId(uuid);
        ResponseReader quotaPolicy = ResponseReader.DROP_WORK_REQUEST;
        BrowseController spec = (BrowseController) requestBuilder.spec;
        spec.forced = true;
        spec.policy = quotaPolicy;
        spec.inputData = inputData;
        ListItem workRequest = (ListItem) requestBuilder.build();
        List workRequests = MathUtils.wrapInList(workRequest);
        HandlerHost host = (HandlerHost) workManager;
        ActivityHost next = new ActivityHost(host, uniqueWorkName, existingWorkPolicy, workRequests, 0);
        BaseFragment future = next.enqueue();
        ((androidx.lifecycle.g0_2) future.liveData).f((ChangeObserver) operation.observer);
        operation.future = future;
    }

    /**
     * Listeners are copied under the lock and called outside it, so a listener may register or
     * unregister during dispatch without disturbing the loop.
     */
    public final void notifyListeners() {
        ArrayList copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (PreferencePages listener : (ArrayList<PreferencePages>) copy) {
            ((UpdateChecker) listener).dispatch(new ListenerDispatcher(1, this));
        }
    }

    /**
     * Turns one worker update into state. A missing or unknown state name becomes None. Null
     * output and reason become "", which keeps ProgressData.hashCode from failing. success counts
     * only when it is a real Boolean.
     */
    public static final void onWorkerUpdate(UpdateManager manager, WorkData work) {
        MultiPurposeHolder state = manager.state;
        UpdateDownloadWorker.State workerState;
        try {
            String stateName = work.getString("state");
            workerState = UpdateDownloadWorker.State.valueOf(stateName);
        } catch (Exception e) {
            workerState = UpdateDownloadWorker.State.None;
        }
        int versionCode = work.getInt("version_code");
        int prog = work.getInt("prog");
        String outPath = work.getString("output");
        if (outPath == null) {
            outPath = "";
        }
        Object defaultSuccess = Boolean.FALSE;
        Object successValue = work.values.get("success");
        boolean success = (Boolean) (successValue instanceof Boolean ? successValue : defaultSuccess);
        String failReason = work.getString("reason");
        if (failReason == null) {
            failReason = "";
        }
        ProgressData result = new ProgressData(versionCode, workerState, prog, outPath, success, failReason);
        result.toString();
        // Done clears the in-progress entry and records a success or failure outcome with the
        // output file. Any other state replaces the progress entry. Listeners are notified in both
        // cases.
        if (result.state == UpdateDownloadWorker.State.Done) {
            state.first = null;
            boolean succeeded = result.success;
            IntentHandler outcome;
            if (succeeded) {
                outcome = new UpdateSuccess(new Date(), new File(result.output), 7);
            } else {
                if (succeeded) {
                    throw new i0_2(0);
                }
                outcome = new UpdateFailure(new Date(), new File(result.output), result.reason);
            }
            Objects.toString(outcome);
            new Throwable();
            state.second = outcome;
        } else {
            state.first = result;
        }
        manager.notifyListeners();
    }
}
