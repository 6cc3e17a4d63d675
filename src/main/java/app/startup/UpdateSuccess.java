package app.startup;

import app.handlers.IntentHandler;

/**
 * Success counterpart of UpdateFailure. q() always returns true here.
 */
public final class UpdateSuccess extends IntentHandler {
    @Override // app.handlers.IntentHandler
    public final boolean q() {
        return true;
    }

    public UpdateSuccess(Cloneable cloneable, Object obj, int kind) {
        super(cloneable, obj, kind);
    }
}
