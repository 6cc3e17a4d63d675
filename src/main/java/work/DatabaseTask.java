package work;

import android.content.DialogInterface;

import app.ui2.PlayerOptionsFragment;
import app.ui2.PresetEditFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One deferred action per kind. Kind 13 tells the preset editor of a changed player option.
 * Kind 16 is the positive answer of the replace queue confirmation: it runs the queue listener as
 * the unconfirmed path does, with no dialog and 0.
 */
public final class DatabaseTask implements Function0 {
    public final int kind;
    public final Object target;

    public DatabaseTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 16:
                ((DialogInterface.OnClickListener) this.target).onClick(null, 0);
                return Unit.INSTANCE;
            case 13:
                // A preset player option changed: the preset editor's action mode is refreshed, so
                // its save follows hasPendingChanges.
                ((PresetEditFragment) ((PlayerOptionsFragment) this.target).getParentFragment()).requestParentClose();
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("DatabaseTask kind " + this.kind + " is not written");
        }
    }
}
