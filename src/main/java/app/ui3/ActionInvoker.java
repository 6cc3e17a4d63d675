/*
 * Adapts a dialog dismissal to a Kotlin no-argument function. invoke calls dismissDialog2 on the
 * held ActionContext and returns Unit. Every variant value takes the same path, including values
 * outside 0 to 2.
 */
package app.ui3;

import actions.ActionContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class  ActionInvoker implements Function0 {

    public final ActionContext view;
    public final int variant;

    public  ActionInvoker(ActionContext view, int variant) {
        this.variant = variant;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                view.dismissDialog2();
                break;
            case 1:
                view.dismissDialog2();
                break;
            case 2:
                view.dismissDialog2();
                break;
            default:
                view.dismissDialog2();
                break;
        }
        return Unit.INSTANCE;
    }
}
