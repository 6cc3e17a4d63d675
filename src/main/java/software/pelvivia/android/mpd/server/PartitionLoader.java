/*
 * Kotlin one-argument callback bound to a server and a mode. Mode 0 announces the server's current
 * partition list as a PartitionsChangedEvent, and every other mode logs why loading partitions
 * failed. It always returns Unit.
 */
package software.pelvivia.android.mpd.server;

import android.util.Log;

import java.util.ArrayList;

import app.common.UserAgent;
import app.partitions.PartitionsState;

public final class PartitionLoader implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final MpdServer service;

    public PartitionLoader(MpdServer service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    // Mode 0 handles loaded partitions, any other mode a failed load.
    @Override
    public final Object invoke(Object o) {
        int mode = this.mode;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MpdServer client = this.service;
        // The cast runs in both modes, so an argument that is not a PartitionsState throws
        // ClassCastException even though mode 0 never reads it.
        PartitionsState partitions = (PartitionsState) o;
        switch (mode) {
            case 0: {
                String tag = UserAgent.USER_AGENT;
                ArrayList list = client.partitionController.partitionsList;
                client.dispatch(new PartitionsChangedEvent(list));
                return unit;
            }
            default: {
                String logTag = client.logTag;
                String error = partitions.failReason;
                Log.e(logTag, "failed to load partitions: ".concat(error == null ? "" : error));
                return unit;
            }
        }
    }
}
