/*
 * Handles clicks for several views, choosing what happens by the kind fixed at construction. Kinds
 * 1 and 2 write an action-set name into the app settings, and kind 3 opens a package's store page
 * through a VIEW intent, logging a warning if that fails. Any other kind starts an update check.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.config.ActionSet;
import app.config.AppSettings;
import widget.WidgetHelpers;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick, so one class can serve several different buttons.
     */
    public final int kind;

    public ActionClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: {
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                AppSettings settings = WidgetHelpers.settings();
                ActionSet actionSet = ActionSet.AllActions;
                // Kind 1 stores "SingleAction" and kind 2 stores "AllActions" under the same
                // action-set key, so the most recent click decides the stored value.
                settings.setString(settings.keys.actionSetKey, "SingleAction");
                break;
            }
            case 2: {
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                AppSettings settings = WidgetHelpers.settings();
                ActionSet actionSet = ActionSet.AllActions;
                settings.setString(settings.keys.actionSetKey, "AllActions");
                break;
            }
            case 3: {
                final Context context = view.getContext();
                // Throws NullPointerException if the view has no context, before any URI or intent
                // is built.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                String uri = "https://f-droid.org/en/packages/";
                String pack = "org.musicpd";
                String logTag = "f";

                try {
                    // appendPath adds the package name as the last path segment of the base URI.
                    Uri built = Uri.parse(uri).buildUpon().appendPath(pack).build();
                    Intent intent = new Intent("android.intent.action.VIEW", built);
                    // startActivity throws ActivityNotFoundException when no app handles the VIEW
                    // intent; the catch below turns that into a logged warning instead of a crash.
                    context.startActivity(intent);
                } catch (Exception e) {
                    // The same URI is rebuilt only so the log message can include it.
                    Uri fDroidUri = Uri.parse(uri).buildUpon().appendPath(pack).build();
                    Log.w(logTag, "failed to open f-droid with url: " + fDroidUri, e);
                }
                break;
            }
            default: {
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                // Any other kind (4, the drawer header's version) checks for an update now; the
                // header's update button shows what it finds.
                app.getUpdateChecker().startUpdateCheck();
            }
        }

    }
}
