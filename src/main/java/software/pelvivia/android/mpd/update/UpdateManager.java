/*
 * Runs the download of one update version through WorkManager and keeps its result for listeners.
 * startDownload first stops any running download and abandons an open installer session. It then
 * enqueues a unique, expedited UpdateDownloadWorker and observes its WorkInfo. onWorkerUpdate
 * turns each worker Data into a ProgressData: it keeps that in state.first while the download runs
 * and puts an UpdateSuccess or UpdateFailure in state.second once the worker reports Done. Both
 * onWorkerUpdate and abandonInstallSession end by calling notifyListeners, which dispatches to a
 * snapshot of the registered listeners.
 */
package software.pelvivia.android.mpd.update;

import app.descriptor.CommonHelpers;

import app.dispatch.MultiPurposeHolder;

import app.favorites.BackgroundJob;
import app.favorites.ItemPool;

import app.handlers.IntentHandler;

import app.ui4.ObserverList;

import app.ui2.ListenerDispatcher;

import app.startup.DownloadWorkObserver;
import app.startup.StatusMessage;
import app.startup.UpdateChecker;
import app.startup.UpdateFailure;
import app.startup.UpdateSuccess;
import app.startup.VersionInfo;

import app.util2.AppUtils;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;

public final class UpdateManager extends ObserverList {
    public static final ItemPool debugLogger = new ItemPool(15);

    public final Context context;
    public final WorkManager workManager;

    public final VersionInfo versionInfo;
    public final File outputFile;
    /**
     * Id of the most recently enqueued download request; cancelDownload cancels the work with this
     * id.
     */
    public UUID workId;
    public StatusMessage statusMessage;
    /**
     * 0 means no installer session is held.
     */
    public int installSessionId;
    /**
     * first holds the latest ProgressData of a running download and is null otherwise; second
     * holds the final outcome once the worker is Done.
     */
    public final MultiPurposeHolder state;

    public UpdateManager(MpdStandaloneApp context, WorkManager workManager, VersionInfo versionInfo,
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
        // The coroutine runs in GlobalScope, so it is tied to no screen's lifecycle and lives as
        // long as the process.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new BackgroundJob(this, null, 8));
    }

    public final void cancelDownload() {
        try {
            ProgressData progressData = (ProgressData) state.first;
            // Cancels only while a progress snapshot exists and is not Done; onWorkerUpdate clears
            // the snapshot at Done, so a finished download is never cancelled here.
            if (progressData != null && progressData.state != UpdateDownloadWorker.State.Done) {
                if (workId != null) workManager.cancelWorkById(workId);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so startDownload still goes on to enqueue the new
            // request.
            Log.e("a", "Failed to cancel download worker", e);
        }
    }

    public final void abandonInstallSession() {
        // Nothing to abandon when no session id is held.
        if (installSessionId == 0) return;

        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionInfo sessionInfo = installer.getSessionInfo(installSessionId);
            // Only a session the installer still reports as active is abandoned; a closed or
            // unknown session is left alone.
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

    /** Before a new install session starts, an earlier one that is still open is abandoned. */
    public final void prepareInstall() {
        abandonInstallSession();
    }

    public final void startDownload() {
        // The old download is stopped and the old session dropped before the new request gets its
        // id, so the cancel call still targets the previous workId.
        cancelDownload();
        abandonInstallSession();

        UUID uuid = UUID.randomUUID();
        workId = uuid;
        VersionInfo versionInfo = this.versionInfo;
        String name = "software.pelvivia.android.mpd-download-";
        int version = versionInfo.versionCode;
        // The unique work name is built from the fixed prefix and the version code, so with
        // REPLACE below a second start for the same version replaces the first request.
        String uniqueWorkName = CommonHelpers.concatIntString(version, name);
        // The update server is the one the settings name, as for the check.
        app.config.AppSettings settings = MpdStandaloneApp.getClient();
        // When the preference is unset, the built-in base address is used.
        Uri.Builder builder = Uri.parse(settings.prefs.getString(settings.keys.updateServer, "https://updates.example/")).buildUpon();
        Uri base = builder.appendPath("download").build();
        Uri full = base.buildUpon().appendPath(versionInfo.fileName).build();
        String inUrl = full.toString();
        DateFormat dateFormat = UpdateChecker.dateFormat;
        File file = AppUtils.getUpdateFile(context, versionInfo);
        String outPath = file.getAbsolutePath();
        long fileSize = versionInfo.fileSize;
        String checksum = versionInfo.sha256;
        int versionCode = versionInfo.versionCode;
        // These five keys make up the input the download worker receives.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("in_uri", inUrl);
        map.put("out_path", outPath);
        map.put("file_size", fileSize);
        map.put("checksum", checksum);
        map.put("version_code", versionCode);
        // The Data built from the map is the request's input.
        Data inputData = new Data.Builder().putAll(map).build();
        // Expedited where the quota allows; without quota the request is dropped.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(UpdateDownloadWorker.class)
                .setId(uuid)
                .setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST)
                .setInputData(inputData)
                .build();
        // REPLACE cancels any unfinished work already queued under the same unique name.
        workManager.enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.REPLACE, workRequest);
        // Every state change of the worker reaches onWorkerUpdate through the observer.
        workManager.getWorkInfoByIdLiveData(uuid).observeForever(new DownloadWorkObserver(this));
    }

