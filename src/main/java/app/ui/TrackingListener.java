package app.ui;

/**
 * Receives the touch tracking of a volume overlay.
 */
public interface TrackingListener {
}
