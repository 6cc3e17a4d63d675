package software.pelvivia.android.mpd.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.Button;
import android.widget.TextView;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import app.config.AppSettings;
import app.settings.HeadersFragment;
import app.startup.UpdateChecker;
import app.startup.UpdateFailureResult;
import app.startup.UpdateSuccessResult;
import app.startup.VersionInfo;
import java.util.Date;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.settings.SettingsActivity;

// The update check and the update screen: the check worker asks the update server set in Settings
// (the stand-in stubs/UpdateServer.java, which offers 3.2.2), the screen shows the current version
// and the newer one as a new row with its description and a download button, and the download
// ends ready to install. An older version reported earlier is not listed. The testing channel's
// switch starts a check on that channel.
@RunWith(AppTestRunner.class)
public class UpdateVersionActivityTest {
    private static VersionInfo version(int code, String name) throws Exception {
        JSONObject json = new JSONObject()
                .put("channel", "stable").put("time", "2026-12-01T10:00:00+0000")
                .put("version_display", name).put("release_notes", "Fixes\nMore fixes")
                .put("application_id", "software.pelvivia.android.mpd").put("version_name", name)
                .put("version_code", code).put("file_size", 1000).put("download_size", 1000)
                .put("sdk_min", 23).put("sdk_target", 35).put("file_name", "mafa-" + name + ".apk")
                .put("sha256", "00");
        return new VersionInfo(json);
    }

    private static View row(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(0);
    }

    @Test
    public void checkListsNewerVersionAndDownloadsIt() throws Exception {
        UpdateChecker checker = MpdStandaloneApp.getInstance().getUpdateManager();
        // An older version is not listed.
        UpdateChecker.onCheckResult(checker, new UpdateSuccessResult(new Date(1000L), version(831, "3.2.0")));
        assertFalse(checker.isUpdateAvailable());

        try (BrowseTestSession.StandIn server = BrowseTestSession.standIn("UpdateServer")) {
            AppSettings settings = MpdStandaloneApp.getClient();
            settings.prefs.edit().putString(settings.keys.updateServer, server.url).commit();
            // The periodic check's worker, run as WorkManager runs it when its time comes.
            WorkManager.getInstance(MpdStandaloneApp.getInstance()).enqueue(OneTimeWorkRequest.from(UpdatesCheckWorker.class));
            BrowseTestSession.waitFor(checker::isUpdateAvailable);

            ActivityController<UpdateVersionActivity> controller =
                    Robolectric.buildActivity(UpdateVersionActivity.class).setup();
            UpdateVersionActivity activity = controller.get();
            ShadowLooper.idleMainLooper();
            TextView current = activity.findViewById(R.id.current_version_title);
            assertTrue(current.getText().toString(), current.getText().toString().contains("3.2.1"));

            RecyclerView list = activity.findViewById(R.id.versions_list);
            assertEquals(1, list.getAdapter().getItemCount());
            String description = ((TextView) row(list).findViewById(R.id.available_version_description)).getText().toString();
            assertTrue(description, description.contains("3.2.2") && description.contains("833"));
            Button action = row(list).findViewById(R.id.available_version_action_button);
            assertEquals(View.VISIBLE, action.getVisibility());
            assertEquals(activity.getString(R.string.action_download), action.getText().toString());
            // The download comes from the same server and its size and checksum match the reply.
            action.performClick();
            BrowseTestSession.waitFor(() -> activity.getString(R.string.update_installer_ready).equals(
                    ((TextView) row(list).findViewById(R.id.available_version_status)).getText().toString()));
            assertEquals(activity.getString(R.string.action_install),
                    ((Button) row(list).findViewById(R.id.available_version_action_button)).getText().toString());
            controller.pause().stop().destroy();
        }
    }

    // A tap on the update screen's current version checks the update server (the stand-in), and the
    // screen lists the newer version it offers.
    @Test
    public void tapOnCurrentVersionChecks() throws Exception {
        try (BrowseTestSession.StandIn server = BrowseTestSession.standIn("UpdateServer")) {
            AppSettings settings = MpdStandaloneApp.getClient();
            settings.prefs.edit().putString(settings.keys.updateServer, server.url).commit();
            ActivityController<UpdateVersionActivity> controller =
                    Robolectric.buildActivity(UpdateVersionActivity.class).setup();
            UpdateVersionActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.versions_list);
            assertEquals(0, list.getAdapter().getItemCount());
            activity.findViewById(R.id.current_version_title).performClick();
            BrowseTestSession.waitFor(() -> list.getAdapter().getItemCount() == 1);
            String description = ((TextView) row(list).findViewById(R.id.available_version_description)).getText().toString();
            assertTrue(description, description.contains("3.2.2") && description.contains("833"));
            controller.pause().stop().destroy();
        }
    }

    // The testing channel's switch (Settings -> Update) starts a check on that channel; the stand-in
    // has no testing release, and the page's note shows the server's reason.
    @Test
    public void testingChannelSwitchStartsCheck() throws Exception {
        UpdateChecker checker = MpdStandaloneApp.getInstance().getUpdateManager();
        try (BrowseTestSession.StandIn server = BrowseTestSession.standIn("UpdateServer")) {
            AppSettings settings = MpdStandaloneApp.getClient();
            settings.prefs.edit().putString(settings.keys.updateServer, server.url).commit();
            ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
            SettingsActivity activity = controller.get();
            ShadowLooper.idleMainLooper();
            shadowOf(activity).clickMenuItem(android.R.id.home);
            activity.getSupportFragmentManager().executePendingTransactions();
            ListView headers = ((HeadersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_pane)).listView;
            for (int i = 0; i < headers.getAdapter().getCount(); i++) {
                TextView title = headers.getAdapter().getView(i, null, headers).findViewById(android.R.id.text1);
                if (title != null && "Update".contentEquals(title.getText())) headers.performItemClick(null, i, i);
            }
            activity.getSupportFragmentManager().executePendingTransactions();
            ShadowLooper.idleMainLooper();
            PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);
            ((SwitchPreferenceCompat) page.findPreference("use_testing_channel")).performClick();
            String reason = "No release for channel testing and SDK " + Build.VERSION.SDK_INT;
            Preference note = page.findPreference(activity.getString(R.string.prefs_key_update_note));
            BrowseTestSession.waitFor(() -> String.valueOf(note.getSummary()).contains(reason));
            assertEquals(reason, ((UpdateFailureResult) checker.checkResult).failReason);
            controller.pause().stop().destroy();
        }
    }
}
