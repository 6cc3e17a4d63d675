/*
 * Preference-change callback that makes one SongListAdapter rebind all its rows each time the
 * subscription it is registered with reports a change.
 */
package app.ui2;

import app.config.ChangeCallback;
import app.config.PrefSubscription;

/**
 * Every action code leads to the same notifyDataSetChanged() call, so the code given to the constructor does not
 * change the outcome.
 */
public final class AdapterUpdateListener implements ChangeCallback {
    public final int action;
    /**
     * The adapter that is rebound on every change; this callback keeps a reference to it for as
     * long as the callback itself is held.
     */
    public final SongListAdapter target;

    public AdapterUpdateListener(SongListAdapter songListAdapter, int action) {
        this.action = action;
        this.target = songListAdapter;
    }

    @Override
    public final void onChanged(PrefSubscription prefSubscription) {
        switch (this.action) {
            case 0: {
                SongListAdapter songListAdapter = this.target;
                int initialState = TagRecyclerFragment.INITIAL_STATE;
                // notifyDataSetChanged carries no positions, so every visible row is rebound
                // rather than only the rows affected by the preference.
                songListAdapter.notifyDataSetChanged();
                return;
            }
            case 1: {
                SongListAdapter songListAdapter = this.target;
                int initialState = TagRecyclerFragment.INITIAL_STATE;
                songListAdapter.notifyDataSetChanged();
                return;
            }
            case 2: {
                SongListAdapter songListAdapter = this.target;
                int initialState = TagRecyclerFragment.INITIAL_STATE;
                songListAdapter.notifyDataSetChanged();
                return;
            }
            default: {
                SongListAdapter songListAdapter = this.target;
                int initialState = TagRecyclerFragment.INITIAL_STATE;
                songListAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
