package search;

import androidx.preference.Preference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Applied to every preference when the settings search is cleared. 14: shows it again.
 */
public final class ResetFilter implements Function1<Preference, Unit> {
    public final int kind;

    public ResetFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Preference preference) {
        preference.setVisible(true);
        return Unit.INSTANCE;
    }
}
