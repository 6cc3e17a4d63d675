/*
 * Handles the add and replace entries of a kind-0 ItemMenu. It decides replace from the action id,
 * then picks the menu's matching success and failure message ids. Finally it asks the client
 * helper to queue the preset, using the configured queue position, the queue option and the
 * preset's own options. Without a client helper the click does nothing.
 */
package actions;

import app.config.AppSettings;
import app.result.StreamUtils;
import app.ui3.ActionDialogManager;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.PresetAllTracks;
import widget.WidgetHelpers;

public final class QueueAction2 extends MenuCommand {
    public final int actionId;
    public final ItemMenu menu;

    public QueueAction2(ItemMenu itemMenu, int i) {
        this.menu = itemMenu;
        this.actionId = i;
    }

    @Override
    public final void setAdapter(ActionContext actionContext) {
        Intrinsics.checkNotNullParameter(actionContext, "actionContext");
        MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
        AppSettings settings = WidgetHelpers.getClient();
        // Only R.id.action_replace means replace. Any other id, such as action_add, adds.
        boolean z = this.actionId == R.id.action_replace;
        ActionDialogManager clientHelper = actionContext.getClientHelper();
        if (clientHelper != null) {
            ItemMenu itemMenu = this.menu;
            // This cast holds only for menus built from a PresetAllTracks, which are kind 0.
            PresetAllTracks dirEntry = (PresetAllTracks) itemMenu.item2;
            int replaceQueueForObject = itemMenu.tracksReplaceQueueSuccess;
            int replaceQueueForObject2 = itemMenu.tracksReplaceQueueFailure;
            // The replace message ids are the defaults and are swapped for the add ids when
            // adding.
            if (!z) {
                replaceQueueForObject = itemMenu.tracksAddQueueSuccess;
                replaceQueueForObject2 = itemMenu.tracksAddQueueFailure;
            }
            clientHelper.replaceQueueForObject(actionContext, dirEntry, z, settings.getAddToQueuePosition(), settings.getQueueOption(), dirEntry.options, replaceQueueForObject, replaceQueueForObject2, StreamUtils.createHandler(actionContext, z));
        }
    }
}
