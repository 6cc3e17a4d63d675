/*
 * Tears down every c1_2 held in map a, in insertion order, and then empties the map. For each one
 * it sets r, then passes each value of p and each element of q to c1_2.a while holding that
 * collection's lock, and finally calls b.
 */
package androidx.lifecycle;

import java.io.Closeable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class h1_2 {
    public final LinkedHashMap a = new LinkedHashMap<>();

    public final void a() {
        for (c1_2 viewModel : (Collection<c1_2>) a.values()) {
            viewModel.r = true;
            HashMap hashMap = viewModel.p;
            if (hashMap != null) {
                synchronized (hashMap) {
                    for (Object obj : viewModel.p.values()) {
                        c1_2.a(obj);
                    }
                }
            }
            LinkedHashSet linkedHashSet = viewModel.q;
            if (linkedHashSet != null) {
                synchronized (linkedHashSet) {
                    Iterator it = viewModel.q.iterator();
                    while (it.hasNext()) {
                        c1_2.a((Closeable) it.next());
                    }
                }
            }
            viewModel.b();
        }
        // The map is cleared only after every entry is processed, so an exception from c1_2.a or b
        // leaves a unchanged.
        a.clear();
    }
}
