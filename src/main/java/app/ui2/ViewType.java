package app.ui2;

/**
 * What the navigation drawer lists: the navigation entries or the server list.
 */
public enum ViewType {
    Navigation,
    Servers
}
