package app.buttons;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/**
 * Dialog button listener that runs action when the button is clicked. kind tells the buttons
 * apart (0 positive, 1 negative) and does not change what is done.
 */
public final class ButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ButtonListener(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        action.invoke();
    }
}
