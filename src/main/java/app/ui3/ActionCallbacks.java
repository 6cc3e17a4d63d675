/*
 * Callbacks for one plain action and one chosen by an integer variant.
 */
package app.ui3;

public interface ActionCallbacks {
    void onAction();

    void onIndexAction(int executableVariant);
}
