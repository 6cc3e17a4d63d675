package software.pelvivia.android.mpd.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.startup.UpdateChecker;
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
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

// The update screen: it shows the current version, and a newer version that a check reported
// (handed to the checker here as the update server's reply would be; no network) as a new row
// with its description and a download button.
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

    @Test
    public void listsReportedNewerVersion() throws Exception {
        UpdateChecker checker = MpdStandaloneApp.getInstance().getUpdateManager();
        // An older version is not listed; a newer one is.
        UpdateChecker.onCheckResult(checker, new UpdateSuccessResult(new Date(1000L), version(831, "3.2.0")));
        UpdateChecker.onCheckResult(checker, new UpdateSuccessResult(new Date(2000L), version(833, "3.2.2")));
        assertTrue(checker.isUpdateAvailable());

        ActivityController<UpdateVersionActivity> controller =
                Robolectric.buildActivity(UpdateVersionActivity.class).setup();
        UpdateVersionActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        TextView current = activity.findViewById(R.id.current_version_title);
        assertTrue(current.getText().toString(), current.getText().toString().contains("3.2.1"));

        RecyclerView list = activity.findViewById(R.id.versions_list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.getChildAt(0);
        String description = ((TextView) row.findViewById(R.id.available_version_description)).getText().toString();
        assertTrue(description, description.contains("3.2.2"));
        Button action = row.findViewById(R.id.available_version_action_button);
        assertEquals(View.VISIBLE, action.getVisibility());
        controller.pause().stop().destroy();
    }
}
