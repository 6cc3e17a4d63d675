/*
 * Contract for components that report whether they are enabled and give a display label.
 */
package app.albumart;

public interface Labeled {
    boolean isEnabled();

    String getLabel();
}
