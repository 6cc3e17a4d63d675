/*
 * Routes dialog clicks to one of several owners, chosen by kind: opening a help URL, running a
 * menu command, leaving the server picker, resetting settings, choosing a play order, going back
 * from a panes activity, or running a runnable from a list. The owner is cast to the type its kind
 * expects, so the constructor's two arguments must agree. The clicked index which is read only by
 * the menu, play-order and runnable branches.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import actions.ActionMenu;
import actions.MenuAction;
import actions.SelectionListAdapter;
import app.config.AppSettings;
import app.config.PlaybackMode;
import widget.WidgetHelpers;
import actions.MenuCommand;
import app.theme.ui.AppTheme;
import app.ui2.PlayQueueFragment;
import app.ui2.ServerEditFragment;
import app.result.StreamUtils;
import app.widget.ServerSelectionActivity;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdServersActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.panes.BasePanesActivity;
import software.pelvivia.android.mpd.server.ServerAdapter;
import software.pelvivia.android.mpd.settings.SettingsActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object owner;

    public DialogClickHandler(int i, Object obj) {
        kind = i;
        this.owner = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                UrlQueueController controller = (UrlQueueController) owner;
                // The help link string comes from the controller's activity resources and is
                // opened in that same context.
                Context mContext = controller.activity;
                String string = mContext.getString(R.string.open_url_dialog_help_url);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                app.ui4.UrlOpener.openUrl(mContext, string);
                break;
            case 1:
                ActionMenu _this = (ActionMenu) owner;
                SelectionListAdapter selectionListAdapter = _this.adapter;
                // A missing adapter, a null item or an item without a command ignores the click;
                // otherwise the command receives the menu's actionContext.
                if (selectionListAdapter != null) {
                    MenuAction item = selectionListAdapter.getItem(which);
                    MenuCommand command;
                    if (item != null && (command = item.command) != null) {
                        command.setAdapter(_this.actionContext);
                    }
                }
                break;
            case 2:
                ServerSelectionActivity serverSelectionActivity = (ServerSelectionActivity) owner;
                ServerAdapter serverAdapter = serverSelectionActivity.adapter;
                // With at least one saved server the server list is shown; with none, the browse
                // activity is started instead. Both paths finish this activity, and a missing
                // adapter throws.
                if (serverAdapter != null) {
                    if (serverAdapter.allItems.size() != 0) {
                        int i = MpdServersActivity.initialResultCode;
                        StreamUtils.showServers(serverSelectionActivity);
                        serverSelectionActivity.finish();
                        break;
                    } else {
                        serverSelectionActivity.startActivity(new Intent(serverSelectionActivity, MpdBrowseActivity.class).setAction("android.intent.action.VIEW").setFlags(872415232));
                        serverSelectionActivity.finish();
                        break;
                    }
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
            case 3:
                Activity activity = (SettingsActivity) owner;
                HashMap screens = SettingsActivity.fragmentCache;
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                AppSettings settings = WidgetHelpers.getSettings();
                // The theme is read before the preferences are cleared so a change can be detected
                // afterwards; any exception from clearing is swallowed and the activity is still
                // recreated.
                AppTheme style = settings.getAppTheme();
                try {
                    settings.prefs.edit().clear().apply();
                } catch (Exception e) {
                }
                // The broadcast is sent only when the theme after the reset is a different
                // reference from the one before.
                if (style != settings.getAppTheme()) {
                    AppSettings.sendThemeChangedBroadcast();
                }
                activity.recreate();
                break;
            case 5:
                AppSettings appSettings = (AppSettings) owner;
                int[] iArr = PlayQueueFragment.QUEUE_ACTION_IDS;
                // A null dialog throws here, before any setting changes. The clicked index then
                // picks the mode from PlaybackMode.modes, and its name is stored under the
                // playOrder key.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "d");
                PlaybackMode playbackMode = (PlaybackMode) PlaybackMode.modes.get(which);
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackMode, "mode");
                appSettings.setString(appSettings.keys.playOrder, playbackMode.name());
                dialog.dismiss();
                break;
            case 4:
                BasePanesActivity panesActivity = (BasePanesActivity) owner;
                int i3 = ServerEditFragment.defaultMode;
                dialog.dismiss();
                panesActivity.goBack();
                break;
            default:
                // The owner is a list of Runnables indexed by the clicked position; an index
                // outside the list or a null entry does nothing. Example: with three runnables,
                // which = 2 runs the last one and which = 3 is ignored.
                ArrayList arrayList = (ArrayList) owner;
                int indexOf = which;
                if (indexOf >= 0 && indexOf < arrayList.size()) {
                    Runnable runnable = (Runnable) arrayList.get(indexOf);
                    if (runnable != null) {
                        runnable.run();
                        break;
                    }
                }
                break;
        }
    }
}
