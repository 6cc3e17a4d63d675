package app.ui3;

import app.config.IntPreference;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Both variants clear pendingFlag on target and return Unit, so the variant does not change the
 * effect.
 */
public final class ReloadAction implements Function0 {

    public final IntPreference target;
    public final int variant;

    public ReloadAction(IntPreference target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                IntPreference pref = this.target;
                pref.setBoolean(pref.keys.pendingFlag, false);
                break;
            default:
                pref = target;
                pref.setBoolean(pref.keys.pendingFlag, false);
                break;
        }
        return Unit.INSTANCE;
    }
}
