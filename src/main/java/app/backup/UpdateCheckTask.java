/*
 * The constructor fixes the mode, and payload holds the restored importer in mode 0 and the
 * converted update result in mode 1. In mode 0, both result callbacks report to a
 * RestoreStepFragment2 and advance it with runNextStep. In mode 1, onCancelled hands a non-null
 * result to the owning UpdateChecker, and onFinished only logs.
 */
package app.backup;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import java.util.Objects;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.update.UpdatesDatabase;

import app.config.AppSettings;
import app.config.PreferenceKeys;
import app.core.util.BaseDao;
import app.descriptor.CommonHelpers;
import app.startup.CheckForUpdatesData;
import app.startup.UpdateChecker;
import app.startup.UpdateRecordStore;
import app.startup.UpdateResult;
import app.startup.DatabaseQuery;
import app.status.StatusMessageType;
import app.theme.ui.AppTheme;
import app.ui2.BaseActivity;
import app.ui4.BackgroundTask;
import convert.UpdateConversions;
import app.cache.BitmapMap;
import widget.WidgetHelpers;

/**
 * Mode 0 imports restored settings, mode 1 loads the stored check-for-updates data.
 */
public final class UpdateCheckTask extends BackgroundTask
{
	public final int mode;
	public Object payload;

	public UpdateCheckTask(final RestoreStepFragment2 owner,
	                       final BackupImporter restorer)
	{
		super(owner);
		mode = 0;
		payload = restorer;
	}

	public UpdateCheckTask(final Object owner)
	{
		super(owner);
		mode = 1;
	}

	@Override
	public final boolean doInBackground(final BackgroundTask owner)
	{
		switch (mode) {
			case 0:
				{
					final AppSettings settings = WidgetHelpers.getSettings();
					final SharedPreferences target = settings.preferences;
					final BitmapMap source = ((BackupImporter) payload).settings;
					final PreferenceKeys keys = settings.keys;
					final AppTheme oldTheme = settings.getAppTheme();
					final int oldFit = settings.getAlbumArtFit();
					boolean reload = false;
					AppTheme newTheme;
					try {
						// A missing, non-string or unknown theme value becomes null, which differs
						// from any non-null current theme.
						final String s = (String) source.get(keys.appTheme);
						Objects.requireNonNull(s);
						newTheme = AppTheme.valueOf(s);
					}
					catch (final Exception e) {
						newTheme = null;
					}
					int newFit;
					try {
						// An unreadable fit value falls back to 0.
						final String s = (String) source.get(keys.albumArtFit);
						Objects.requireNonNull(s);
						newFit = CommonHelpers.parseAppDensity(s);
					}
					catch (final Exception e) {
						newFit = 0;
					}
					// Example: the same theme with current fit 1 and restored fit 0 sets reload,
					// so the theme broadcast is sent.
					if ((oldTheme != newTheme) || (oldFit != newFit)) {
						reload = true;
					}
					final SharedPreferences.Editor editor = target.edit();
					// Clearing first means keys absent from the backup are removed rather than
					// kept from the current settings.
					editor.clear();
					BaseDao.writePreferences(source, editor);
					editor.apply();
					if (reload) {
						AppSettings.sendThemeChangedBroadcast();
					}
					final MpdStandaloneApp application = WidgetHelpers.getApp();
					// Read back after apply, which updates the in-memory values at once. The
					// defaults are true and false when the backup lacks these keys.
					application.setBrowseEnabled(target.getBoolean(keys.browseEnabled, true));
					application.setAutomationEnabled(target.getBoolean(keys.automationEnabled, false));
					return true;
				}
			default:
				{
					final UpdateChecker checker = (UpdateChecker) this.ownerRef.get();
					if (checker != null) {
						final MpdStandaloneApp app = checker.context;
						if (app != null) {
							final RoomDatabase.Builder<UpdatesDatabase> builder = Room.databaseBuilder(app, UpdatesDatabase.class, "updates_db.sqlite");
							// On a schema version mismatch, Room recreates the database instead of
							// throwing.
							builder.fallbackToDestructiveMigration(true);
							final UpdatesDatabase database = builder.build();
							try {
								final UpdateRecordStore updates = database.getUpdatesDao();
								final CheckForUpdatesData data = (CheckForUpdatesData) DBUtil.performBlocking(
										updates.client, true, false, new DatabaseQuery(0, updates));
								if (data != null) {
									payload = UpdateConversions.toUpdateResult(data);
								}
							}
							finally {
								// The database is opened on each run and is closed here even if
								// the query throws.
								database.close();
							}
							// Returns true whenever the database was reached, even when it held no
							// data.
							return true;
						}
					}
					return false;
				}
		}
	}

	@Override
	public final void onCancelled(final BackgroundTask owner)
	{
		switch (mode) {
			case 0:
				{
					final RestoreStepFragment2 fragment = (RestoreStepFragment2) this.ownerRef.get();
					// Acts only for the task the fragment still tracks, and only while the
					// fragment is active, so a superseded or detached task cannot advance the
					// steps.
					if ((fragment != null) && (this == fragment.runningTask) && fragment.active) {
						final BaseActivity activity = fragment.activity;
						activity.showFormatted(StatusMessageType.Info, R.string.restore_done);
						fragment.runNextStep();
					}
				}
				break;
			default:
				if (payload != null) {
					final UpdateChecker checker = (UpdateChecker) this.ownerRef.get();
					if (checker != null) {
						UpdateChecker.updateResult(checker, (UpdateResult) payload);
					}
				}
				break;
		}
	}

	@Override
	public final void onFinished(final BackgroundTask owner)
	{
		switch (mode) {
			case 0:
				{
					final RestoreStepFragment2 fragment = (RestoreStepFragment2) this.ownerRef.get();
					if (fragment != null) {
						final String message = getErrorMessage();
						if ((this == fragment.runningTask) && fragment.active) {
							fragment.activity.showFormatted(StatusMessageType.Error,
									R.string.restore_failed, message);
							// The failure is reported, but the step sequence still continues.
							fragment.runNextStep();
						}
					}
				}
				break;
			default:
				// Logs the error held by the owner task.
				Log.e("t", "Failed to load check for updates data:", owner.error);
				break;
		}
	}
}
