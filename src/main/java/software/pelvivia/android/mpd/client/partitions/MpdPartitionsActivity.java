package software.pelvivia.android.mpd.client.partitions;

import android.os.Bundle;

import app.config.AppSettings;
import app.config.PrefSubscription;
import app.partitions.PartitionsFragment;
import app.ui2.BaseActivity;
import app.ui2.MultiCallback;
import software.pelvivia.android.mpd.R;
import widget.WidgetHelpers;

/**
 * Hosts the partitions screen of the server given by the "mpd_server_id" extra. It closes itself
 * when partitions are turned off in the settings.
 */
public final class MpdPartitionsActivity extends BaseActivity {
    public PrefSubscription settingsSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupEdgeToEdge();
        setContentView(R.layout.mpd_partitions_activity);
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_partitions);
        setToolbarConfig(R.drawable.ic_close_white_24dp, 0);
        // A missing extra gives 0, which names no server: there is nothing to show.
        long serverId = getIntent().getLongExtra("mpd_server_id", 0L);
        if (serverId == 0L) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            PartitionsFragment fragment = new PartitionsFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("mpd_server_id", serverId);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.partitions_container, fragment)
                    .commit();
        }
        AppSettings settings = WidgetHelpers.getClient();
        settingsSubscription = settings.createPreference(settings.keys.partitionsEnabled, new MultiCallback(7, this));
    }

    @Override
    protected void onDestroy() {
        PrefSubscription subscription = settingsSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
