package app.net.stream;

/**
 * What a queued SessionState asks the selector thread to do. NotSet until assigned.
 */
public enum AccessMode {
    NotSet,
    Connect,
    Disconnect,
    Read,
    Runnable
}
