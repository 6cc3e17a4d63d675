package app.util2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Registers the app's broadcast receivers for its own broadcasts, which come only from this
 * package, so the receivers are not exported.
 */
public final class ReceiverHelper {
    private static final ReceiverHelper instance = new ReceiverHelper();

    private ReceiverHelper() {
    }

    public static ReceiverHelper getInstance() {
        return instance;
    }

    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
