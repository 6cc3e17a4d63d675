/*
 * Receives vertical and horizontal scroll positions as floats.
 */
package app.ui;

public interface ScrollTarget {

    void setVerticalScroll(float _value);

    void setHorizontalScroll(float _value);

}
