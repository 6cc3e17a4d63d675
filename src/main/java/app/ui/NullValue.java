/*
 * A single shared Choice that stands for leaving a value unchanged and yields no value for any
 * index.
 */
package app.ui;

import software.pelvivia.android.mpd.R;

public final class NullValue extends Choice {
    public static final NullValue INSTANCE = new NullValue(R.string.playlist_preset_unchanged, R.attr.appIconColorDisabled);

    /**
     * Every NullValue counts as equal, and the constant hashCode keeps hashing consistent with
     * that equality.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NullValue)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -487125566;
    }

    @Override
    public final String toString() {
        return "NullValue";
    }

    @Override
    public final Object valueAt(int splitIdx) {
        // Returns null whatever splitIdx is.
        return null;
    }

    public NullValue(int textRes, int colorAttr) {
        super(textRes, colorAttr);
    }
}
