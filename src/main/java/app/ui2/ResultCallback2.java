/*
 * Receives one BindableItem as the result of an operation.
 */
package app.ui2;

public interface ResultCallback2 {
    void onResult(BindableItem result);
}
