/*
 * Ties one View to the MpdObject it shows and stores itself as the view's tag under
 * tag_key_mpd_object_view_binder so it can be found from the view. Load and change callbacks
 * arrive through MainThreadObserver, and the view is repopulated with viewContext only when the
 * object is loaded. unbind detaches the binder from the view, the object and the owning registry.
 * clearBinding only drops the object and resets viewContext.
 */
package software.pelvivia.android.mpd.data;

import android.view.View;

import app.albumart.ImageSize;
import app.ui.MpdObjectViewContext;
import app.ui.ViewBinderHost;
import app.ui.BindingRegistry;

import java.lang.ref.WeakReference;

import software.pelvivia.android.mpd.R;
import app.db.server.MpdTag;

public final class MpdObjectViewBinder extends MainThreadObserver {

    /**
     * Returns null for a null view or when the tag holds anything other than a binder.
     */
    public static MpdObjectViewBinder fromView(View view) {
        if (view == null) {
            return null;
        }
        final Object o = view.getTag(
                R.id.tag_key_mpd_object_view_binder);
        if (!(o instanceof MpdObjectViewBinder)) {
            return null;
        }
        return (MpdObjectViewBinder) o;
    }

    /**
     * Returns the binder after fully unbinding it, or null if the view had none.
     */
    public static MpdObjectViewBinder detachFromView(View view) {
        MpdObjectViewBinder result = fromView(view);
        if (result != null) {
            result.unbind();
        }
        return result;
    }

    /**
     * The view is held weakly, so a binder still registered with an object does not keep the view
     * alive.
     */
    public final WeakReference view;
    public final MpdObjectViewContext viewContext = new MpdObjectViewContext();
    public MpdObject mpdObject;
    public boolean refreshBinding = false;
    public boolean mpdObjectRegistered = false;
    public WeakReference registryRef;

    public MpdObjectViewBinder(View view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Does nothing when no object is bound, so viewContext is reset only together with dropping an
     * object.
     */
    public final void clearBinding() {
        if (mpdObject != null) {
            if (mpdObjectRegistered) {
                mpdObject.unregisterObserver(this);
                mpdObjectRegistered = false;
            }
            mpdObject = null;
            refreshBinding = false;
            // Reset the view context to its defaults.
            viewContext.contextUri = MpdObjectViewContext.DEFAULT_CONTEXT_URI;
            viewContext.position = -1;
            viewContext.itemTag = MpdTag.track;
            viewContext.searchTag = null;
            viewContext.searchTerm = null;
            viewContext.inActionMode = false;
            viewContext.isSelected = false;
            viewContext.actionContext = null;
            viewContext.highlightStyle = null;
            ImageSize size = viewContext.itemImageSize;
            size.width = 0;
            size.height = 0;
            viewContext.moreOptionsUnderEndIndicator = false;
            viewContext.weakBind = false;
            viewContext.gridView = false;
            viewContext.isCurrentTrack = false;
            viewContext.isFavorite = false;
        }
    }

    @Override
    public final String toString() {
        return "MpdObjectViewBinder{mView=" + view + ", mMpdObject=" + mpdObject + ", mViewContext=" + viewContext + ", mRefreshBinding=" + refreshBinding + ", mMpdObjectRegistered=" + mpdObjectRegistered + '}';
    }

    public final void unbind() {
        View v = (View) this.view.get();
        if (v != null) {
            // The tag is cleared first, so fromView stops finding this binder as soon as unbind
            // begins.
            v.setTag(R.id.tag_key_mpd_object_view_binder, null);
            this.view.clear();
        }
        clearBinding();
        // The registry reference is cleared before the binder removes itself from that registry's
        // bindings.
        if (registryRef != null) {
            ViewBinderHost reg = (ViewBinderHost) registryRef.get();
            registryRef.clear();
            if (reg != null) {
                BindingRegistry registry = (BindingRegistry) reg;
                registry.bindings.remove(this);
                if (registryRef != null && registryRef.get() == registry) {
                    registryRef.clear();
                }
            }
        }
    }

    @Override
    public final void onLoaded(MpdObject mpdObject) {
        final View view = (View) this.view.get();
        // Ignores stale callbacks: a collected view, no bound object, or a notification for a
        // different object, such as one posted before the view was rebound.
        if (view == null || this.mpdObject == null || mpdObject != this.mpdObject) {
            return;
        }
        if (mpdObject.isLoaded()) {
            mpdObject.populateView(view, viewContext);
        }
    }

    @Override
    public final void onRefreshed(MpdObject mpdObject) {
        final View view = (View) this.view.get();
        if (view == null || this.mpdObject == null || mpdObject != this.mpdObject) {
            return;
        }
        if (mpdObject.isLoaded()) {
            mpdObject.populateView(view, viewContext);
        }
    }
}
