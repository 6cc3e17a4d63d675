package app.startup;

import app.handlers.IntentHandler;

/**
 * Success counterpart of UpdateFailure. isSuccess() always returns true here.
 */
public final class UpdateSuccess extends IntentHandler {
    @Override // app.handlers.IntentHandler
    public final boolean isSuccess() {
        return true;
    }

    public UpdateSuccess(Cloneable cloneable, Object obj, int kind) {
        super(cloneable, obj, kind);
    }
}
