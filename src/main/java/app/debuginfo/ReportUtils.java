/*
 * Builds a newline-separated plain-text report of the app and device for diagnostics. It gathers
 * display metrics, and on API 31+ the metrics of a context made for display 0 as the window line.
 * It also reads the update worker's WorkInfo from WorkManager, waiting for the result on the
 * calling thread, plus the MPD version list and migration flag data from an optional
 * DiagnosticsLoader. These are appended in a fixed order and finished with platform build fields,
 * and every entry ends with a newline.
 */
package app.debuginfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import app.diagnostics.DiagnosticsLoader;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.db.FlagData;
import software.pelvivia.android.mpd.update.UpdatesCheckWorker;

public abstract class ReportUtils {

    public static final String buildDeviceReport(Context context, DiagnosticsLoader diagnosticsLoader) {
        Display display;
        java.util.List list;
        FlagData flagData;
        Resources resources;
        Context createDisplayContext = null;
        // Below API 31 createDisplayContext stays null, so windowMetrics is null and no Window
        // line is printed.
        if (Build.VERSION.SDK_INT >= 31) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(DisplayManager.class);
            // A missing DisplayManager or no display with id 0 also leaves the display context
            // null.
            if (displayManager != null && (display = displayManager.getDisplay(0)) != null) {
                createDisplayContext = context.createDisplayContext(display);
            }
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        DisplayMetrics windowMetrics;
        if (createDisplayContext != null && (resources = createDisplayContext.getResources()) != null) {
            windowMetrics = resources.getDisplayMetrics();
        } else {
            windowMetrics = null;
        }
        // Uses the app singleton rather than the passed context to obtain WorkManager.
        WorkManager workManager = WorkManager.getInstance(MpdStandaloneApp.getInstance());
        UUID workId = UpdatesCheckWorker.WORK_ID;
        // get() blocks this thread until WorkManager's status lookup finishes. A null result is
        // handled below and printed as "null".
        WorkInfo workInfo;
        try {
            workInfo = workManager.getWorkInfoById(workId).get();
        } catch (Exception e) {
            workInfo = null;
        }
        // A missing loader or missing MPD version list both become the shared empty list, which prints
        // as "Unknown".
        if (diagnosticsLoader == null || (list = diagnosticsLoader.mpdVersions) == null) {
            list = Collections.emptyList();
        }
        // flagData stays null without a loader or without flag data, which turns off the migration
        // section further down.
        if (diagnosticsLoader == null || (flagData = diagnosticsLoader.flagData) == null) {
            flagData = null;
        }
        boolean hasCurrentMigration;
        if (flagData != null) {
            flagData.getValue();
            int vCode = flagData.getV_code();
            flagData.getR_code();
            new Date(flagData.getTime());
            // The migration section is shown only when the stored v_code equals 832, the same
            // version code printed in the report.
            hasCurrentMigration = vCode == 832;
        } else {
            hasCurrentMigration = false;
        }
        StringBuilder sb = new StringBuilder();
        Date date = new Date();
        sb.append("Date: " + date);
        sb.append('\n');
        sb.append("Package: " + context.getPackageName());
        sb.append("\nVersion name: " + "mafa-3.2.1" + "\nVersion code: " + 832 + "\n");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ActivityManager.class);
        // Prints "App mem: 0 MB" when no ActivityManager is available.
        sb.append("App mem: " + (activityManager != null ? activityManager.getMemoryClass() : 0) + " MB");
        sb.append('\n');
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        int displayDpi = displayMetrics.densityDpi;
        sb.append("Display: " + displayWidth + "x" + displayHeight + ", " + displayDpi + " DPI");
        sb.append('\n');
        // The Window line appears only when window metrics exist and differ from the resource
        // metrics, for example 1080x2400 against 1080x2200. Equal metrics add nothing.
        if (!displayMetrics.equals(windowMetrics) && windowMetrics != null) {
            int windowWidth = windowMetrics.widthPixels;
            int windowHeight = windowMetrics.heightPixels;
            int windowDpi = windowMetrics.densityDpi;
            sb.append("Window: " + windowWidth + "x" + windowHeight + ", " + windowDpi + " DPI");
            sb.append('\n');
        }
        // Prints "Update check worker: null" when the lookup failed or found no work.
        sb.append("Update check worker: " + (workInfo != null ? workInfo.getState().name() : null));
        sb.append('\n');
        // Next run and stop reason are reported only for ENQUEUED work. The stop reason is added
        // only after at least one run attempt.
        if (workInfo != null && workInfo.getState() == WorkInfo.State.ENQUEUED) {
            sb.append("Next run: " + new Date(workInfo.getNextScheduleTimeMillis()));
            sb.append('\n');
            if (workInfo.getRunAttemptCount() > 0) {
                int stopReason = workInfo.getStopReason();
                // Readable name of the worker's stop reason code
                String name;
                switch (stopReason) {
                    case -512:
                        name = "UNKNOWN";
                        break;
                    case -256:
                        name = "NOT_STOPPED";
                        break;
                    case -128:
                        name = "FOREGROUND_SERVICE_TIMEOUT";
                        break;
                    case 1:
                        name = "CANCELLED_BY_APP";
                        break;
                    case 2:
                        name = "PREEMPT";
                        break;
                    case 3:
                        name = "TIMEOUT";
                        break;
                    case 4:
                        name = "DEVICE_STATE";
                        break;
                    case 5:
                        name = "CONSTRAINT_BATTERY_NOT_LOW";
                        break;
                    case 6:
                        name = "CONSTRAINT_CHARGING";
                        break;
                    case 7:
                        name = "CONSTRAINT_CONNECTIVITY";
                        break;
                    case 8:
                        name = "CONSTRAINT_DEVICE_IDLE";
                        break;
                    case 9:
                        name = "CONSTRAINT_STORAGE_NOT_LOW";
                        break;
                    case 10:
                        name = "QUOTA";
                        break;
                    case 11:
                        name = "BACKGROUND_RESTRICTION";
                        break;
                    case 12:
                        name = "APP_STANDBY";
                        break;
                    case 13:
                        name = "USER";
                        break;
                    case 14:
                        name = "SYSTEM_PROCESSING";
                        break;
                    case 15:
                        name = "ESTIMATED_APP_LAUNCH_TIME_CHANGED";
                        break;
                    default:
                        // Codes without a name print as their decimal number, for example 99
                        // becomes "99".
                        name = Integer.toString(stopReason, 10);
                        break;
                }
                sb.append("Stop reason: ".concat(name));
                sb.append('\n');
            }
        }
        // An empty list prints "Unknown". Otherwise the list's toString, for example "[0.23.5]".
        sb.append("MPD versions: " + (!list.isEmpty() ? list.toString() : "Unknown"));
        sb.append('\n');
        // Needs the matching v_code and a non-empty value, and then prints the migration time
        // followed by the raw value text.
        if (hasCurrentMigration && flagData.getValue() != null && flagData.getValue().length() > 0) {
            sb.append("DB Migration: " + new Date(flagData.getTime()));
            sb.append('\n');
            sb.append(flagData.getValue());
            sb.append('\n');
        }
        // The minor API version (Build.VERSION.SDK_INT_FULL, API 36) is not in the SDK this is
        // built with, so the version prints with minor 0, for example "34.0".
        sb.append("Device API version: " + Build.VERSION.SDK_INT + "." + 0);
        sb.append('\n');
        // RELEASE_OR_CODENAME only exists from API 30, so older devices omit the Release line.
        if (Build.VERSION.SDK_INT >= 30) {
            sb.append("Release: " + Build.VERSION.RELEASE_OR_CODENAME);
            sb.append('\n');
        }
        // Language tag of the default locale, for example "en-US".
        sb.append("Device language: " + Locale.getDefault().toLanguageTag());
        sb.append('\n');
        sb.append("Device manufacturer: " + Build.MANUFACTURER);
        sb.append('\n');
        sb.append("Device model: " + Build.MODEL);
        sb.append('\n');
        // Build.DISPLAY holds the build ID string, which is why it is labelled "Build ID".
        sb.append("Build ID: " + Build.DISPLAY);
        sb.append('\n');
        return sb.toString();
    }
}
