package app.startup;

import android.util.Log;

import androidx.fragment.app.i0_2;
import androidx.lifecycle.h0_2;

import app.util2.i_2;
import app.util2.n0_2;
import app.util2.o0_2;

import software.pelvivia.android.mpd.update.UpdateManager;

import java.util.Objects;

/**
 * Passes every download worker state change on to UpdateManager.onWorkerUpdate, except ENQUEUED,
 * which sends nothing.
 */
public final class DownloadWorkObserver implements h0_2 {
    public final UpdateManager owner;

    public DownloadWorkObserver(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override // androidx.lifecycle.h0_2
    public final void b(Object workInfo) {
        o0_2 workInfo2 = (o0_2) workInfo;
        Objects.toString(workInfo2);
        n0_2 state = workInfo2 != null ? workInfo2.b : null;
        // A null work info or null state is logged and dropped, so the owner is never called with
        // it.
        if (state == null) {
            Log.e("a", "Download worker null");
            return;
        }
        UpdateManager updateManager = this.owner;
        switch (state) {
            case ENQUEUED:
                break;
            case RUNNING:
                // RUNNING forwards field e, while every terminal state forwards d. The break has
                // the same effect as return because nothing follows the switch.
                UpdateManager.onWorkerUpdate(updateManager, workInfo2.e);
                break;
            case SUCCEEDED:
                UpdateManager.onWorkerUpdate(updateManager, workInfo2.d);
                return;
            case FAILED:
                int stopReason = workInfo2.l;
                i_2 output = workInfo2.d;
                Log.e("a", "Download worker failed: stop reason = " + stopReason + ", output = " + output);
                UpdateManager.onWorkerUpdate(updateManager, output);
                return;
            case BLOCKED:
                Log.e("a", "Download worker blocked");
                UpdateManager.onWorkerUpdate(updateManager, workInfo2.d);
                return;
            case CANCELLED:
                Log.w("a", "Download worker cancelled");
                UpdateManager.onWorkerUpdate(updateManager, workInfo2.d);
                return;
            // Any state not listed here throws rather than being ignored.
            default:
                throw new i0_2(0);
        }
    }
}
