package software.pelvivia.android.mpd.data;

/**
 * Declares a FsItemType subclass that adds nothing to its parent.
 */
public final class PlaylistRoot extends FsItemType {}
