package app.cache;

import androidx.collection.ArrayMap;

/**
 * A small map kept in arrays (androidx ArrayMap), made with the number of entries it should hold
 * without growing.
 */
public class BitmapMap extends ArrayMap<Object, Object> {
    public BitmapMap(int capacity) {
        super(capacity);
    }
}
