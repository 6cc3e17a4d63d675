/*
 * Forwards an event to one LoadListener, choosing the callback by the kind fixed at construction
 * and always passing the owning AlbumArtManager.
 */
package app.albumart;

import util.BaseListener;

public final class ListenerDispatcher extends BaseListener {
    public final int kind;
    public final AlbumArtManager owner;

    public ListenerDispatcher(final AlbumArtManager owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void dispatch(final Object o) {
        // Kind 0 calls onLoadFinished, 1 calls onLoadCancelled, and any other value calls
        // onLoadStarted; an argument that is not a LoadListener throws ClassCastException.
        switch (this.kind) {
            case 0:
                final LoadListener listener = (LoadListener) o;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "listener");
                listener.onLoadFinished(this.owner);
                break;
            case 1:
                final LoadListener listener2 = (LoadListener) o;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener2, "listener");
                listener2.onLoadCancelled(this.owner);
                break;
            default:
                final LoadListener listener3 = (LoadListener) o;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener3, "listener");
                listener3.onLoadStarted(this.owner);
                break;
        }
    }
}
