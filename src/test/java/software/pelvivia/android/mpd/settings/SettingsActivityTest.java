package software.pelvivia.android.mpd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.settings.HeadersFragment;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;

// Settings: the page list, a page, and a preference change that is stored and acted on.
@RunWith(AppTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void pageListOpensPageAndChangeIsStoredAndApplied() {
        // Opened as the menu opens it: on the first page, Behavior.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        // Up from the first page shows the page list.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);
        assertTrue(content instanceof HeadersFragment);
        ListView list = ((HeadersFragment) content).listView;
        int automation = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(android.R.id.text1);
            if (title != null && "Automation".contentEquals(title.getText())) automation = i;
        }
        assertTrue(automation >= 0);

        // The Automation page opens; its switch stores the preference and enables the component.
        list.performItemClick(null, automation, automation);
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);
        SwitchPreferenceCompat enabled = page.findPreference("automation_enabled");
        enabled.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(page.getPreferenceManager().getSharedPreferences().getBoolean("automation_enabled", false));
        int state = activity.getPackageManager().getComponentEnabledSetting(
            new ComponentName(activity, "software.pelvivia.android.mpd.automation.AutomationActivity"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state);
        // Closed, so the pages' refresh timers stop with their views.
        controller.pause().stop().destroy();
    }
}