    public final void addListener(Object listener) {
        // Registration is kept in the listener list that notifyListeners iterates.
        register(listener);
    }

    public final void removeListener(Object listener) {
        unregister(listener);
    }

    public final void notifyListeners() {
        ArrayList copy;
        // The list is copied under its lock, so listeners may add or remove themselves during
        // dispatch without disturbing the loop.
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        // Every registered listener must be an UpdateChecker, or the cast throws.
        for (Object listener : copy) {
            ((UpdateChecker) listener).dispatch(new ListenerDispatcher(1, this));
        }
    }

    /**
     * Rebuilds a ProgressData from the worker's Data, then updates the shared state and notifies
     * listeners.
     */
    public static final void onWorkerUpdate(UpdateManager manager, Data work) {
        MultiPurposeHolder state = manager.state;
        UpdateDownloadWorker.State workerState;
        try {
            String stateName = work.getString("state");
            // A missing state name makes valueOf throw, and so does an unknown one; both cases
            // fall back to State.None.
            workerState = UpdateDownloadWorker.State.valueOf(stateName);
        } catch (Exception e) {
            workerState = UpdateDownloadWorker.State.None;
        }
        int versionCode = work.getInt("version_code", 0);
        int prog = work.getInt("prog", 0);
        String outPath = work.getString("output");
        if (outPath == null) {
            outPath = "";
        }
        Object defaultSuccess = Boolean.FALSE;
        Object successValue = work.getKeyValueMap().get("success");
        // success counts as true only when a Boolean true is stored under that key; a missing
        // value or one of any other type reads as false.
        boolean success = (Boolean) (successValue instanceof Boolean ? successValue : defaultSuccess);
        String failReason = work.getString("reason");
        if (failReason == null) {
            failReason = "";
        }
        ProgressData result = new ProgressData(versionCode, workerState, prog, outPath, success, failReason);
        result.toString();
        // At Done the running snapshot is cleared and replaced by an outcome, so state.first and
        // state.second are never both set by this path.
        if (result.state == UpdateDownloadWorker.State.Done) {
            state.first = null;
            boolean succeeded = result.success;
            IntentHandler outcome;
            if (succeeded) {
                // The success outcome points at the downloaded file; when no output path was
                // reported, the path is an empty string.
                outcome = new UpdateSuccess(new Date(), new File(result.output), 7);
            } else {
                if (succeeded) {
                    throw new NoWhenBranchMatchedException();
                }
                outcome = new UpdateFailure(new Date(), new File(result.output), result.reason);
            }
            Objects.toString(outcome);
            new Throwable();
            state.second = outcome;
        } else {
            // While running, each update replaces the previous snapshot, so only the latest
            // progress is kept.
            state.first = result;
        }
        manager.notifyListeners();
    }
}
