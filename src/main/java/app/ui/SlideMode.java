package app.ui;

/**
 * How far a list row is slid sideways: Inside the action threshold, or Outside it, where
 * releasing the row runs the slide action.
 */
public enum SlideMode {
    Inside,
    Outside
}
