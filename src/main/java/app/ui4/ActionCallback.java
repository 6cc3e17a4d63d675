package app.ui4;

import android.app.Activity;

import java.util.Objects;

import app.migration.MigrationListener;
import app.migration.MigrationRunner;
import util.BaseListener;
import app.ui2.DispatchRunnable;
import software.pelvivia.android.mpd.db.migration.NewDatabaseMigrationActivity;

/**
 * Kind 0 refreshes the Refreshable passed to dispatch. Any other kind needs obj to be a
 * NewDatabaseMigrationActivity, otherwise the cast throws. It then posts a DispatchRunnable
 * holding mParam to that activity's UI thread.
 */
public final class ActionCallback extends BaseListener {
    public final int kind;

    public final Object mParam;

    public ActionCallback(int kind, Object param) {
        this.kind = kind;
        mParam = param;
    }

    @Override
    public final void dispatch(Object obj) {

        switch (this.kind) {
            case 0:
                Refreshable itf = (Refreshable) obj;
                ObserverList obs = (ObserverList) mParam;
                itf.refresh();
                return;
            default:
                MigrationListener lr = (MigrationListener) obj;
                MigrationRunner mn = (MigrationRunner) mParam;

                Activity evt = (NewDatabaseMigrationActivity) lr;
                Objects.toString(MigrationRunner.state);
                evt.runOnUiThread(new DispatchRunnable(21, mn, evt));
                return;
        }
    }
}
