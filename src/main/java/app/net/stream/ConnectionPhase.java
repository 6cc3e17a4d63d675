package app.net.stream;

/**
 * The phase of a StreamConnection. setState notifies observers on each change.
 */
public enum ConnectionPhase {
    Disconnected,
    Connecting,
    Connected
}
