/*
 * Manages update checks for the app. It schedules periodic background checks with WorkManager from
 * an interval preference and runs on-demand checks as coroutines. It keeps the newest check result
 * and an UpdateManager for each offered version code, and tells registered UpdateCallbacks
 * listeners when these change. A check started by startUpdateCheck comes back through
 * onUpdateInfo, which stores the result, reschedules on success and hands it to updateResult.
 * updateResult accepts only a result newer than the stored one and brings updatesByVersion up to
 * date. checkJob is non-null while a check is running; it both blocks a second check and drives
 * the status text.
 */
package app.startup;

import app.backup.UpdateCheckTask;
import app.favorites.BackgroundJob;
import app.favorites.ItemPool;
import app.util2.AppUtils;
import app.config.IntPreference;
import app.config.PreferenceKeys;
import app.ui4.ObserverList;
import app.ui4.TextHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.update.UpdateManager;
import software.pelvivia.android.mpd.update.UpdatesCheckWorker;

public final class UpdateChecker extends ObserverList implements Observer<Operation.State> {
    /**
     * Style 2 is DateFormat.MEDIUM for both the date and the time part, in the default locale.
     */
    public static final DateFormat dateFormat = DateFormat.getDateTimeInstance(2, 2);
    public final MpdStandaloneApp context;
    /**
     * The newest accepted result, or null until one is loaded or checked. updateResult replaces it
     * only with a result whose checkTime is later.
     */
    public UpdateResult checkResult;
    /**
     * Runs on the main dispatcher under a SupervisorJob, so one failing child coroutine does not
     * cancel the others in this scope.
     */
    public final CoroutineScope scope;
    public final WorkManager workManager;
    public final IntPreference preferences;
    /**
     * Maps an Integer version code to its UpdateManager, at most one per code. Readers get the
     * entries through getSortedUpdates rather than in insertion order.
     */
    public final LinkedHashMap updatesByVersion;
    /**
     * Set by startUpdateCheck and cleared at the start of onUpdateInfo.
     */
    public Job checkJob;

    public UpdateChecker(MpdStandaloneApp app) {
        this.context = app;
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
        WorkManager workManagerInstance = WorkManager.getInstance(app);
        Intrinsics.checkNotNullExpressionValue(workManagerInstance, "getInstance(...)");
        this.workManager = workManagerInstance;
        this.preferences = app.getPlaybackLoader();
        // Loads the last stored check result in the background.
        app.getExecutor().execute(new UpdateCheckTask(this));
        // The worker is scheduled once at construction with the current interval. The listeners
        // registered next handle later preference changes.
        schedulePeriodicCheck();
        PreferenceKeys preferenceKeys = this.preferences.keys;
        // One listener watches the check interval key and another watches the testing channel
        // flag; the number picks the kind of UpdateStateListener.
        this.preferences.registerListener(preferenceKeys.updateCheckIntervalKey, new UpdateStateListener(this, 0));
        this.preferences.registerListener(preferenceKeys.useTestingChannel, new UpdateStateListener(this, 1));
        this.updatesByVersion = new LinkedHashMap();
    }

    /**
     * Receives the state of the periodic enqueue observed at the end of schedulePeriodicCheck. A
     * success is ignored and a failure is only logged.
     */
    @Override
    public final void onChanged(Operation.State state) {
        Intrinsics.checkNotNullParameter(state, "value");
        String.valueOf(state);
        if (state instanceof Operation.State.SUCCESS) {
            return;
        }
        // Any state other than SUCCESS or FAILURE falls through with no action.
        if (state instanceof Operation.State.FAILURE) {
            Log.e("t", "Update worker request failed to enqueued");
        }
    }

    /**
     * Stores the manager under its version code, replacing any entry with the same code. It
     * subscribes this checker to the manager's events and then reports the manager to every
     * listener through onDownloadFinished.
     */
    public final void addUpdate(UpdateManager updateManager) {
        this.updatesByVersion.put(Integer.valueOf(updateManager.versionInfo.versionCode), updateManager);
        updateManager.addListener(this);
        ArrayList listenerCopy;
        // The listener list is copied under its lock, so listeners can register or unregister
        // during a callback without breaking the iteration.
        synchronized (this.listeners) {
            listenerCopy = new ArrayList(this.listeners);
        }
        Iterator it = listenerCopy.iterator();
        while (it.hasNext()) {
            UpdateCallbacks updateCallbacks = (UpdateCallbacks) it.next();
            Intrinsics.checkNotNullParameter(updateCallbacks, "listener");
            updateCallbacks.onDownloadFinished(updateManager);
        }
    }

