package app.streaming;

/**
 * The state of the HTTP streaming service's player, shown in its notification: idle, starting,
 * playing or stopped.
 */
public enum PlaybackState {
    None,
    Starting,
    Playing,
    Stopped
}
