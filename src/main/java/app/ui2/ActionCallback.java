/*
 * Contract for a readiness check plus a completion notification.
 */
package app.ui2;

public interface ActionCallback {
    boolean isReady();
    void onDone();
}
