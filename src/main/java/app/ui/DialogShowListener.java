/*
 * Finishes setting up a dialog once it is on screen, with the branch chosen by kind. Kinds 0 and 1
 * fit the dialog to the screen and move the neutral button's click handling to an
 * ActionClickListener. Kind 2 fits the dialog and forwards the show event to an ActionMenu. Kind 3
 * registers a server observer. Any other kind binds the server-selection activity's status text,
 * list and adapter to the dialog's content views. This setup runs in onShow because an
 * AlertDialog's buttons and content views can be looked up once it has been shown.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import actions.ActionMenu;
import app.favorites.ActionClickListener;
import app.observers.PartitionMenuController;
import app.observers.ServerEventListener2;
import app.ui4.AndroidUtils;
import app.widget.ServerItemClickListener;
import app.widget.ServerSelectionActivity;
import kotlin.UninitializedPropertyAccessException;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerAdapter;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final Object host;
    public final Object payload;
    public final int kind;

    public DialogShowListener(int kind, Object host, Object payload) {
        this.kind = kind;
        this.host = host;
        this.payload = payload;
    }

    /**
     * Fixes kind to 4, which falls into the default branch; that branch expects the dialog as host
     * and the activity as payload.
     */
    public DialogShowListener(ServerSelectionActivity callback2, AlertDialog dialog) {
        this.kind = 4;
        this.host = dialog;
        this.payload = callback2;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AlertDialog diag;
        switch (kind) {
            case 0: {
                diag = (AlertDialog) host;
                BaseExtraDetailsFragment holder = (BaseExtraDetailsFragment) payload;
                AndroidUtils.fitDialogToScreen(diag);

                // Setting a View click listener on the button itself, rather than through the
                // builder, stops the dialog from dismissing itself when neutral is tapped.
                View neutral = diag.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutral != null)
                    neutral.setOnClickListener(new ActionClickListener(2, holder));

                return;
            }
            case 1: {
                diag = (AlertDialog) host;
                ExtraDetailsFragment host2 = (ExtraDetailsFragment) payload;
                AndroidUtils.fitDialogToScreen(diag);

                View neutral = diag.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutral != null)
                    neutral.setOnClickListener(new ActionClickListener(3, host2));

                return;
            }

            case 2: {
                diag = (AlertDialog) host;
                ActionMenu menuF = (ActionMenu) payload;
                AndroidUtils.fitDialogToScreen(diag);
                menuF.onShow(dialog);

                return;
            }

            case 3: {
                PartitionMenuController ctrl = (PartitionMenuController) host;
                ServerEventListener2 listener = (ServerEventListener2) payload;
                MpdServer server = ctrl.server;
                // With no server, no observer is added, so the listener receives no server events
                // for this dialog.
                if (server != null) {
                    server.addObserver(listener);
                }

                return;
            }

            default: {
                AlertDialog diag2 = (AlertDialog) host;
                ServerSelectionActivity host4 = (ServerSelectionActivity) payload;
                // If the content view is missing, nothing is bound and rootView is set to null.
                ViewGroup contentView = (ViewGroup) diag2.findViewById(android.R.id.content);

                ListView lv = null;
                ViewGroup parsedContentView = null;
                if (contentView != null) {
                    host4.statusView = (TextView) contentView.findViewById(R.id.message);
                    // Status text set before the dialog showed is buffered in statusText. It is
                    // applied now that statusView exists, then cleared so it is not applied a
                    // second time.
                    CharSequence message = host4.statusText;
                    if (message != null) {
                        host4.setStatusText(message);
                        host4.statusText = null;
                    }

                    lv = (ListView) contentView.findViewById(R.id.servers_list);
                    if (lv != null) {
                        ServerAdapter adapter = host4.adapter;
                        // The activity must have created its adapter before the dialog is shown,
                        // or this throws.
                        if (adapter == null)
                            throw new UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized");
                        lv.setAdapter(adapter);

                        AdapterView.OnItemClickListener clickListener = new ServerItemClickListener(
                                host4,
                                0);
                        lv.setOnItemClickListener(clickListener);
                    }
                    // Assigned even when the list view was not found, so listView can end up null.
                    host4.listView = lv;
                    parsedContentView = contentView;
                }

                host4.rootView = parsedContentView;
            }
        }
    }
}
