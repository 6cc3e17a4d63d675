/*
 * Runs one of two commands on the RadioStation held in an ItemMenu's item2 slot, chosen by the
 * mode fixed at construction.
 */
package actions;

import androidx.annotation.Nullable;

import java.util.List;

import app.ui3.ActionDialogManager;
import app.radio.RadioStationManager;
import widget.WidgetHelpers;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.server.MpdServer;

public final class ActionClickHandler extends MenuCommand {

    /** 0: remove the station and hand it to the server, otherwise: edit the station. */
    public final int mode;
    /**
     * Menu whose item2 must hold a RadioStation; both branches cast it without a check.
     */
    public final ItemMenu sources;

    public ActionClickHandler(ItemMenu target, int mode) {
        this.mode = mode;
        sources = target;
    }

    @Override
    public final void setAdapter(@Nullable ActionContext actionContext) {
        switch (mode) {
        case 0: {
            final RadioStationManager ra = WidgetHelpers.getRadioStations();
            RadioStation radioStation = (RadioStation) sources.item2;
            // Deletion goes through the shared station manager even when actionContext is null;
            // only the server hand-off below needs a context.
            ra.deleteStations(actionContext, List.of(radioStation));
            MpdServer server = null;
            // The server is reached through the context's client helper; with no context or no
            // helper, the station is deleted and nothing is sent.
            if (actionContext != null) {
                final ActionDialogManager dialogManager = actionContext.getClientHelper();
                if (dialogManager != null) {
                    server = dialogManager.server;
                }
            }
            if (server != null) {
                server.addMpdObjects(List.of(radioStation));
            }
            return;
        }
        default:
            ((RadioStation) sources.item2).invokeAction(actionContext, R.id.action_edit);
            return;
        }
    }
}
