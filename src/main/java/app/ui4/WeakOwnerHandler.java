/*
 * Handler that holds its owner through a WeakReference, so queued messages do not keep the owner
 * alive, and runs on the main looper unless a looper is given. handleMessage forwards each message
 * to dispatch while the owner still exists and drops it with a warning once the owner is gone. Any
 * exception from dispatch is logged instead of reaching the looper.
 */
package app.ui4;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class WeakOwnerHandler extends Handler {
    public final WeakReference ownerRef;

    public WeakOwnerHandler(Object owner) {
        this(owner, Looper.getMainLooper());
    }

    public WeakOwnerHandler(Object owner, Looper looper) {
        super(looper);
        ownerRef = new WeakReference(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        String err_tag = "e";

        Object o = ownerRef.get();
        if (o != null) {
            try {
                dispatch(msg, o);
            } catch (Exception err) {
                Log.e(err_tag, "Exception in handleMessage: ", err);
            }
        } else {
            Log.w(err_tag, "owner is null");
        }
    }

    public abstract void dispatch(Message msg, Object o);
}
