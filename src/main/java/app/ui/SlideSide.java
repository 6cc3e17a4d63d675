package app.ui;

/**
 * The side a list row is slid towards.
 */
public enum SlideSide {
    Left,
    Right
}
