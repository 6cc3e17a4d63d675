package software.pelvivia.android.mpd.data;

/**
 * Declares no members beyond those of PresetItemType.
 */
public final class PlaceholderListItem extends PresetItemType {
}
