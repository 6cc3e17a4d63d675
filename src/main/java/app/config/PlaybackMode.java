package app.config;

import java.util.Arrays;
import java.util.List;

/**
 * How the list follows the playing track: scroll just far enough to show it, center it only when
 * it is at or past the visible edges, or always center it. Stored by name.
 */
public enum PlaybackMode {
    EnsureVisible,
    CenterAtEdges,
    AlwaysCenter;

    /** The modes in declaration order, as the follower dialog lists them. */
    public static final List<PlaybackMode> modes = Arrays.asList(values());
}
