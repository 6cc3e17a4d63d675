/*
 * One Robolectric test of the reset action in SettingsActivity: it writes two settings into the
 * shared AppSettings preferences, opens a settings page, confirms the reset dialog, and then
 * checks that both keys are gone and that a THEME_CHANGED broadcast was sent.
 */
package software.pelvivia.android.mpd.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.config.AppSettings;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import widget.WidgetHelpers;

// Settings' "reset settings": once confirmed, the stored settings are gone, and a theme that was
// changed is applied again as the default.
@RunWith(AppTestRunner.class)
public class ResetSettingsTest {
    @Test
    public void confirmedResetClearsSettingsAndReappliesTheme() {
        AppSettings settings = WidgetHelpers.getSettings();
        SharedPreferences prefs = settings.prefs;
        // A sort order and a Dark theme are stored so both keys exist beforehand and the theme
        // counts as changed.
        prefs.edit().putString(settings.keys.filesSortOrder, "SortByLastModifiedAscending").putString(settings.keys.appThemeKey, "Dark").commit();

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                        .putExtra("mafa:selected_pref", "Automation")).setup();
        SettingsActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // Broadcasts sent while the screen opened are cleared, so the THEME_CHANGED check below
        // can only match one sent by the reset.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

        shadowOf(activity).clickMenuItem(R.id.action_reset_settings);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Merely showing the dialog must not clear anything yet.
        assertTrue(prefs.contains(settings.keys.filesSortOrder));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(prefs.contains(settings.keys.filesSortOrder));
        assertFalse(prefs.contains(settings.keys.appThemeKey));
        // The theme is applied again through this broadcast action, looked for among every intent
        // broadcast since the clear.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "software.pelvivia.android.mpd.action.THEME_CHANGED".equals(i.getAction())));
    }
}
