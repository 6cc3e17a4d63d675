package app.ui;

/**
 * Listener of a RadioGroupView: when a row is checked by a click, the view hands the package
 * stored in the row's tag to it (HttpStreamingFragment).
 */
public interface OnCheckedChangeListener {
}
