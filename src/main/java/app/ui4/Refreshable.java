/*
 * A single-method contract for objects that can be told to refresh.
 */
package app.ui4;

public interface Refreshable {
    void refresh();
}
