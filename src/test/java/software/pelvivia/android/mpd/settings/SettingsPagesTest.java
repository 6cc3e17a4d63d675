/*
 * Robolectric tests that drive the settings pages the way a user would, by tapping rows in each
 * page's RecyclerView. open builds SettingsActivity on a named page, page runs pending fragment
 * transactions and returns the content pane's preference fragment, clickRow lays the list out so
 * the row has a view, taps it and flushes the looper and both fragment managers, and
 * clickForDialog then insists a new dialog is showing. ticked and recycler read the swipe
 * navigation dialog, and layout also serves as a condition inside waits, so each poll lays the
 * list out again.
 */
package software.pelvivia.android.mpd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.settings.PreferencePage;
import app.settings.SettingsHeaders;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.theme.ThemeSelectionActivity;

// The settings pages through their rows: every list offers its choices and stores the one picked,
// Theme opens only the theme picker, the pause-on-call switch asks for the phone permission, and
// the dialog rows open their dialogs; the swipe navigation summary names the pages its dialog saved,
// and the dialog reopens on them.
@RunWith(AppTestRunner.class)
public class SettingsPagesTest {
    /**
     * Every page from SettingsHeaders is opened in turn, and every single or multi choice list on
     * it is exercised; lists counts them across all pages.
     */
    @Test
    public void everyListOffersChoicesAndStoresThePickedOne() {
        int lists = 0;
        for (Object header : SettingsHeaders.buildHeaders()) {
            String name = ((PreferencePage) header).getName();
            ActivityController<SettingsActivity> controller = open(name);
            SettingsActivity activity = controller.get();
            PreferenceFragmentCompat page = page(activity);
            SharedPreferences prefs = page.getPreferenceManager().getSharedPreferences();
            for (Preference p : all(page.getPreferenceScreen())) {
                if (p instanceof ListPreference) {
                    ListPreference list = (ListPreference) p;
                    CharSequence[] values = list.getEntryValues();
                    // A list must offer more than one choice, with one label for each stored
                    // value.
                    assertTrue(p.getKey(), values != null && values.length > 1 && values.length == list.getEntries().length);
                    // The last choice, or the first when the last is the stored one.
                    int pick = values.length - 1;
                    // With values {"a", "b", "c"} pick starts at 2; if "c" is already stored it
                    // becomes 0, so the pick always differs from the stored value.
                    if (values[pick].toString().equals(list.getValue())) pick = 0;
                    AlertDialog dialog = clickForDialog(activity, page, p.getKey());
                    ListView choices = dialog.getListView();
                    // The dialog must show exactly one row for each value.
                    assertEquals(p.getKey(), values.length, choices.getAdapter().getCount());
                    // A single choice dialog saves on the row tap and closes, so no OK button is
                    // pressed here.
                    choices.performItemClick(choices.getAdapter().getView(pick, null, choices), pick, pick);
                    ShadowLooper.idleMainLooper();
                    assertEquals(p.getKey(), values[pick].toString(), prefs.getString(p.getKey(), null));
                    lists++;
                } else if (p instanceof MultiSelectListPreference) {
                    MultiSelectListPreference multi = (MultiSelectListPreference) p;
                    CharSequence[] values = multi.getEntryValues();
                    assertTrue(p.getKey(), values != null && values.length > 1);
                    AlertDialog dialog = clickForDialog(activity, page, p.getKey());
                    ListView choices = dialog.getListView();
                    assertEquals(p.getKey(), values.length, choices.getAdapter().getCount());
                    // A copy keeps the contents from before the tap; the default empty set covers
                    // a key not yet stored.
                    Set<String> before = new HashSet<>(prefs.getStringSet(p.getKey(), new HashSet<>()));
                    // Tapping the second row toggles it; a multi choice dialog saves only on OK.
                    choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    ShadowLooper.idleMainLooper();
                    Set<String> after = prefs.getStringSet(p.getKey(), null);
                    assertNotNull(p.getKey(), after);
                    // The second value must change membership: present before and absent after, or
                    // the other way round.
                    assertTrue(p.getKey(), before.contains(values[1].toString()) != after.contains(values[1].toString()));
                    lists++;
                }
            }
            controller.pause().stop().destroy();
        }
        // The count keeps the loop from passing with no lists found; at least 14 are expected
        // across all pages.
        assertTrue("lists: " + lists, lists >= 14);
    }

