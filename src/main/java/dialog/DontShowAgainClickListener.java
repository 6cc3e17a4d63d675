package dialog;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function0;

/**
 * Positive button of a confirmation dialog with a "don't show again" checkbox: when the box is
 * ticked, dontShowAgain runs first; then the confirm action runs and the dialog closes.
 */
public final class DontShowAgainClickListener implements View.OnClickListener {
    public final CheckBox checkbox;
    public final Function0 dontShowAgain;
    public final Function0 confirm;
    public final AlertDialog dialog;

    public DontShowAgainClickListener(CheckBox checkbox, Function0 dontShowAgain, Function0 confirm, AlertDialog dialog) {
        this.checkbox = checkbox;
        this.dontShowAgain = dontShowAgain;
        this.confirm = confirm;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.checkbox.isChecked()) {
            this.dontShowAgain.invoke();
        }
        this.confirm.invoke();
        this.dialog.dismiss();
    }
}
