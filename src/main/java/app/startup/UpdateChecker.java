package app.startup;

import app.backup.UpdateCheckTask;
import app.favorites.BackgroundJob;
import app.favorites.ItemPool;
import app.util.AppUtils;
import app.config.IntPreference;
import app.config.PreferenceKeys;
import app.services.ServiceLocator;
import app.ui4.ObserverList;
import app.ui4.TextHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.fragment.app.i0_2;
import androidx.lifecycle.h0_2;

import app.util2.c0_2;
import app.util2.e0_2;
import app.util2.f0_2;
import app.util2.l0_2;
import app.util2.y_2;
import app.util2.z_2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import app.tasks2.s_2;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.update.UpdateManager;
import software.pelvivia.android.mpd.update.UpdatesCheckWorker;

import va.g1_2;

/**
 * Tracks the latest check result and the known updates keyed by version code. It schedules the
 * periodic check worker and relays changes to the registered UpdateCallbacks.
 */
public final class UpdateChecker extends ObserverList implements PreferencePages, h0_2 {
    /**
     * Style 2 is DateFormat.MEDIUM, used for both the date part and the time part.
     */
    public static final DateFormat dateFormat = DateFormat.getDateTimeInstance(2, 2);
    public final MpdStandaloneApp context;
    public UpdateResult checkResult;
    public final ab.c_2 scope;
    public final e5.x_2 workManager;
    public final IntPreference preferences;
    public final LinkedHashMap updatesByVersion;
    public g1_2 checkJob;

    /**
     * schedulePeriodicCheck reads preferences and workManager, so both must be assigned before it
     * runs.
     */
    public UpdateChecker(MpdStandaloneApp app) {
        this.context = app;
        this.scope = va.v_2.a(y4.a_2.Z(va.v_2.d(), ab.o_2.a.t));
        e5.x_2 workManagerInstance = e5.x_2.Q0(app);
        Intrinsics.checkNotNullExpressionValue(workManagerInstance, "getInstance(...)");
        this.workManager = workManagerInstance;
        this.preferences = ServiceLocator.getSubmissionPreferences();
        ServiceLocator.getUpdateService().a(new UpdateCheckTask(this));
        schedulePeriodicCheck();
        PreferenceKeys preferenceKeys = this.preferences.keys;
        // The two listeners are told apart by their second argument: 0 for the interval key and 1
        // for the channel key.
        this.preferences.registerListener(preferenceKeys.updateCheckIntervalKey, new UpdateStateListener(this, 0));
        this.preferences.registerListener(preferenceKeys.updateChannelKey, new UpdateStateListener(this, 1));
        this.updatesByVersion = new LinkedHashMap();
    }

    /**
     * Receives the state of the periodic enqueue observed at the end of schedulePeriodicCheck. An
     * e0_2 state is ignored and a c0_2 state is only logged.
     */
    @Override
    public final void b(Object obj) {
        f0_2 state = (f0_2) obj;
        Intrinsics.checkNotNullParameter(state, "value");
        String.valueOf(state);
        if (state instanceof e0_2) {
            return;
        }
        if (state instanceof c0_2) {
            Log.e("t", "Update worker request failed to enqueued");
        }
    }

    /**
     * Replaces any entry with the same version code. Listeners are copied under the lock and
     * called outside it, so a callback may add or remove listeners.
     */
    public final void addUpdate(UpdateManager updateManager) {
        this.updatesByVersion.put(Integer.valueOf(updateManager.versionInfo.versionCode), updateManager);
        updateManager.addListener(this);
        ArrayList listenerCopy;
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
        // 832 here is also the threshold in isUpdateAvailable and updateResult, so all three must
        // change together.
        String format = dateFormat.format((Long) 1774178531514L);
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return TextHelper.getHtmlString(context, R.string.current_version, "3.2.1", 832, format);
    }

    public final String getUpdateLabel() {
        String string;
        // An update on hand takes precedence over the last check result. A failed check shows the
        // reason text it carries.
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
        // Returns a new sorted list; the map itself keeps insertion order.
        return i7.n_2.W0(this.updatesByVersion.values(), new ItemPool(16));
    }