    @Test
    public void themePauseOnCallAndDialogRows() {
        ActivityController<SettingsActivity> controller = open("Appearance");
        SettingsActivity activity = controller.get();
        PreferenceFragmentCompat page = page(activity);
        // The latest dialog before the tap, kept to show that the theme row opens none.
        Dialog before = ShadowDialog.getLatestDialog();
        clickRow(page, "theme");
        // Theme starts ThemeSelectionActivity, which Robolectric records rather than launches.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeSelectionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // The albums group row opens its dialog of modes.
        assertTrue(clickForDialog(activity, page, "group_by").getListView().getAdapter().getCount() > 1);
        controller.pause().stop().destroy();

        controller = open("Behavior");
        activity = controller.get();
        page = page(activity);
        // The pause-on-call switch first shows a rationale dialog naming the phone state
        // permission.
        AlertDialog rationale = clickForDialog(activity, page, "pause_on_phone_call");
        assertTrue(BrowseTestSession.texts(rationale.getWindow().getDecorView()).contains("Phone state permission"));
        // Confirming it asks for READ_PHONE_STATE; Robolectric keeps the last permission request
        // for the check.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        // The ignored articles row opens its text dialog.
        AlertDialog articles = clickForDialog(activity, page, "sort_ignore_articles");
        // R.id.text is the dialog's text field for the articles.
        assertNotNull(articles.findViewById(R.id.text));
        articles.dismiss();
        controller.pause().stop().destroy();

        controller = open("AlbumArt");
        activity = controller.get();
        page = page(activity);
        // Tapping the HTTP art row, rather than its switch, opens the dialog with the server's
        // host field.
        AlertDialog http = clickForDialog(activity, page, "external_art_enabled");
        assertNotNull(http.findViewById(R.id.http_url_host));
        http.dismiss();
        controller.pause().stop().destroy();
    }

    @Test
    public void swipeNavSummaryFollowsTheDialog() throws Exception {
        ActivityController<SettingsActivity> controller = open("Behavior");
        SettingsActivity activity = controller.get();
        PreferenceFragmentCompat page = page(activity);
        // The summary before the change; the test expects it to list the pages joined by ", ".
        String before = String.valueOf(page.findPreference("swipe_navigation").getSummary());
        // The dialog's first row, the first page, leaves the selection; OK saves the rest.
        AlertDialog dialog = clickForDialog(activity, page, "swipe_navigation");
        // The dialog holds its rows in a RecyclerView, which must be laid out before any row has a
        // view.
        RecyclerView rows = recycler(dialog.getWindow().getDecorView());
        layout(rows);
        // kept is the ticked labels without the first: ticked [A, B, C] gives [B, C].
        List<String> kept = ticked(rows).subList(1, ticked(rows).size());
        // Tapping row 0 unticks the first page, which the test expects to be ticked at the start.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // From "A, B, C" this takes "B, C", the summary expected once A is dropped.
        String after = before.substring(before.indexOf(", ") + 2);
        // The summary is redrawn later, so each poll lays out the page list again before reading
        // its texts.
        BrowseTestSession.waitFor(() -> layout(page.getListView()) && BrowseTestSession.texts(page.getListView()).contains(after));
        // Reopened, the dialog ticks the saved pages.
        RecyclerView again = recycler(clickForDialog(activity, page, "swipe_navigation").getWindow().getDecorView());
        layout(again);
        // Order counts: ticked lists labels top to bottom, so the saved pages must come back in
        // the same order.
        assertEquals(kept, ticked(again));
        controller.pause().stop().destroy();
    }

