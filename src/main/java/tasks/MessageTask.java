package tasks;

import android.os.Message;

import app.ui4.WeakOwnerHandler;

/**
 * A message handed from a handler to a coroutine, to be handled there by release(). Kind 1: a
 * loader's reply, dispatched to the loader with its cache.
 */
public final class MessageTask {
    public final Object owner;
    public final Message message;
    public final Object target;
    public final int kind;

    public MessageTask(final Object owner, final Message message, final Object target, final int kind) {
        this.owner = owner;
        this.message = message;
        this.target = target;
        this.kind = kind;
    }

    public final void release() {
        switch (this.kind) {
            case 1:
                // the loader (an AlbumArtLoaderBase) handles it with its cache
                ((WeakOwnerHandler) this.owner).dispatch(this.message, this.target);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
