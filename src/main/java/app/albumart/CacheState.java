package app.albumart;

/**
 * State of the album-art cache of one server: not yet opened, open, closed again, or failed to
 * open.
 */
public enum CacheState {
    None,
    Opened,
    Closed,
    Failed
}
