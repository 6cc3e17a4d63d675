/*
 * Runs once a dialog is shown, with kind selecting the setup. Kind 0 treats owner, primary and
 * secondary as the streaming fragment, its content view and its arguments. It binds the views,
 * then either registers a ServerEventListener and fills the fields, or dismisses the dialog. Any
 * other kind treats them as an AlertDialog and two Function0 actions, and hands all of them to a
 * DontShowAgainClickListener on the positive button.
 */
package app.streaming;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import dialog.DontShowAgainClickListener;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdServer;

/**
 * Kind 0 wires the streaming fragment once its dialog is shown. Any other value adds don't-show-again
 * handling to an alert dialog's positive button.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;

    /**
     * The meaning of owner, primary and secondary depends on kind; a mismatched kind makes the
     * casts in onShow throw ClassCastException.
     */
    public final Object owner;

    public final Object primary;

    public final Object secondary;

    public DialogShowListener(Object owner, Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        CheckBox checkbox;
        View positiveButton;
        switch (kind) {
            case 0: {
                HttpStreamingFragment fragment = (HttpStreamingFragment)owner;
                View view = (View)primary;
                Bundle arguments = (Bundle)secondary;
                fragment.bindViews(view, arguments);
                // With a server the fields are filled from it; without one, the dialog is
                // dismissed instead.
                if (fragment.hasServer) {
                    MpdServer server = fragment.server;
                    if (server != null) {
                        // The listener is kept on the fragment and repopulates the fields each
                        // time the server reports changed ServerInfo.
                        ServerEventListener listener = new ServerEventListener(fragment);
                        fragment.serverListener = listener;
                        server.addObserver(listener);
                    }
                    fragment.populateFields();
                } else {
                    fragment.dismiss();
                }
                break;
            }
            default: {
                AlertDialog alertDialog = (AlertDialog)owner;
                kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0)primary;
                kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0)secondary;
                checkbox = (CheckBox)alertDialog.findViewById(R.id.dont_show_again);
                // If the layout has no such checkbox, or the positive button is absent, the dialog
                // keeps its default positive-button behavior.
                if (checkbox != null) {
                    checkbox.setVisibility(View.VISIBLE);
                    positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // Setting a click listener on the button replaces the dialog's own handler, so
                    // the dialog no longer dismisses itself on that click unless the new listener
                    // does.
                    if (positiveButton != null)
                        positiveButton.setOnClickListener(new DontShowAgainClickListener(checkbox, firstAction, secondAction, alertDialog));
                }
                break;
            }
        }
    }
}
