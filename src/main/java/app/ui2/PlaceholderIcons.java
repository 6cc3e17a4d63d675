package app.ui2;

import software.pelvivia.android.mpd.R;

/**
 * Art shown in a header until, or instead of, real album art.
 */
public final class PlaceholderIcons {
    public static final int defaultIcon = R.drawable.ic_audiotrack;

    private PlaceholderIcons() {
    }
}
