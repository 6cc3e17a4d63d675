/*
 * Holds a read position, an allocation size and two lists, one of which collects ThumbTransition
 * entries in the order addTransform is called.
 */
package app.ui;

import android.view.animation.BaseInterpolator;

import java.util.ArrayList;

/**
 * Runs the logo animation: a queue of transitions played one after another.
 */
public final class SampleReader {
    public long readPosition;
    public final Object allocator;
    public final Object transforms;
    public int allocationSize;
    public Object readNode;
    public Object lastReadNode;
    public Object writeNode;

    /**
     * transforms is declared as Object, so it is cast back to the ArrayList the constructor
     * created.
     */
    public void addTransform(ThumbSnapshot thumbState, BaseInterpolator interpolator, float amount) {
        ((ArrayList) transforms).add(new ThumbTransition(thumbState, interpolator, amount));
    }

    public SampleReader() {
        readPosition = 2000L;
        allocator = new ArrayList<>();
        transforms = new ArrayList<>();
        allocationSize = 1;
    }
}