    @Test
    public void httpArtSummaryFollowsItsSwitch() {
        ActivityController<SettingsActivity> controller = open("AlbumArt");
        PreferenceFragmentCompat page = page(controller.get());
        RecyclerView list = page.getListView();
        // The adapter maps the key to its row position; the list is then laid out so that row has
        // a view holder.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition("external_art_enabled");
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // With the switch off the row's summary reads Disabled.
        assertTrue(BrowseTestSession.texts(row).contains("Disabled"));
        // The row's switch turns the HTTP server on; the summary then shows its address.
        ((android.view.ViewGroup) row.findViewById(android.R.id.widget_frame)).getChildAt(0).performClick();
        // The click above went to the switch inside widget_frame, not to the row, which would open
        // the dialog; idling lets the summary update.
        ShadowLooper.idleMainLooper();
        layout(list);
        List<String> texts = BrowseTestSession.texts(list.findViewHolderForAdapterPosition(position).itemView);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("http://")));
        controller.pause().stop().destroy();
    }

    @Test
    public void radioCacheRowShowsItsStatsAndIsLetGoWhenClosed() throws Exception {
        ActivityController<SettingsActivity> controller = open("RadioStations");
        RecyclerView list = page(controller.get()).getListView();
        // The cache is empty: no images, no bytes.
        String stats = list.getContext().getString(R.string.prefs_radio_stations_cache_stats, 0, Formatter.formatShortFileSize(list.getContext(), 0));
        BrowseTestSession.waitFor(() -> layout(list) && BrowseTestSession.texts(list).contains(stats));
        // The page watches the stations cache while open; closed, nothing watches it any more.
        assertNotNull(AppGlobals.radioStationsCache().subscription);
        controller.pause().stop().destroy();
        assertNull(AppGlobals.radioStationsCache().subscription);
    }

    /**
     * The "mafa:selected_pref" extra names the page to open; idling lets the page's fragment be
     * added before returning.
     */
    private static ActivityController<SettingsActivity> open(String pageName) {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                        .putExtra("mafa:selected_pref", pageName)).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Pending transactions run first, so a page just opened or changed is in the content pane.
     */
    private static PreferenceFragmentCompat page(SettingsActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);
    }

    /**
     * Flattens the screen depth first, leaving groups out: a screen with a category holding two
     * lists gives those two lists.
     */
    private static List<Preference> all(PreferenceGroup group) {
        List<Preference> out = new ArrayList<>();
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p instanceof PreferenceGroup) out.addAll(all((PreferenceGroup) p));
            else out.add(p);
        }
        return out;
    }

    // The first recycler view under the view, or null.
    private static RecyclerView recycler(View view) {
        // Depth first, the view itself checked before its children.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView found = recycler(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // The labels of the dialog's ticked rows, in their order.
    private static List<String> ticked(RecyclerView rows) {
        // Reads only rows with a view attached, so the list must be laid out first; a row counts
        // when its text1 is a checked CompoundButton.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View box = rows.getChildAt(i).findViewById(android.R.id.text1);
            if (box instanceof CompoundButton && ((CompoundButton) box).isChecked()) out.add(((CompoundButton) box).getText().toString());
        }
        return out;
    }

    // Lays the list out tall enough for all its rows; always true.
    private static boolean layout(RecyclerView list) {
        // 1080 by 20000 pixels, both exact, gives every row of these lists room to get a view;
        // returning true lets layout sit inside waitFor conditions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return true;
    }

    // Taps the preference's row in the page's list.
    private static void clickRow(PreferenceFragmentCompat page, String key) {
        RecyclerView list = page.getListView();
        // A key not on the page gives -1 and fails the assertion.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        assertTrue(key, position >= 0);
        layout(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(key, row);
        row.itemView.performClick();
        ShadowLooper.idleMainLooper();
        // List preference dialogs are fragments shown through transactions; running the pending
        // ones on both managers lets such a dialog appear before this returns.
        page.getParentFragmentManager().executePendingTransactions();
        page.getChildFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog clickForDialog(SettingsActivity activity, PreferenceFragmentCompat page, String key) {
        // A dialog counts only if it differs from the latest one before the tap and is showing;
        // the cast fails for any other dialog type.
        Dialog before = ShadowDialog.getLatestDialog();
        clickRow(page, key);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(key, dialog != null && dialog != before && dialog.isShowing());
        return (AlertDialog) dialog;
    }
}
