/*
 * Preset item type with no members of its own beyond PresetItemType.
 */
package software.pelvivia.android.mpd.data;

public final class RandomTracksPreset extends PresetItemType {
}
