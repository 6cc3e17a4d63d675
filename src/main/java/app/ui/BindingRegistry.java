/*
 * Tracks view binders and releases them together: clear unbinds every binder in the set and then
 * empties it.
 */
package app.ui;

import java.lang.ref.Reference;
import java.util.Iterator;

import androidx.collection.ArraySet;

import software.pelvivia.android.mpd.data.MpdObjectViewBinder;

import app.common.UserAgent;

public final class BindingRegistry implements ViewBinderHost {
    public final ArraySet bindings = new ArraySet(0);

    public final void clear() {
        String userAgent = UserAgent.USER_AGENT;
        ArraySet bindings = this.bindings;
        bindings.getClass();
        Iterator iterator = bindings.iterator();
        while (iterator.hasNext()) {
            MpdObjectViewBinder binder = (MpdObjectViewBinder) iterator.next();
            Reference registryRef = binder.registryRef;
            // Only a back-reference that points at this registry is cleared; a binder whose
            // reference names another registry keeps it.
            if (registryRef != null && registryRef.get() == this) {
                binder.registryRef.clear();
            }
            binder.unbind();
        }
        bindings.clear();
    }
}
