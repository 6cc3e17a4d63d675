/*
 * Holds one status bar message, with its id, message type and item type, and refreshes its
 * registered Refreshable observers when the message text changes. The id and both types are fixed
 * at construction. message and clickAction stay mutable, and only setMessage notifies observers.
 */
package app.status;

import java.util.ArrayList;
import java.util.Iterator;

import app.ui4.ObserverList;
import app.ui4.Refreshable;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

// One item holding data for a status bar item
public final class AppStatusItem extends ObserverList {

/////////////////////////////////////////////////////////////////////////////

    // unique id for the status item we're showing
    public final String uniqueId;

    // message type
    public final StatusMessageType type;

    // item type (perm or timed)
    public final StatusItemType itemType;

    // message
    public String message;

    // click action, null if the item is not clickable
    public View.OnClickListener clickAction;

/////////////////////////////////////////////////////////////////////////////

    public AppStatusItem(String uniqueId, StatusMessageType statusMessageType,
            StatusItemType statusItemType, String message) {
        // A null message throws here, before any field is set.
        Intrinsics.checkNotNullParameter(message, "mMessage");
        this.uniqueId = uniqueId;
        this.type = statusMessageType;
        this.itemType = statusItemType;
        this.message = message;
        this.clickAction = null;
    }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        // isPermanent is derived from whether itemType is Perm.
        return "AppStatusItem(" +
                "uniqueId='" + uniqueId + "', " +
                "statusMessageType=" + type + ", " +
                "statusItemType=" + itemType + ", " +

                "mMessage='" + message + "', " +
                "fragmentClass=" + StatusMessageFragment.class + ", " +

                "message='" + message + "', " +
                "isPermanent=" +(itemType == StatusItemType.Perm) + "" +
                ")";
    }

    public final void setMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Intrinsics.areEqual is a null-safe equals, so setting the same text again notifies no
        // one.
        if (!Intrinsics.areEqual(this.message, message)) {
            this.message = message;
            ArrayList refs;
            // copy listeners under lock, notify outside of it
            synchronized (listeners) {
                // Copying under the lock on the inherited listeners lets observers register or
                // unregister during refresh without disturbing the loop. refresh itself runs
                // without the lock held.
                refs = new ArrayList(listeners);
            }
            Iterator it = refs.iterator();
            while (it.hasNext()) {
                Refreshable r = (Refreshable)it.next();
                r.refresh();
            }
        }
    }

/////////////////////////////////////////////////////////////////////////////

}
