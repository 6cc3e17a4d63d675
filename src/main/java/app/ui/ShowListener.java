/*
 * When a dialog is shown, resizes the owner dialog passed at construction to fit the screen. Every
 * kind ends with that same fit call, and kind 0 first throws if the owner is null.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.Objects;

import androidx.appcompat.app.AlertDialog;
import app.ui4.AndroidUtils;

import software.pelvivia.android.mpd.help.HelpActivity;

public final class ShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final AlertDialog dialogOwner;

    /**
     * The parameters come in the opposite order to the fields: the dialog first, then kind.
     */
    public ShowListener(AlertDialog dialogOwner, int kind) {
        this.kind = kind;
        this.dialogOwner = dialogOwner;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                Objects.toString(this.dialogOwner);
                kotlin.jvm.internal.Intrinsics.checkNotNull(dialogOwner);
                // Fits the stored owner, not the dialogInterface argument.
                AndroidUtils.fitDialogToScreen(dialogOwner);
                break;
            case 1:
                int state = HelpActivity.DEFAULT_STATE;
                AndroidUtils.fitDialogToScreen(dialogOwner);
                break;
            default:
                AndroidUtils.fitDialogToScreen(dialogOwner);
        }
    }
}
