/*
 * Immutable pair of an int and an arbitrary object, both set once in the constructor and exposed
 * as public final fields.
 */
package app.ui2;

import android.view.View;

public final class IndexedValue {

    public final int first;
    public final Object second;

    public IndexedValue(int first, Object second) {
        this.first = first;
        this.second = second;
    }

    private final void applyAlpha(View view, float value) {
    }

    private final void applyTranslation(View view, float value) {
    }

    private final void applyScale(View view, float value) {
    }
}
