package software.pelvivia.android.mpd.update;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.help.list.ItemsAdapter;
import home.ClickHandler;
import app.startup.UpdateChecker;
import app.startup.UpdateVersionListener;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

/**
 * Lists the versions the update check found, with the current version above them. Each row offers
 * the download and then the install of its version. The rows follow the checker's changes while
 * the screen is shown.
 */
public final class UpdateVersionActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;

    public UpdateChecker updateService;
    public ItemsAdapter versionsAdapter;
    public TextView currentVersionTitleView;
    private UpdateVersionListener updateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setHomeIcon(R.drawable.ic_close_white_24dp, 0);

        this.updateService = MpdStandaloneApp.getInstance().getUpdateManager();
        this.currentVersionTitleView = findViewById(R.id.current_version_title);
        this.currentVersionTitleView.setText(this.updateService.getCurrentVersionText());
        // A tap on the current version checks for an update.
        this.currentVersionTitleView.setOnClickListener(new ClickHandler(4, this));
        RecyclerView versionsList = findViewById(R.id.versions_list);
        versionsList.setLayoutManager(new LinearLayoutManager(this));
        this.versionsAdapter = new ItemsAdapter(this);
        versionsList.setAdapter(this.versionsAdapter);
        // Registered only after the adapter and the title view are set, as the listener needs both.
        this.updateListener = new UpdateVersionListener(this);
        this.updateService.addListener(this.updateListener);
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        this.updateService.removeListener(this.updateListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Rebinds the version rows. */
    public final void refreshViews() {
        this.versionsAdapter.notifyDataSetChanged();
    }

    /** Shows iconRes as the toolbar's up button; descriptionRes 0 keeps the default description. */
    public final void setHomeIcon(int iconRes, int descriptionRes) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(iconRes);
            if (descriptionRes != 0) {
                actionBar.setHomeActionContentDescription(descriptionRes);
            }
        }
    }
}
