/*
 * Click listener shared by a row's two buttons: kind 0 sends the row to the binder's primary
 * action, and any other kind sends it to the secondary action.
 */
package app.ui2;

import android.view.View;

public final class RowButtonListener implements View.OnClickListener {
    public final int kind;
    public final ButtonRowBinder binder;
    public final ButtonRow row;

    public RowButtonListener(final ButtonRowBinder binder, final ButtonRow row, final int kind) {
        this.kind = kind;
        this.binder = binder;
        this.row = row;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                this.binder.primaryAction.accept(this.row);
                return;
            }
            default: {
                this.binder.secondaryAction.accept(this.row);
                return;
            }
        }
    }
}
