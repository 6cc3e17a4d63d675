/*
 * Runs one job chosen by an integer action code. Action 0 starts a single-thread executor that
 * runs action 1, and action 1 applies the default preference pages through a mode-0
 * SwitchingExecutor. Action 2 syncs the app locales once and then enables the holder service so
 * that later runs skip the sync. Action 4 rebuilds shortcuts from the MPD objects their ids point
 * to, and any code outside 0 to 4 opens the location source settings screen.
 */
package app.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Log;

import j.a0_2;
import j.m_2;
import j.n_2;
import j.p_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import software.pelvivia.android.mpd.data.MpdObjects;

import app.db.server.MpdUri;

import app.util3.AppUtils;

/**
 * Runnable that performs the action selected by its action code.
 */
public final class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run; there is no range check, so an unexpected value falls through to
     * the settings activity.
     */
    public final int action;
    public final Context context;

    public BackgroundTask(Context context, int action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0 -> { // Run action 1 on a single background thread
                // Core size 0, at most one thread and a zero keep-alive give one worker that is
                // not kept once its queue drains, so action 1 runs off the calling thread.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>())
                        .execute(new BackgroundTask(context, 1));
            }
            case 1 -> {
                // Mode 0 runs every task handed to it immediately on the current thread, so any
                // work that applyDefaults passes to this executor finishes before run returns.
                var executor = new SwitchingExecutor(0);
                PreferencePages.applyDefaults(context, executor, PreferencePages.defaultPages, false);
            }
            case 2 -> {
                // While the locales holder service is not enabled, sync the app locales once and enable it
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) &&
                        (context.getPackageManager().getComponentEnabledSetting(
                                new ComponentName(
                                        context,
                                        "androidx.appcompat.app.AppLocalesMetadataHolderService"))
                                != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)) {

                    q0.d_2 locales;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Ask the locale service of the first delegate that still has a context
                        Object localeManager = null;
                        w.a_2 iterator = new w.a_2(p_2.v);
                        while (iterator.hasNext()) {
                            // An entry whose referent has been collected yields null and is
                            // skipped, and the first delegate with a non-null context supplies the
                            // locale service.
                            p_2 delegate = (p_2) ((WeakReference) iterator.next()).get();
                            if (delegate == null) {
                                continue;
                            }
                            Context delegateContext = ((a0_2) delegate).z;
                            if (delegateContext != null) {
                                localeManager = delegateContext.getSystemService("locale");
                                break;
                            }
                        }
                        // If no live delegate has a context, the locales fall back to q0.d_2.b.
                        if (localeManager != null) {
                            LocaleList list = n_2.a(localeManager);
                            locales = new q0.d_2(new q0.g_2(list));
                        } else {
                            locales = q0.d_2.b;
                        }
                    } else {
                        locales = p_2.r;
                        if (locales == null) {
                            locales = q0.d_2.b;
                        }
                    }

                    // No application locales are set: apply the language tags read for this context
                    if (locales.a.isEmpty()) {
                        var tag = i0.d_2.h(context);
                        Object localeService = context.getSystemService("locale");
                        // Without a locale service nothing is applied, but the component is still
                        // enabled below, so this sync is not attempted again.
                        if (localeService != null) {
                            n_2.b(localeService, m_2.a(tag));
                        }
                    }

                    // Enabling the component makes the outer check fail on later runs, which keeps
                    // the sync to a single run; DONT_KILL_APP asks that the process is not killed
                    // for the change.
                    context.getPackageManager().setComponentEnabledSetting(
                            new ComponentName(
                                    context,
                                    "androidx.appcompat.app.AppLocalesMetadataHolderService"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                }
                // Set on every run of action 2, including below Tiramisu and when the component
                // was already enabled.
                p_2.u = true;
            }
            case 3 -> k0.f_2.R(context);
            case 4 -> {
                // When this returns false, no shortcut is rebuilt and j0 is not called.
                if (k0.f_2.O(context)) {
                    List<k0.d_2> shortcutInfoCompatList = new ArrayList<>();
                    for (k0.d_2 entry : (Iterable<k0.d_2>) k0.f_2.E(context)) {
                        // Find the object the shortcut points to
                        var mpdObject = MpdObjects.lookupObjectByUri(new MpdUri(entry.b));
                        // An entry whose id no longer resolves to an object is left out of the
                        // list passed to j0.
                        if (mpdObject != null) {
                            k0.d_2 shortcutInfoCompat = null;
                            // Rebuild the shortcut from the object
                            try {
                                shortcutInfoCompat = AppUtils.buildShortcutInfo(context, mpdObject);
                            } catch (IllegalArgumentException e) {
                                // Retry, keeping the shortcut's current label
                                try {
                                    // Only an IllegalArgumentException from the first build leads
                                    // to this retry with entry.e as the label; any other
                                    // exception, or a failed retry, is logged and the entry is
                                    // dropped.
                                    shortcutInfoCompat = AppUtils.buildShortcut(context, mpdObject, entry.e.toString());
                                } catch (Exception e2) {
                                    Log.e("a", "Failed to update shortcut id = " + entry.b + ", label = \"" + entry.e + "\"", e2);
                                }
                            } catch (Exception e) {
                                Log.e("a", "Failed to update shortcut id = " + entry.b + ", label = \"" + entry.e + "\"", e);
                            }

                            if (null != shortcutInfoCompat) {
                                shortcutInfoCompatList.add(shortcutInfoCompat);
                            }
                        }
                    }
                    // Called even with an empty list when no entry could be rebuilt.
                    k0.f_2.j0(context, shortcutInfoCompatList);
                }
            }
            default -> context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}
