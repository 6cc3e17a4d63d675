package app.ui3;

/**
 * A BackgroundTask that filters and sorts search or recently-updated results; the worker it hands
 * itself to reports progress and cancellation through it.
 */
public interface ResultsCallback {
}
