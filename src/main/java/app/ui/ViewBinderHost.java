package app.ui;

/**
 * Holds the view binders of one screen, so they can all be unbound together.
 */
public interface ViewBinderHost {
}
