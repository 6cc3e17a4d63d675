package software.pelvivia.android.mpd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;

// Settings search: typing part of a title leaves the matching preferences visible.
@RunWith(AppTestRunner.class)
public class SettingsSearchActivityTest {
    @Test
    public void findsPreferenceByTitle() {
        // Swipe navigation off: its summary names the swipe pages by their list types.
        widget.WidgetHelpers.getSettings().prefs.edit().putBoolean("swipe_navigation", false).commit();
        org.robolectric.android.controller.ActivityController<SettingsSearchActivity> controller =
                Robolectric.buildActivity(SettingsSearchActivity.class).setup();
        SettingsSearchActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        SearchView search = (SearchView) activity.getSupportActionBar().getCustomView();
        search.setQuery("screen on", false);
        ShadowLooper.idleMainLooper();

        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);
        Preference keepScreenOn = prefs.findPreference("keep_screen_on");
        assertTrue(keepScreenOn.isVisible());
        assertFalse(prefs.findPreference("automation_enabled").isVisible());
        // Closed, so the pages' refresh timers stop with their views.
        controller.pause().stop().destroy();
    }
}
