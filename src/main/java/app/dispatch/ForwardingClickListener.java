package app.dispatch;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A confirm-dialog callback that forwards to a dialog click listener. Kind 15 is the queue clear
 * confirmation: it clicks the pending listener's first choice, as if the dialog had none.
 */
public final class ForwardingClickListener implements Function0 {
    public final int kind;
    public final Object target;

    public ForwardingClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        ((DialogInterface.OnClickListener) this.target).onClick(null, 0);
        return Unit.INSTANCE;
    }
}
