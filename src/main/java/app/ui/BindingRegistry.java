package app.ui;

import java.lang.ref.Reference;

import software.pelvivia.android.mpd.data.MpdObjectViewBinder;

import app.common.UserAgent;

public final class BindingRegistry implements ViewBinderHost {
    public final w.f_2 bindings = new w.f_2(0);

    /**
     * Unbinds every binder and empties the registry. A binder's back-reference is cleared only
     * while it still points to this registry.
     */
    public final void clear() {
        String userAgent = UserAgent.USER_AGENT;
        w.f_2 bindings = this.bindings;
        bindings.getClass();
        w.a_2 iterator = new w.a_2(bindings);
        while (iterator.hasNext()) {
            MpdObjectViewBinder binder = (MpdObjectViewBinder) iterator.next();
            Reference registryRef = binder.registryRef;
            if (registryRef != null && registryRef.get() == this) {
                binder.registryRef.clear();
            }
            binder.unbind();
        }
        bindings.clear();
    }
}
