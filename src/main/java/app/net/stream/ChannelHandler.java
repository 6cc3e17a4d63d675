/*
 * Base for objects that a selector loop drives. The loop reports readiness through the handle
 * methods, which by default log and close. Subclasses keep their SelectionKey in selectionKey and
 * adjust what it waits for through clearInterestOps and setInterestOps, which change only the
 * given bits.
 */
package app.net.stream;

import android.util.Log;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

public abstract class ChannelHandler
{
    public final String name;
    public final String tag;
    public final SelectorLoop selectorThread;
    /**
     * Null until a subclass registers its channel; both interest helpers do nothing while it is
     * null.
     */
    public SelectionKey selectionKey;

    public ChannelHandler(final String name,
            final SelectorLoop selectorThread, final String tag)
    {
        this.name = name;
        this.selectorThread = selectorThread;
        this.tag = tag;
    }

    public abstract void processMessage();

    /////////////////////////////////////////////////////////////////////////


    public void onClose()
    {
    }

    /////////////////////////////////////////////////////////////////////////


    public void handleAccept(final Selector selector)
    {
        // Each default readiness handler logs and then calls onClose. A subclass that registers
        // for an operation must therefore override the matching handler, or the first readiness
        // closes it.
        Log.e(tag, "handleAccept not implemented");
        onClose();
    }

    public void handleConnect(final Selector selector)
    {
        Log.e(tag, "handleConnect not implemented");
        onClose();
    }

    public void handleWrite(final Selector selector)
    {
        Log.e(tag, "handleWrite not implemented");
        onClose();
    }

    public void handleRead(final Selector selector)
    {
        Log.e(tag, "handleRead not implemented");
        onClose();
    }

    public void handleError(final Selector selector)
    {
        Log.e(tag, "handleError not implemented");
        onClose();
    }

    /////////////////////////////////////////////////////////////////////////


    public final void clearInterestOps(final int interestOps)
    {
        try {
            // Read into a local once so that the null check and both key calls use the same key
            // even if the field is cleared meanwhile.
            final SelectionKey key = selectionKey;
            if (key != null) {
                // Removes only the given bits: with OP_READ|OP_WRITE (1|4 = 5) set, clearing
                // OP_WRITE (4) leaves 1.
                key.interestOps(key.interestOps() & ~interestOps);
            }
        } catch (final Exception e) {
            // A cancelled key throws here; the error is only logged, so callers get no signal that
            // the change did not happen.
            Log.w(tag, "selectClear failed", e);
        }
    }

    public final void setInterestOps(final int interestOps)
    {
        try {
            final SelectionKey key = selectionKey;
            if (key != null) {
                // ORing adds the given bits and keeps the ones already set, for example 1 | 4 = 5.
                key.interestOps(key.interestOps() | interestOps);
            }
        } catch (final Exception e) {
            Log.w(tag, "selectSet failed", e);
        }
    }
}
