/*
 * Counts the rows of the radio_station table in doInBackground. The onCancelled callback then
 * stores that count in the manager and shows it in the host fragment. onFinished only logs
 * task.error. Both callbacks end with finishTask().
 */
package app.radio;

import app.favorites.FavoritesDbHelper;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.ui2.FragmentRefreshListener;
import app.ui4.BackgroundTask;

public final class CountStationsTask extends StationTask {
    public final FavoritesDbHelper dbHelper;
    public final FragmentRefreshListener host;
    public int count;

    public CountStationsTask(RadioStationManager manager, FavoritesDbHelper dbHelper, FragmentRefreshListener host) {
        super(manager);
        this.count = 0;
        this.dbHelper = dbHelper;
        this.host = host;
    }

    @Override
    public boolean doInBackground(BackgroundTask task) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // queryNumEntries returns a long, which the cast narrows to int.
        count = (int) DatabaseUtils.queryNumEntries(db, "radio_station");
        return true;
    }

    @Override
    public void onCancelled(BackgroundTask task) {
        // The manager is held through ownerRef and may already be gone, so the null check skips
        // only the manager update and the fragment is still given the count.
        RadioStationManager manager = (RadioStationManager) ownerRef.get();
        if (manager != null) {
            RadioStationManager.setStationCount(manager, count, true);
        }
        host.fragment.setRadioCount(count);
        finishTask();
    }

    @Override
    public void onFinished(BackgroundTask task) {
        Log.e("u", "Count action failed:", task.error);
        finishTask();
    }
}
