package playback;

/**
 * Whether playback starts after items are added to the queue: never, only when the player is
 * already playing, or always. Stored by name under playbackModeKey.
 */
public enum PlaybackState {
    Never,
    Playing,
    Always
}
