/*
 * Drives the backup options step: check boxes choose what goes into a backup, and two buttons
 * start a save or a clipboard copy. The choices live in a BackupInfo that is built lazily from
 * preferences and kept across recreation through the saved-instance bundle. updateControls mirrors
 * that BackupInfo onto the boxes and buttons. runningTask tracks the export in flight; onStop
 * flags it and clears the field, which the task's callbacks check before touching this fragment.
 */
package app.backup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import app.config.AppSettings;
import app.config.PreferenceKeys;
import widget.WidgetHelpers;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.backup.BackupActivity;
import app.status.StatusMessageType;
import app.ui4.BackgroundTask;

public class BackupStepFragment2 extends BackupFragment {
	public static final int LOG_TAG_INDEX = 0;

	public CheckBox includeSettings;
	public CheckBox includeServers;
	public CheckBox includeFavorites;
	public CheckBox includePlaylists;
	public CheckBox includePresets;
	public CheckBox includeRadioStations;
	public CheckBox includeSearchHistory;
	public Button saveButton;
	public Button copyButton;

	public BackupActivity activity4;
	public BackupInfo backupInfo;

	/**
	 * Set while an export runs. BackupExportTask's callbacks act only while this still points at
	 * them.
	 */
	public BackgroundTask runningTask;

	/**
	 * Built only when no BackupInfo exists yet, so one restored in onCreate wins over preferences.
	 * Each flag defaults to true when its key is unset.
	 */
	public final BackupInfo getBackupInfo() {
		if (backupInfo == null) {
			backupInfo = new BackupInfo();
			AppSettings settings = WidgetHelpers.getSettings();
			PreferenceKeys keys = settings.keys;
			SharedPreferences prefs = settings.prefs;
			// The playlists key feeds includeExtra, which updateControls shows on both the
			// playlists and presets boxes. Radio stations map to includeLegacy and search history
			// to includeOther.
			backupInfo.includeExtra = prefs.getBoolean(keys.keyBackupPlaylists, true);
			backupInfo.includeLegacy = prefs.getBoolean(keys.keyBackupRadioStations, true);
			backupInfo.includeOther = prefs.getBoolean(keys.keyBackupSearchHistory, true);
			backupInfo.servers = prefs.getBoolean(keys.keyBackupServers, true);
			backupInfo.favorites = prefs.getBoolean(keys.keyBackupFavorites, true);
			backupInfo.settings = prefs.getBoolean(keys.keyBackupSettings, true);
		}
		return backupInfo;
	}

	public final void updateControls() {
		BackupInfo info = getBackupInfo();

		includeSettings.setChecked(info.settings);

		// With no configured servers, the servers box and the three boxes under it are disabled
		// and unchecked, whatever the stored flags say.
		boolean haveServers = WidgetHelpers.getServerList().getServerCount() > 0;

		// includeServers
		includeServers.setEnabled(haveServers);
		includeServers.setChecked(haveServers && info.servers);

		// includeFavorites, includePlaylists, includePresets
		includeFavorites.setEnabled(haveServers && info.servers);
		includeFavorites.setChecked(haveServers && info.favorites && info.servers);
		includePlaylists.setEnabled(haveServers && info.servers);
		includePlaylists.setChecked(haveServers && info.includeExtra && info.servers);
		includePresets.setEnabled(haveServers && info.servers);
		includePresets.setChecked(haveServers && info.includeExtra && info.servers);

		includeRadioStations.setChecked(info.includeLegacy);
		includeSearchHistory.setChecked(info.includeOther);

		// Favorites, playlists and presets are left out because each can be checked only while
		// servers is. Example: no servers, with settings, radio stations and search history off,
		// gives false and disables both buttons.
		boolean haveSomething = includeSettings.isChecked()
				|| includeServers.isChecked()
				|| includeRadioStations.isChecked()
				|| includeSearchHistory.isChecked();

		// Copy also needs the activity to return a clipboard service.
		boolean canClipboard = activity4.getSystemService("clipboard") != null;

		saveButton.setEnabled(haveSomething);
		copyButton.setEnabled(canClipboard && haveSomething);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity4 = (BackupActivity) getActivity();
		// A saved BackupInfo replaces the preference defaults, so choices made before recreation
		// survive.
		if (savedInstanceState != null) {
			Bundle b = savedInstanceState.getBundle("mafa:backup_info");
			if (b != null)
				backupInfo = BackupInfo.fromBundle(b);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.backup_step_1, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		includeSettings = view.findViewById(R.id.backup_include_settings);
		includeServers = view.findViewById(R.id.backup_include_mpd_servers);
		includeFavorites = view.findViewById(R.id.backup_include_favorites);
		includePlaylists = view.findViewById(R.id.backup_include_playlists);
		includePresets = view.findViewById(R.id.backup_include_presets);
		includeRadioStations = view.findViewById(R.id.backup_include_radio_stations);
		includeSearchHistory = view.findViewById(R.id.backup_include_search_history);

		saveButton = view.findViewById(R.id.backup_save);
		copyButton = view.findViewById(R.id.backup_copy);

		// One listener class serves both buttons; the second argument tells them apart.
		saveButton.setOnClickListener(new BackupCreateClickListener(BackupStepFragment2.this, 0));
		copyButton.setOnClickListener(new BackupCreateClickListener(BackupStepFragment2.this, 1));

		includeServers.setOnCheckedChangeListener(new BackupCheckedListener(BackupStepFragment2.this, 0));
		includeSettings.setOnCheckedChangeListener(new BackupCheckedListener(BackupStepFragment2.this, 1));
		includeFavorites.setOnCheckedChangeListener(new BackupCheckedListener(BackupStepFragment2.this, 2));
		includePlaylists.setOnCheckedChangeListener(new BackupCheckedListener(BackupStepFragment2.this, 3));
		includePresets.setOnCheckedChangeListener(new BackupCheckedListener(BackupStepFragment2.this, 4));
		includeRadioStations.setOnCheckedChangeListener(new BackupCheckedListener(BackupStepFragment2.this, 5));
		includeSearchHistory.setOnCheckedChangeListener(new BackupCheckedListener(BackupStepFragment2.this, 6));

		activity.setTitle(R.string.title_backup);
		// Runs last, because updateControls dereferences every box and button bound above.
		updateControls();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (backupInfo != null) {
			outState.putBundle("mafa:backup_info", backupInfo.toBundle());
		}
	}

	@Override
	public void onStop() {
		if (runningTask != null) {
			// Only an unfinished task gets the cancelled flag and the warning; a finished one is
			// just dropped. Clearing runningTask makes its callbacks skip their updates.
			if (!runningTask.done) {
				runningTask.cancelled = true;
				activity4.showFormatted(StatusMessageType.Warning, R.string.backup_cancelled);
			}
			runningTask = null;
		}
		super.onStop();
	}
}
