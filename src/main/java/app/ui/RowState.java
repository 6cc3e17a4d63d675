package app.ui;

/**
 * Where a row of the extra tabs list stands against the separator.
 */
public enum RowState {
    SELECTED,
    SEPARATOR,
    NOT_SELECTED
}
