package app.status;

/**
 * Type of app status bar items
 */
public enum StatusItemType {

    // temporary items with a lifetime
    Temp,

    // permanent items that stay in the queue until dismissed
    Perm

}
