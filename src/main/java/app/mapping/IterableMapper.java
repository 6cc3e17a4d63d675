/*
 * Maps one input to an Iterable, with the kind set at construction choosing the case. Kind 0, used
 * by INSTANCE, collects a() from each element of w() on an r0_2. Every other kind returns w() of a
 * d_2, or w_2.p when that is missing.
 */
package app.mapping;

import i7.p_2;
import i7.w_2;

import java.util.ArrayList;
import java.util.Collection;

import app.descriptor.d_2;

import o8.r0_2;

public final class IterableMapper implements pa.a_2 {
    public static final IterableMapper INSTANCE = new IterableMapper(0);
    public final int kind;

    public IterableMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Iterable i(Object item) {
        switch (kind) {
            case 0:
                {
                    r0_2 parameter = (r0_2) item;
                    int i = FilterNode.initFlag;
                    Collection<r0_2> collection = parameter.w();
                    // The list is sized from p_2.p0(collection) and gets one a() result per
                    // element, in iteration order.
                    ArrayList list = new ArrayList<>(p_2.p0(collection));
                    for (r0_2 entry : collection) {
                        list.add(entry.a());
                    }
                    return list;
                }
            default:
                {
                    d_2 descriptor = (d_2) item;
                    Collection collection;
                    if (descriptor != null) {
                        // A non-null collection is returned as the same reference, not copied.
                        collection = descriptor.w();
                        if (collection != null) {
                            return collection;
                        }
                    }
                    // No descriptor or no entries: fall back to the empty list
                    collection = w_2.p;
                    return collection;
                }
        }
    }
}
