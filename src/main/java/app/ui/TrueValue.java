/*
 * A Choice that always yields Boolean.TRUE; TRUE passes a string resource and a color attribute as
 * start and length. Any two instances are equal and share one hash code.
 */
package app.ui;

import software.pelvivia.android.mpd.R;

public final class TrueValue extends Choice {
    public TrueValue(int titleId, int colorId) {
        super(titleId, colorId);
    }

    public static final TrueValue TRUE = new TrueValue(R.string.playlist_preset_on,
            R.attr.appIconColorChecked);

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TrueValue))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return -183219685;
    }

    @Override
    public String toString() {
        return "TrueValue";
    }

    @Override
    public Object valueAt(int splitIdx) {
        return Boolean.TRUE;
    }
}
