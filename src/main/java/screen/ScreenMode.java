package screen;

/**
 * When the browse activity keeps the screen on: never, while connected, while playing, or always.
 */
public enum ScreenMode {
    Never,
    Connected,
    Playing,
    Always
}