    public final Spanned getCurrentVersionText() {
        TextHelper textHelper = TextHelper.instance;
        MpdStandaloneApp context = this.context;
        // A fixed millisecond timestamp, formatted with dateFormat, is passed together with the
        // version name and code into the current_version text.
        String format = dateFormat.format((Long) 1774178531514L);
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return TextHelper.getHtmlString(context, R.string.current_version, "3.2.1", 832, format);
    }

    public final String getUpdateLabel() {
        String string;
        // An available update takes priority over the stored result. A failure shows its raw
        // failReason instead of a resource string.
        if (isUpdateAvailable()) {
            string = this.context.getString(R.string.update_available);
        } else {
            UpdateResult checkResult = this.checkResult;
            if (checkResult instanceof UpdateSuccessResult) {
                string = this.context.getString(R.string.version_up_to_date);
            } else if (checkResult instanceof UpdateFailureResult) {
                string = ((UpdateFailureResult) checkResult).failReason;
            } else {
                string = this.context.getString(R.string.version_not_checked_yet);
            }
        }
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final List getSortedUpdates() {
        // Returns a new list ordered by the ItemPool comparator; the map itself is not reordered.
        return CollectionsKt.sortedWith(this.updatesByVersion.values(), new ItemPool(16));
    }

    /**
     * Finds the greatest entry under UpdateManager.debugLogger's comparator; a tie keeps the
     * earlier entry because the replacement happens only on a negative compare. It then tests that
     * entry's versionCode against 832. With no entries the code counts as 0, so the answer is
     * false. Example: a chosen entry with code 835 gives 835 > 832, true; an entry with 832 itself
     * gives false.
     */
    public final boolean isUpdateAvailable() {
        Iterator iterator = getSortedUpdates().iterator();
        Object obj;
        if (!iterator.hasNext()) {
            obj = null;
        } else {
            obj = iterator.next();
            while (iterator.hasNext()) {
                Object next2 = iterator.next();
                if (UpdateManager.debugLogger.compare(obj, next2) < 0) {
                    obj = next2;
                }
            }
        }
        UpdateManager updateManager = (UpdateManager) obj;
        VersionInfo versionInfo;
        return ((updateManager == null || (versionInfo = updateManager.versionInfo) == null) ? 0 : versionInfo.versionCode) > 832;
    }

    /**
     * Calls onDownloadStopped on a snapshot of the listeners and then sends the update-available
     * broadcast.
     */
    public final void notifyListeners() {
        ArrayList listenerCopy;
        synchronized (this.listeners) {
            listenerCopy = new ArrayList(this.listeners);
        }
        Iterator it = listenerCopy.iterator();
        while (it.hasNext()) {
            UpdateCallbacks updateCallbacks = (UpdateCallbacks) it.next();
            Intrinsics.checkNotNullParameter(updateCallbacks, "listener");
            updateCallbacks.onDownloadStopped();
        }
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "context");
        // Broadcast limited to this application's own package
        context.sendBroadcast(new Intent("software.pelvivia.android.mpd.action.UPDATE_AVAILABLE")
                .setPackage(context.getApplicationContext().getPackageName()));
    }

    public final void schedulePeriodicCheck() {
        this.preferences.readInt();
        // The interval is read in hours. A value of 0 cancels the scheduled work and schedules
        // nothing new.
        int interval = this.preferences.readInt();
        WorkManager workManager = this.workManager;
        if (interval == 0) {
            // Cancelling by the fixed CHECK_WORK_ID works because the request below is built with
            // that same id.
            workManager.cancelWorkById(UpdatesCheckWorker.CHECK_WORK_ID);
            return;
        }
        // The flex time is 15 minutes; WorkManager raises an interval below its 15 minute minimum
        // and keeps the flex within the interval.
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(UpdatesCheckWorker.class,
                interval, TimeUnit.HOURS, 15L, TimeUnit.MINUTES);
        builder.setId(UpdatesCheckWorker.CHECK_WORK_ID);
        // The only constraint is a connected network.
        builder.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
        // The first run after enqueueing waits 15 seconds instead of a full interval.
        builder.setInitialDelay(15L, TimeUnit.SECONDS);
        PeriodicWorkRequest workRequest = builder.build();
        // The enqueue result is observed with this instance, so its state arrives in onChanged.
        workManager.enqueueUniquePeriodicWork("software.pelvivia.android.mpd.UpdatesChecker",
                ExistingPeriodicWorkPolicy.UPDATE, workRequest).getState().observeForever(this);
    }

