/*
 * Abstract choice that stores two ints, start and length, and leaves it to each subclass to give a
 * value for a split index.
 */
package app.ui;

public abstract class Choice {
    public final int start;
    public final int length;

    public Choice(int _start, int _length) {
        start = _start;
        length = _length;
    }

    public abstract Object valueAt(int splitIdx);
}
