package app.ui;

/**
 * The side a list row is slid towards, which picks the slide action and its icon.
 */
public enum StatusUpdateEvent {
    Left,
    Right
}
