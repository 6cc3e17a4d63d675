package software.pelvivia.android.mpd.data;

/**
 * Declares no members beyond those of ClickListener.
 */
public final class PlaceholderListItem extends ClickListener {
}
