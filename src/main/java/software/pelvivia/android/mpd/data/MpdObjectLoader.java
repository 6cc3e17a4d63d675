/*
 * A background task that loads an MpdObject from the database. It holds the object only through
 * ownerRef, so the object can be collected while the task waits. The load is skipped if the task
 * was cancelled or the object is gone. The cancel and finish callbacks report back to the object
 * only if it still exists.
 */
package software.pelvivia.android.mpd.data;

import java.util.Objects;

import app.ui2.DispatchRunnable;
import app.ui4.BackgroundTask;

public abstract class MpdObjectLoader extends BackgroundTask {

    public MpdObjectLoader(final MpdObject target) {
        super(target);
    }

    @Override
    public final boolean doInBackground(final BackgroundTask task) {
        MpdObject target = (MpdObject) this.ownerRef.get();
        Objects.toString(target == null ? "gone" : target.getUri());
        if (!cancelled && target != null) {
            // Posts the DispatchRunnable before the database load itself runs.
            post(new DispatchRunnable(15, this, target));
        }
        return !cancelled && target != null && target.executeLoadFromDb(task);
    }

    @Override
    public final void onCancelled(final BackgroundTask task) {
        MpdObject target = (MpdObject) this.ownerRef.get();
        if (target != null) {
            target.onDatabaseLoaderDone(this);
        }
    }

    @Override
    public final void onFinished(final BackgroundTask task) {
        MpdObject target = (MpdObject) this.ownerRef.get();
        if (target != null) {
            target.onDatabaseLoaderFailed(this);
        }
    }
}
