/*
 * Drives the restore step for a backup already parsed into restoreState, the activity view model's
 * session. The screen offers per-category check boxes and a summary grid of counts, source,
 * version and checksum result. Categories are restored one at a time: runNextStep pops queued
 * steps and starts the first whose box is checked and whose data is present. Each task's
 * completion callback, such as onSaveFinished, calls runNextStep again to continue. onStop ends
 * the chain by flagging the running task, dropping the queue and hiding progress.
 */
package app.backup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Stack;

import app.favorites.FavoritesItem;
import data.FavoritesTaskListener;
import app.favorites.RestoreFavoritesCallback;
import app.radio.RadioStationManager;
import app.radio.SaveStationsTask;
import app.radio.SaveTaskListener;
import restore.RestoreListener;
import app.restore.RestorePlaylistsTask;
import app.restore.RestoreSearchHistoryTask;
import restore.RestoreTaskListener;
import widget.WidgetHelpers;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.db.PresetData;
import software.pelvivia.android.mpd.server.CommandMarker;
import software.pelvivia.android.mpd.server.PlaylistData2;
import software.pelvivia.android.mpd.server.RestoreServersTask;
import software.pelvivia.android.mpd.server.ServerInfo;
import app.status.StatusMessageType;
import tagfilter.RestorePresetsTask;
import tagfilter.TagFilterCallback;
import app.ui4.BackgroundTask;
import app.util3.AppUtils;

public class RestoreStepFragment2 extends BackupFragment implements CommandMarker, FavoritesTaskListener, RestoreListener, SaveTaskListener, TagFilterCallback, RestoreTaskListener {
	public static final int LOG_TAG_INDEX = 0;

	public CheckBox includeSettings;
	public CheckBox includeServers;
	public CheckBox includeFavorites;
	public CheckBox includePlaylists;
	public CheckBox includePresets;
	public CheckBox includeRadioStations;
	public CheckBox includeSearchHistory;
	public Button restoreButton;

	public BackgroundTask runningTask;
	/**
	 * Holds the pending StepEntry items, and is null when no restore is queued. Being a stack, the
	 * last step pushed runs first.
	 */
	public Stack taskStack;

	/**
	 * Parsed backup taken from the activity's view model. Counts, per-server data and both
	 * checksums are read from it.
	 */
	public BackupImporter restoreState;

	/**
	 * Needs a non-null taskStack; after a chain ends the field is null until a new stack is
	 * assigned.
	 */
	public final void pushStep(StepEntry value) {
		taskStack.push(value);
	}

