/*
 * Sets up the theme activity, finds the row whose holder model is AppTheme.Dark among the
 * container's children, clicks it, and reads the stored app theme back through the client
 * settings.
 */
package software.pelvivia.android.mpd.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.theme.ui.AppTheme;
import app.theme.ui.ThemeItemHolder;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import widget.WidgetHelpers;

// Theme picker: the themes are listed, and tapping one stores it as the app theme.
@RunWith(AppTestRunner.class)
public class ThemeSelectionActivityTest {
    @Test
    public void pickTheme() {
        ThemeSelectionActivity activity = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
        // Runs work posted to the main looper during setup before the container's rows are read.
        ShadowLooper.idleMainLooper();
        ViewGroup themes = activity.findViewById(R.id.container);
        // One row is expected for each entry in AppTheme.ENTRIES.
        assertEquals(AppTheme.ENTRIES.size(), themes.getChildCount());
        View dark = null;
        for (int i = 0; i < themes.getChildCount(); i++) {
            View item = themes.getChildAt(i);
            // Each row's tag holds its ThemeItemHolder.
            if (((ThemeItemHolder) item.getTag()).model == AppTheme.Dark) dark = item;
        }
        assertTrue(dark.performClick());
        // Lets the click's posted work run before the stored theme is read.
        ShadowLooper.idleMainLooper();
        assertEquals(AppTheme.Dark, WidgetHelpers.getClient().getAppTheme());
    }
}
