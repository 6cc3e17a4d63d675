package app.ui2;

import app.config.AppSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The secondary actions of a server's delete confirmation, as the server list's own delete dialog
 * has them: kind 4 is the cancel button and does nothing, kind 5 turns the confirmation off and
 * kind 6 turns it on again.
 */
public final class DeleteDialogListener implements Function0<Unit> {
    public final ServersFragment fragment;
    public final int kind;

    public DeleteDialogListener(ServersFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final Unit invoke() {
        AppSettings settings = fragment.getSettings();
        switch (kind) {
            case 5:
                settings.prefs.edit().putBoolean(settings.keys.confirmServerDelete, false).apply();
                break;
            case 6:
                settings.prefs.edit().putBoolean(settings.keys.confirmServerDelete, true).apply();
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