	/**
	 * Pops steps until one yields a task. Steps whose box is unchecked or whose data is empty
	 * yield null and are skipped. A task's completion callback, such as onSaveFinished, calls
	 * back here to start the next step. When the stack runs dry it is dropped and progress is
	 * hidden; with taskStack null, later calls return at once.
	 */
	public final void runNextStep() {
		if (taskStack == null) return;

		BackgroundTask task = null;

		// Stops at the first step that builds a task. Skipped steps are popped and discarded for
		// good.
		while (!taskStack.isEmpty() && task == null) {
			StepEntry step = (StepEntry) taskStack.pop();
			RestoreStepFragment2 restoreStepFragment2 = step.owner;
			// Step numbers map as: 0 presets, 1 favorites, 2 servers, 3 settings, 4 radio
			// stations, 5 search history, and any other value playlists.
			switch (step.step) {
				case 0: {
					// Flattens every server's presets into one list, each tagged with its server's
					// id. Servers whose preset list is null add nothing, and presetCount only
					// sizes the list.
					if (restoreStepFragment2.includePresets.isChecked() && restoreStepFragment2.restoreState.presetCount > 0) {
						int count = restoreStepFragment2.restoreState.presetCount;
						ArrayList presets = new ArrayList(count);
						for (ServerData2 serverData : (ArrayList<ServerData2>)restoreStepFragment2.restoreState.serverData) {
							ServerInfo serverInfo = serverData.server;
							if (serverData.presets == null) continue;
							for (Preset2 preset : (ArrayList<Preset2>) serverData.presets) {
								presets.add(new PresetData(serverInfo.id, preset.name, preset.param));
							}
						}
						task = new RestorePresetsTask(restoreStepFragment2, presets, restoreStepFragment2);
					} else
						task = null;
					break;
				}

				case 1: {
					// Unlike presets, the existing FavoritesItem objects get the server id set in
					// place, so the items inside restoreState change too.
					if (restoreStepFragment2.includeFavorites.isChecked() && restoreStepFragment2.restoreState.favoriteCount > 0) {
						int count = restoreStepFragment2.restoreState.favoriteCount;
						ArrayList favorites = new ArrayList(count);
						for (ServerData2 serverData : (ArrayList<ServerData2>)restoreStepFragment2.restoreState.serverData) {
							ServerInfo serverInfo = serverData.server;
							if (serverData.favorites == null) continue;
							for (FavoritesItem favoritesItem : (ArrayList<FavoritesItem>) serverData.favorites) {
								favoritesItem.setServerId(serverInfo.id);
								favorites.add(favoritesItem);
							}
						}
						task = new RestoreFavoritesCallback(WidgetHelpers.getFavoritesRepository(), favorites, restoreStepFragment2);
					} else
						task = null;
					break;
				}

				case 2: {
					if (restoreStepFragment2.includeServers.isChecked() && restoreStepFragment2.restoreState.serverCount > 0) {
						// The list is copied, so the task does not hold restoreState's own list.
						// The gate uses serverCount but sizing uses the list itself.
						int serverCount = restoreStepFragment2.restoreState.serverData.size();
						ArrayList serverData = new ArrayList(serverCount);
						serverData.addAll((ArrayList<ServerData2>)restoreStepFragment2.restoreState.serverData);
						task = new RestoreServersTask(WidgetHelpers.getServerList(), serverData, restoreStepFragment2, restoreStepFragment2.activity.getActionBarState());
					} else
						task = null;
					break;
				}

				case 3: {
					if (restoreStepFragment2.includeSettings.isChecked() && restoreStepFragment2.restoreState.settingCount > 0) {
						// Settings restore receives the whole restoreState rather than a filtered
						// list.
						task = new UpdateCheckTask(restoreStepFragment2, restoreStepFragment2.restoreState);
					} else
						task = null;
					break;
				}

				case 4: {
					if (restoreStepFragment2.includeRadioStations.isChecked() && !restoreStepFragment2.restoreState.radioStations.isEmpty()) {
						RadioStationManager manager = WidgetHelpers.getRadioStationManager();
						// This task reports to onSaveFinished below, which continues the chain.
						task = new SaveStationsTask(manager, manager.getDatabaseHelper(), restoreStepFragment2.restoreState.radioStations, restoreStepFragment2);
					} else
						task = null;
					break;
				}

				case 5: {
					if (restoreStepFragment2.includeSearchHistory.isChecked() && !restoreStepFragment2.restoreState.searchHistory.isEmpty())
						task = new RestoreSearchHistoryTask(restoreStepFragment2, restoreStepFragment2.restoreState.searchHistory, restoreStepFragment2);
					else
						task = null;
					break;
				}

				default: {
					// Playlists follow the favorites pattern, writing serverId into each
					// PlaylistData2 in place.
					if (restoreStepFragment2.includePlaylists.isChecked() && restoreStepFragment2.restoreState.playlistCount > 0) {
						int count = restoreStepFragment2.restoreState.playlistCount;
						ArrayList playlistData = new ArrayList(count);
						for (ServerData2 serverData : (ArrayList<ServerData2>)restoreStepFragment2.restoreState.serverData) {
							ServerInfo serverInfo = serverData.server;
							if (serverData.playlists == null) continue;
							for (PlaylistData2 playlist : (ArrayList<PlaylistData2>) serverData.playlists) {
								playlist.serverId = serverInfo.id;
								playlistData.add(playlist);
							}
						}
						task = new RestorePlaylistsTask(restoreStepFragment2, playlistData, restoreStepFragment2);
					} else
						task = null;
					break;
				}
			}
		}

		// Holds the step just started, or null when none is left.
		runningTask = task;
		// The chain advances only when this task's callback calls runNextStep again.
		if (task != null)
   			WidgetHelpers.getTaskExecutor().execute(task);
		else {
		    if (runningTask != null) {
		        if (!runningTask.done)
			        runningTask.cancelled = true;
		        runningTask = null;
		    }
		    if (taskStack != null) {
				taskStack.clear();
				taskStack = null;
			}
			activity.updateProgress(false);
		}
	}

