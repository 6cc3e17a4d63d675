package app.ui;

/**
 * A row view of the navigation list.
 */
public interface NavigationItem2 {
}