    public final void addListener(Object listener) {
        register(listener);
    }

    public final void removeListener(Object listener) {
        unregister(listener);
    }

    /** The known updates, sorted as getSortedUpdates gives them. */
    public final List getVersions() {
        return getSortedUpdates();
    }

    public final void startUpdate() {
        startUpdateCheck();
    }

    public final void startUpdateCheck() {
        // A check already in flight makes this call a no-op, so repeated requests do not start
        // parallel checks.
        if (this.checkJob != null) {
            return;
        }
        // Only this coroutine is tracked in checkJob. The BackgroundJob launched next runs
        // alongside it in the same scope and is not tracked.
        this.checkJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new AppStartupJob(1, this).run((kotlin.coroutines.Continuation) continuation));
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BackgroundJob(this, null, 9));
    }

    /**
     * Takes the result of a check started by startUpdateCheck: it is stored in the updates
     * database in the background, a success reschedules the periodic check, and then the result
     * goes to updateResult.
     */
    public final void onUpdateInfo(UpdateResult updateResult) {
        // Cleared first so getStatusText stops reporting a running check and a new check can
        // start.
        this.checkJob = null;
        Date checkTime = updateResult.checkTime;
        if (updateResult instanceof UpdateSuccessResult) {
            VersionInfo versionInfo = ((UpdateSuccessResult) updateResult).versionInfo;
            JSONObject json = null;
            // A success without versionInfo stores a null record together with the check time.
            if (versionInfo != null) {
                json = new JSONObject();
                // JSONObject.put with a null value removes the key, so null fields are left out.
                try {
                    json.put("channel", versionInfo.channel);
                    // Uses the same pattern and locale that the VersionInfo constructor parses,
                    // and the same key names, so a stored record can be read back into a
                    // VersionInfo.
                    json.put("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(versionInfo.buildTime));
                    json.put("version_display", versionInfo.versionDisplayName);
                    json.put("release_notes", versionInfo.releaseNotes);
                    json.put("application_id", versionInfo.appId);
                    json.put("version_name", versionInfo.versionName);
                    json.put("version_code", versionInfo.versionCode);
                    json.put("file_size", versionInfo.fileSize);
                    json.put("download_size", versionInfo.downloadSize);
                    json.put("sdk_min", versionInfo.minSdk);
                    json.put("sdk_target", versionInfo.targetSdk);
                    json.put("file_name", versionInfo.fileName);
                    json.put("sha256", versionInfo.sha256);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            this.context.getExecutor().execute(new UpdateCheckRunnable(this, json, checkTime, true, null));
            // Only a success reschedules the periodic check; a failure keeps the current schedule.
            schedulePeriodicCheck();
        } else if (updateResult instanceof UpdateFailureResult) {
            String failReason = ((UpdateFailureResult) updateResult).failReason;
            this.context.getExecutor().execute(new UpdateCheckRunnable(this, null, checkTime, false, failReason));
        } else {
            // Any other UpdateResult subtype is rejected with an exception.
            throw new NoWhenBranchMatchedException();
        }
        updateResult(this, updateResult);
    }

    /** The last step of onUpdateInfo, under the name the update coroutine calls it by. */
    public static final void onCheckResult(UpdateChecker updateChecker, UpdateResult updateResult) {
        updateResult(updateChecker, updateResult);
    }

    /**
     * A running check is reported first. Otherwise the text depends on the stored result: a
     * success gives only the relative time, and a failure gives the absolute time, the reason and
     * the relative time.
     */
    public final CharSequence getStatusText() {
        Job job = this.checkJob;
        MpdStandaloneApp context = this.context;
        if (job != null) {
            String string = context.getString(R.string.checking_for_update);
            Intrinsics.checkNotNull(string);
            return string;
        }
        UpdateResult checkResult = this.checkResult;
        if (checkResult instanceof UpdateSuccessResult) {
            String string2 = context.getString(R.string.last_check_for_update_success, formatRelativeTime(((UpdateSuccessResult) checkResult).checkTime));
            Intrinsics.checkNotNull(string2);
            return string2;
        } else if (checkResult instanceof UpdateFailureResult) {
            TextHelper textHelper = TextHelper.instance;
            UpdateFailureResult updateFailureResult = (UpdateFailureResult) checkResult;
            Date date = updateFailureResult.checkTime;
            String format = dateFormat.format(date);
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            return TextHelper.getHtmlString(context, R.string.last_check_for_update_failed, format, updateFailureResult.failReason, formatRelativeTime(date));
        } else if (checkResult == null) {
            String string3 = context.getString(R.string.click_to_check_for_update);
            Intrinsics.checkNotNull(string3);
            return string3;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    public static final void updateResult(UpdateChecker updateChecker, UpdateResult updateResult) {
        Date date;
        UpdateResult updateResult2 = updateChecker.checkResult;
        if (updateResult2 != null) {
            date = updateResult2.checkTime;
        } else {
            date = null;
        }
        // A result whose checkTime equals the stored one is dropped, and so are older ones; in
        // that case no listener is told. Example: stored at 10:00 and incoming at 10:00 changes
        // nothing, while incoming at 10:05 replaces it.
        if (date == null || updateResult.checkTime.compareTo(date) > 0) {
            updateChecker.checkResult = updateResult;
            UpdateSuccessResult updateSuccessResult = updateResult instanceof UpdateSuccessResult ? (UpdateSuccessResult) updateResult : null;
            if (updateSuccessResult != null) {
                VersionInfo versionInfo = updateSuccessResult.versionInfo;
                if (versionInfo != null) {
                    MpdStandaloneApp context = updateChecker.context;
                    // A fresh manager is built for every accepted success that carries
                    // versionInfo. It is discarded when an equal VersionInfo is already stored
                    // under that code.
                    UpdateManager updateManager = new UpdateManager(context, updateChecker.workManager, versionInfo, AppUtils.getUpdateFile(context, versionInfo));
                    UpdateManager updateManager2 = (UpdateManager) updateChecker.updatesByVersion.get(Integer.valueOf(versionInfo.versionCode));
                    if (updateManager2 == null) {
                        // A first offer is kept only for a code of 832 or above, so 831 is ignored
                        // while 832 and 833 are added.
                        if (versionInfo.versionCode >= 832) {
                            updateChecker.addUpdate(updateManager);
                        }
                    } else if (!Intrinsics.areEqual(updateManager2.versionInfo, updateManager.versionInfo)) {
                        // The old entry is removed by its own version code, which is the same key
                        // that was just looked up.
                        UpdateManager updateManager3 = (UpdateManager) updateChecker.updatesByVersion.remove(Integer.valueOf(updateManager2.versionInfo.versionCode));
                        if (updateManager3 != null) {
                            // The checker unsubscribes before cancelling, so the old manager's own
                            // cancellation does not come back to this checker.
                            updateManager3.removeListener(updateChecker);
                            updateManager3.cancelDownload();
                            updateManager3.abandonInstallSession();
                            try {
                                // A failure to delete the old file is ignored so that the listener
                                // notification and the new entry still happen.
                                updateManager3.outputFile.delete();
                            } catch (Exception ignored) {
                            }
                            ArrayList listenerCopy;
                            synchronized (updateChecker.listeners) {
                                listenerCopy = new ArrayList(updateChecker.listeners);
                            }
                            Iterator it = listenerCopy.iterator();
                            while (it.hasNext()) {
                                UpdateCallbacks updateCallbacks = (UpdateCallbacks) it.next();
                                Intrinsics.checkNotNullParameter(updateCallbacks, "listener");
                                updateCallbacks.onDownloadFailed(updateManager3);
                            }
                        }
                        updateChecker.addUpdate(updateManager);
                    }
                }
            }
            // Runs for every accepted result, whether a success or a failure, even when
            // updatesByVersion is unchanged.
            updateChecker.notifyListeners();
        }
    }

    /**
     * Pulls "now" back by the elapsed time modulo 10 seconds, so the shown span is always a
     * multiple of 10 seconds and the text changes less often.
     */
    public static CharSequence formatRelativeTime(Date date) {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - date.getTime();
        long remainder = elapsed % 10000;
        // Floor modulo: a negative remainder is moved into [0, 10000)
        long roundedOff = remainder + (10000 & (((remainder ^ 10000) & (-remainder | remainder)) >> 63));
        // Example: elapsed 37,500 ms leaves 7,500, so the span is 30,000 ms. For a date 2,500 ms
        // in the future, -2,500 floors to 7,500 and the span becomes -10,000 ms. The final 0 is
        // the minimum resolution in milliseconds.
        CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(date.getTime(), currentTimeMillis - (int) roundedOff, 0);
        Intrinsics.checkNotNullExpressionValue(relativeTimeSpanString, "getRelativeTimeSpanString(...)");
        return relativeTimeSpanString;
    }
}
