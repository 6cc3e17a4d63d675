package app.settings;

/**
 * A preference that shows its own dialog and can be asked to close it.
 */
public interface Callback {
    void dismissDialog();
}
