/*
 * Supplies a saved-state Bundle chosen by mode a: mode 0 delegates to t0_2.a with b, and any other
 * mode treats b as an androidx.fragment.app.p0 and saves the state of its activity result
 * registry.
 */
package androidx.lifecycle;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class s0_2 implements o4.b_2 {
    public final int a;
    public final Object b;

    public s0_2(int i, Object obj) {
        a = i;
        b = obj;
    }

    @Override // o4.b_2
    public final Bundle a() {
        switch (a) {
            case 0:
                return t0_2.a((t0_2) this.b);
            default:
                {
                    d.l_2 activity = (androidx.fragment.app.p0) this.b;
                    Bundle bundle = new Bundle();
                    f.h_2 activityResultRegistry = activity.w;
                    LinkedHashMap linkedHashMap = activityResultRegistry.b;
                    // The values and keySet of one LinkedHashMap iterate in the same order, so
                    // position i in the request-code list pairs with position i in the key list.
                    bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(linkedHashMap.values()));
                    bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(linkedHashMap.keySet()));
                    bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(activityResultRegistry.d));
                    // Each entry holds a new copy, so later changes to the registry do not alter
                    // the saved Bundle.
                    bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(activityResultRegistry.g));
                    return bundle;
                }
        }
    }
}