    /**
     * Takes the greatest entry under UpdateManager.debugLogger and is true only when its version
     * code exceeds 832. With no entries the code counts as 0, so the result is false.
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
     * Every accepted check result ends here: listeners get onDownloadStopped first, and then the
     * broadcast goes out.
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

    /**
     * The preference is an interval in hours. A value of 0 cancels the work with CHECK_WORK_ID
     * instead of scheduling it.
     */
    public final void schedulePeriodicCheck() {
        this.preferences.readInt();
        int interval = this.preferences.readInt();
        e5.x_2 workManager = this.workManager;
        if (interval == 0) {
            workManager.b(UpdatesCheckWorker.CHECK_WORK_ID);
            return;
        }
        UUID uuid = UpdatesCheckWorker.CHECK_WORK_ID;
        TimeUnit repeatIntervalTimeUnit = TimeUnit.HOURS;
        TimeUnit flexIntervalTimeUnit = TimeUnit.MINUTES;
        Intrinsics.checkNotNullParameter(repeatIntervalTimeUnit, "repeatIntervalTimeUnit");
        Intrinsics.checkNotNullParameter(flexIntervalTimeUnit, "flexIntervalTimeUnit");
        ca.w_2 builder = new d5.k0_2(UpdatesCheckWorker.class);
        s_2 spec = (s_2) builder.c;
        long toMillis = repeatIntervalTimeUnit.toMillis(interval);
        // The flex time is 15 minutes, or 900,000 ms, and is passed with a lower bound of 300,000
        // ms and an upper bound of the interval.
        long toMillis2 = flexIntervalTimeUnit.toMillis(15L);
        spec.getClass();
        String str = s_2.z;
        // Worked numbers: 1 hour is 3,600,000 ms, above the 900,000 ms (15 minute) floor. Only a
        // negative preference value falls below it and is raised.
        if (toMillis < 900000) {
            y_2.c().e(str, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        long j = 900000;
        spec.h = toMillis >= 900000L ? toMillis : j;
        if (toMillis2 < 300000) {
            y_2.c().e(str, "Flex duration lesser than minimum allowed value; Changed to 300000");
        }
        if (toMillis2 > spec.h) {
            y_2.c().e(str, "Flex duration greater than interval duration; Changed to " + toMillis);
        }
        spec.i = c8.c0_2.s(toMillis2, 300000L, spec.h);
        builder.i(UpdatesCheckWorker.CHECK_WORK_ID);
        Object defaultNetworkRequest = m5.g_2.b;
        LinkedHashSet triggers = new LinkedHashSet();
        // Content URI triggers are only collected from API 24 on.
        Set contentUriTriggers = Build.VERSION.SDK_INT >= 24 ? i7.n_2.e1(triggers) : i7.y_2.p;
        // The only constraint enabled is a connected network; the four boolean requirements are
        // all false.
        d5.f_2 constraints = new d5.f_2(new m5.g_2(null), z_2.CONNECTED, false, false, false, false, -1L, -1L, contentUriTriggers);
        // Setting the id replaced the builder's work spec, so it is read again from the builder
        ((s_2) builder.c).j = constraints;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
        ((s_2) builder.c).g = timeUnit.toMillis(15L);
        // The 15,000 ms initial delay is added to the current time, so a delay within that
        // distance of Long.MAX_VALUE would overflow.
        if (Long.MAX_VALUE - System.currentTimeMillis() <= ((s_2) builder.c).g) {
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }
        l0_2 workRequest = (l0_2) builder.b();
        workManager.getClass();
        // The enqueue result is observed with this instance, so its state arrives in b().
        d5.k tracer = workManager.r.m;
        String str2 = "enqueueUniquePeriodic_".concat("software.pelvivia.android.mpd.UpdatesChecker");
        i4.g0_2 serialTaskExecutor = (i4.g0_2) workManager.t.q;
        Intrinsics.checkNotNullExpressionValue(serialTaskExecutor, "getSerialTaskExecutor(...)");
        ((androidx.lifecycle.g0_2) a.a_2.J(tracer, str2, serialTaskExecutor, new e5.b0_2(0, workManager, workRequest)).a).f(this);
    }

    /**
     * While checkJob is set, further calls start nothing and getStatusText reports a check in
     * progress. The second job launched here is not tracked.
     */
    public final void startUpdateCheck() {
        if (this.checkJob != null) {
            return;
        }
        this.checkJob = va.v_2.q(this.scope, null, null, new AppStartupJob(this, null, 1), 3);
        va.v_2.q(this.scope, null, null, new BackgroundJob(this, null, 9), 3);
    }

    /**
     * A running check outranks any stored result. An UpdateResult subtype other than success or
     * failure reaches the throw.
     */
    public final CharSequence getStatusText() {
        g1_2 job = this.checkJob;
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
            throw new i0_2(0);
        }
    }

    /**
     * A result replaces the stored one only when its checkTime is strictly later. An equal or
     * older result is dropped without notifying anyone.
     */
    public static final void updateResult(UpdateChecker updateChecker, UpdateResult updateResult) {
        Date date;
        UpdateResult updateResult2 = updateChecker.checkResult;
        if (updateResult2 != null) {
            date = updateResult2.checkTime;
        } else {
            date = null;
        }
        if (date == null || updateResult.checkTime.compareTo(date) > 0) {
            updateChecker.checkResult = updateResult;
            UpdateSuccessResult updateSuccessResult = updateResult instanceof UpdateSuccessResult ? (UpdateSuccessResult) updateResult : null;
            if (updateSuccessResult != null) {
                VersionInfo versionInfo = updateSuccessResult.versionInfo;
                if (versionInfo != null) {
                    MpdStandaloneApp context = updateChecker.context;
                    UpdateManager updateManager = new UpdateManager(context, updateChecker.workManager, versionInfo, AppUtils.getUpdateFile(context, versionInfo));
                    UpdateManager updateManager2 = (UpdateManager) updateChecker.updatesByVersion.get(Integer.valueOf(versionInfo.versionCode));
                    if (updateManager2 == null) {
                        // New versions are listed from 832 up, so 832 itself is kept even though
                        // isUpdateAvailable counts only codes above it.
                        if (versionInfo.versionCode >= 832) {
                            updateChecker.addUpdate(updateManager);
                        }
                    } else if (!Intrinsics.areEqual(updateManager2.versionInfo, updateManager.versionInfo)) {
                        // When the same code arrives with any differing VersionInfo field, the old
                        // entry's download is cancelled, its install session abandoned and its
                        // file deleted. Listeners are then told it failed, before the new entry is
                        // added. An identical entry is kept and the new manager is dropped.
                        UpdateManager updateManager3 = (UpdateManager) updateChecker.updatesByVersion.remove(Integer.valueOf(updateManager2.versionInfo.versionCode));
                        if (updateManager3 != null) {
                            updateManager3.removeListener(updateChecker);
                            updateManager3.cancelDownload();
                            updateManager3.abandonInstallSession();
                            try {
                                // A failed delete is ignored so the replacement still goes ahead.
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
            updateChecker.notifyListeners();
        }
    }

    public static CharSequence formatRelativeTime(Date date) {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - date.getTime();
        long remainder = elapsed % 10000;
        // Floor modulo: a negative remainder is moved into [0, 10000)
        long roundedOff = remainder + (10000 & (((remainder ^ 10000) & (-remainder | remainder)) >> 63));
        // Worked numbers: 27,300 ms elapsed leaves 7,300, so "now" is moved back to 20,000 ms
        // after the date, and the text steps in 10 s units. A date 3,000 ms in the future gives a
        // remainder of 7,000 and a reference point 10,000 ms before the date.
        CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(date.getTime(), currentTimeMillis - (int) roundedOff, 0);
        Intrinsics.checkNotNullExpressionValue(relativeTimeSpanString, "getRelativeTimeSpanString(...)");
        return relativeTimeSpanString;
    }
}