	public final void updateRestoreButton() {
		// Needs matching checksums plus at least one top-level category; the three
		// server-dependent boxes can only be checked along with servers. Example: checksums 17 and
		// 18 keep the button disabled whatever is ticked.
		restoreButton.setEnabled(restoreState.computedChecksum == restoreState.expectedChecksum
				&& (includeSettings.isChecked()
				|| includeServers.isChecked()
				|| includeRadioStations.isChecked()
				|| includeSearchHistory.isChecked()));
	}

	@Override
	public final void onSaveFinished(SaveStationsTask saveTask) {
		// Failed stations outrank invalid ones. Errors 1 with warnings 3 gives Error, errors 0
		// with warnings 3 gives Warning, and both 0 gives Info.
		int errors = SaveStationsTask.countOf(saveTask.failedStations);
		int warnings = SaveStationsTask.countOf(saveTask.invalidStations);
		StatusMessageType type = errors > 0 ? StatusMessageType.Error : warnings > 0 ? StatusMessageType.Warning : StatusMessageType.Info;
		activity.showMessage(type, saveTask.buildResultMessage(getContext()));
		// The next queued step starts once the message is shown.
		runNextStep();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session must already hold a parsed backup, since onViewCreated reads its counts,
		// lists and info with no null checks.
		restoreState = activity.viewModel.session;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.restore_step_2, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		includeServers = view.findViewById(R.id.backup_include_mpd_servers);
		includeSettings = view.findViewById(R.id.backup_include_settings);
		includeFavorites = view.findViewById(R.id.backup_include_favorites);
		includePlaylists = view.findViewById(R.id.backup_include_playlists);
		includePresets = view.findViewById(R.id.backup_include_presets);
		includeRadioStations = view.findViewById(R.id.backup_include_radio_stations);
		includeSearchHistory = view.findViewById(R.id.backup_include_search_history);
		restoreButton = view.findViewById(R.id.restore);

		// Restore and done share one listener class, told apart by the second argument.
		restoreButton.setOnClickListener(new RestoreFlowActionClickListener(RestoreStepFragment2.this, 0));

		view.findViewById(R.id.backup_done).setOnClickListener(new RestoreFlowActionClickListener(RestoreStepFragment2.this, 1));

		activity.setTitle(R.string.title_restore);

		// These listeners are attached before the boxes are set below, so those setChecked calls
		// can already fire them for boxes whose state changes.
		includeServers.setOnCheckedChangeListener(new RestoreCheckedListener(RestoreStepFragment2.this, 0));
		includeSettings.setOnCheckedChangeListener(new RestoreCheckedListener(RestoreStepFragment2.this, 1));
		includeRadioStations.setOnCheckedChangeListener(new RestoreCheckedListener(RestoreStepFragment2.this, 2));
		includeSearchHistory.setOnCheckedChangeListener(new RestoreCheckedListener(RestoreStepFragment2.this, 3));

		// On a checksum mismatch every box is disabled and unchecked, which together with
		// updateRestoreButton keeps an unverified backup from being restored.
		boolean valid = restoreState.expectedChecksum == restoreState.computedChecksum;

		includeSettings.setEnabled(valid && restoreState.settingCount > 0);
		includeSettings.setChecked(valid && restoreState.settingCount > 0);
		includeServers.setEnabled(valid && restoreState.serverCount > 0);
		includeServers.setChecked(valid && restoreState.serverCount > 0);
		// These read includeServers after it was set above. They are enabled only when the backup
		// has servers, the checksum matches and servers is checked.
		includeFavorites.setEnabled((valid && restoreState.favoriteCount > 0) && includeServers.isChecked());
		includeFavorites.setChecked((valid && restoreState.favoriteCount > 0) && includeServers.isChecked());
		includePlaylists.setEnabled(valid && restoreState.playlistCount > 0 && includeServers.isChecked());
		includePlaylists.setChecked(valid && restoreState.playlistCount > 0 && includeServers.isChecked());
		includePresets.setEnabled(valid && restoreState.presetCount > 0 && includeServers.isChecked());
		includePresets.setChecked(valid && restoreState.presetCount > 0 && includeServers.isChecked());
		includeRadioStations.setEnabled(valid && !restoreState.radioStations.isEmpty());
		includeRadioStations.setChecked(valid && !restoreState.radioStations.isEmpty());
		includeSearchHistory.setEnabled(valid && !restoreState.searchHistory.isEmpty());
		includeSearchHistory.setChecked(valid && !restoreState.searchHistory.isEmpty());

		final BackupInfo info = restoreState.info;
		final GridLayout container = view.findViewById(R.id.restore_status);

		// A missing creation time shows as empty text, and a missing file name as the
		// unknown-source string.
		final String timeText = info.created == null ? "" : DateFormat.getDateTimeInstance().format(info.created);
		final String fromText = info.fileName == null ? this.getString(R.string.backup_from_unknown) : info.fileName;
		final String versionText = this.getString(R.string.backup_version, info.version, info.code);

		((TextView) container.findViewById(R.id.backup_time)).setText(timeText);
		((TextView) container.findViewById(R.id.backup_from)).setText(fromText);
		((TextView) container.findViewById(R.id.backup_version)).setText(versionText);
		((TextView) container.findViewById(R.id.backup_settings)).setText(String.valueOf(restoreState.settingCount));
		((TextView) container.findViewById(R.id.backup_servers)).setText(String.valueOf(restoreState.serverCount));
		((TextView) container.findViewById(R.id.backup_favorites)).setText(String.valueOf(restoreState.favoriteCount));
		((TextView) container.findViewById(R.id.backup_playlists)).setText(String.valueOf(restoreState.playlistCount));
		((TextView) container.findViewById(R.id.backup_presets)).setText(String.valueOf(restoreState.presetCount));
		((TextView) container.findViewById(R.id.backup_radio_stations)).setText(String.valueOf(restoreState.radioStations.size()));
		((TextView) container.findViewById(R.id.backup_search_history)).setText(String.valueOf(restoreState.searchHistory.size()));

		// Text and colour both follow valid: the secondary colour on a match, the negative colour
		// on a mismatch.
		final String checksumText = valid ? this.getString(R.string.restore_checksum_ok) : this.getString(R.string.restore_checksum_mismatch);
		((TextView) container.findViewById(R.id.backup_checksum)).setText(checksumText);
		Context ctx = this.requireContext();
		((TextView) container.findViewById(R.id.backup_checksum)).setTextColor(ctx.getResources().getColor(AppUtils.resolveResourceIdAttr(ctx, valid ? R.attr.appTextColorSecondary : R.attr.appTextColorNegative)));

		// Set last, once every box has its final state.
		updateRestoreButton();
	}

	@Override
	public void onStop() {
		boolean cancelled = false;
		// An unfinished task or a remaining queue counts as an interrupted restore and yields a
		// single cancelled warning.
		if (runningTask != null) {
			if (!runningTask.done) {
				runningTask.cancelled = true;
				cancelled = true;
			}
			runningTask = null;
		}
		if (taskStack != null) {
			taskStack.clear();
			taskStack = null;
			cancelled = true;
		}
		if (cancelled)
			activity.showFormatted(StatusMessageType.Warning, R.string.backup_cancelled);
		if (runningTask != null) {
			if (!runningTask.done) {
				runningTask.cancelled = true;
			}
			runningTask = null;
		}
		if (taskStack != null) {
			taskStack.clear();
			taskStack = null;
		}
		// Progress is hidden even when nothing was running.
		activity.updateProgress(false);
		super.onStop();
	}
}
