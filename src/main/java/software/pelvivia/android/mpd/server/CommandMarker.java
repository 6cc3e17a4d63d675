package software.pelvivia.android.mpd.server;

/**
 * A marker type with no members.
 */
public interface CommandMarker {
}
