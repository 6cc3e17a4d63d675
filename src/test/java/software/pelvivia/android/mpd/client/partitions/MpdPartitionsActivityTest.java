package software.pelvivia.android.mpd.client.partitions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickListRow;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickable;
import static software.pelvivia.android.mpd.client.BrowseTestSession.listView;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppSettings;
import app.settings.HeadersFragment;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.settings.SettingsActivity;

// With partitions on, the player options (the home player's options button) and the player's
// title bar switch the partition and open the partitions screen, which lists MPD's partitions
// with their outputs, turns an output off and on, makes a new partition and deletes it.
// Settings → Partitions "Show outputs of other partitions" lets the options list the outputs
// of other partitions than the current one.
@RunWith(AppTestRunner.class)
public class MpdPartitionsActivityTest {
    private MpdTestServer mpd;
    private ActivityController<MpdBrowseActivity> controller;

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void partitionsAndOutputsAreManaged() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("newpartition p2");
        AppSettings settings = MpdStandaloneApp.Companion.getSettings();
        settings.prefs.edit().putBoolean(settings.keys.partitionsEnabled, true).commit();
        BrowseTestSession.addServer(mpd);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN);
        controller = Robolectric.buildActivity(MpdBrowseActivity.class, main).setup();
        MpdBrowseActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> activity.server != null && activity.server.hasPartitions()
                && activity.server.partitionController.partitionsList.size() == 2);
        decor.findViewById(R.id.more_options).performClick();
        waitFor(() -> decor.findViewById(R.id.partitions_spinner) != null && decor.findViewById(R.id.partitions_spinner).isShown());

        // The options' partition spinner moves the app's connection to p2 (MPD's status to it
        // says so); their manage button opens the partitions screen.
        select(decor.findViewById(R.id.partitions_spinner), "p2");
        waitFor(() -> "p2".equals(activity.server.serverStats.partitionName()));
        decor.findViewById(R.id.partitions_settings).performClick();
        assertEquals(MpdPartitionsActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The player's title bar shows the partition; a long press offers the partitions: the
        // connection goes back to default, and "Manage partitions" opens the partitions screen.
        clickable(decor, "Player").performClick();
        waitFor(() -> activity.getSupportActionBar().getCustomView() != null
                && texts(activity.getSupportActionBar().getCustomView()).contains("p2"));
        assertTrue(activity.getSupportActionBar().getCustomView().performLongClick());
        assertTrue(clickListRow(listView(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "default"));
        waitFor(() -> "default".equals(activity.server.serverStats.partitionName()));
        assertTrue(activity.getSupportActionBar().getCustomView().performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent manage = Shadows.shadowOf(activity).getNextStartedActivity();
        MpdPartitionsActivity partitions = Robolectric.buildActivity(MpdPartitionsActivity.class, manage).setup().get();
        View screen = partitions.getWindow().getDecorView();
        waitFor(() -> texts(screen).containsAll(List.of("default", "p2", MpdTestServer.OUTPUT_NAME)));

        // The row of the current partition's output turns it off, and on again.
        clickable(screen, MpdTestServer.OUTPUT_NAME).performClick();
        waitFor(() -> "0".equals(mpd.value("outputs", "outputenabled")));
        waitFor(() -> !activity.server.partitionController.partitionsList.isEmpty()
                && ((Command.PartitionInfo) activity.server.partitionController.partitionsList.get(0)).getOutputs().get(0).outputenabled == 0);
        clickable(screen, MpdTestServer.OUTPUT_NAME).performClick();
        waitFor(() -> "1".equals(mpd.value("outputs", "outputenabled")));

        // The toolbar's "New partition" asks for a name, and MPD makes it.
        Toolbar toolbar = partitions.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_new_partition, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.partition_name)).setText("p3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> mpd.command("listpartitions").contains("partition: p3"));
        waitFor(() -> texts(screen).contains("p3"));

        // A long press selects it, and the selection's Delete removes it from MPD.
        assertTrue(clickable(screen, "p3").performLongClick());
        waitFor(() -> screen.findViewById(R.id.action_delete) != null);
        screen.findViewById(R.id.action_delete).performClick();
        waitFor(() -> !mpd.command("listpartitions").contains("partition: p3"));
        assertEquals(List.of("partition: default", "partition: p2"), mpd.command("listpartitions"));
    }

    @Test
    public void optionsListOutputsOfOtherPartitionsWhenAsked() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("newpartition p2\npartition p2\nmoveoutput \"" + MpdTestServer.OUTPUT_NAME + "\"");
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();

        // Settings → Partitions: partitions on, and the outputs of other partitions shown.
        BrowseTestSession.chooseMenuItem(activity, R.id.menu_settings);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup();
        Shadows.shadowOf(settings.get()).clickMenuItem(android.R.id.home);
        settings.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(clickListRow(((HeadersFragment) settings.get().getSupportFragmentManager().findFragmentById(R.id.content_pane)).listView, "Partitions"));
        settings.get().getSupportFragmentManager().executePendingTransactions();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentById(R.id.content_pane);
        ((SwitchPreferenceCompat) page.findPreference("partitions_enabled")).performClick();
        ((SwitchPreferenceCompat) page.findPreference("show_inactive_outputs")).performClick();
        settings.pause().stop().destroy();

        // In the default partition the options list p2's output, which the default partition no longer has.
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> activity.server.hasPartitions() && activity.server.partitionController.partitionsList.size() == 2);
        decor.findViewById(R.id.more_options).performClick();
        waitFor(() -> decor.findViewById(R.id.partitions_spinner) != null && decor.findViewById(R.id.partitions_spinner).isShown());
        waitFor(() -> texts(decor).contains(MpdTestServer.OUTPUT_NAME));
    }

    // With the switch off, a second partition's options list the output moved into it, with its
    // switch on the row that showed "No outputs"; a tap on the switch turns the output off. On a
    // phone's screen: the default small one leaves the outputs below the sheet's end.
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void optionsListOwnOutputsOfSecondPartition() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("newpartition p2");
        AppSettings settings = MpdStandaloneApp.Companion.getSettings();
        settings.prefs.edit().putBoolean(settings.keys.partitionsEnabled, true).commit();
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> activity.server.hasPartitions() && activity.server.partitionController.partitionsList.size() == 2);
        decor.findViewById(R.id.more_options).performClick();
        waitFor(() -> decor.findViewById(R.id.partitions_spinner) != null && decor.findViewById(R.id.partitions_spinner).isShown());
        select(decor.findViewById(R.id.partitions_spinner), "p2");
        waitFor(() -> "p2".equals(activity.server.serverStats.partitionName()));
        waitFor(() -> texts(decor).contains("No outputs"));
        mpd.command("partition p2\nmoveoutput \"" + MpdTestServer.OUTPUT_NAME + "\"");
        waitFor(() -> texts(decor).contains(MpdTestServer.OUTPUT_NAME));
        assertTrue(decor.findViewById(R.id.output_switch).isShown());

        // A tap on the switch turns the output off on MPD, and the switch shows it off.
        CompoundButton outputSwitch = decor.findViewById(R.id.output_switch);
        assertTrue(outputSwitch.isChecked());
        BrowseTestSession.touch(outputSwitch);
        waitFor(() -> "0".equals(mpd.value("partition p2\noutputs", "outputenabled")));
        waitFor(() -> !outputSwitch.isChecked());
    }

    // On a phone held landscape the options sheet fills the window, and with partitions on its
    // last output row ("Test Stream") starts at the window's bottom edge: a finger dragged up the
    // sheet scrolls it to the row, whose tap turns the output off on MPD.
    @Test
    @Config(qualifiers = "w731dp-h392dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void optionsSheetScrollsToItsLastOutput() throws Exception {
        mpd = MpdTestServer.startStreaming();
        AppSettings settings = MpdStandaloneApp.Companion.getSettings();
        settings.prefs.edit().putBoolean(settings.keys.partitionsEnabled, true).commit();
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        BrowseTestSession.touch(decor.findViewById(R.id.more_options));
        waitFor(() -> decor.findViewById(R.id.partitions_spinner) != null && decor.findViewById(R.id.partitions_spinner).isShown()
                && clickable(decor, "Test Stream") != null);

        View row = clickable(decor, "Test Stream");
        dragUp(decor.findViewById(R.id.options_panel));
        int[] at = new int[2];
        row.getLocationInWindow(at);
        assertTrue(row.getHeight() > 0 && at[1] + row.getHeight() <= decor.getHeight());
        BrowseTestSession.touch(row);
        waitFor(() -> String.join("\n", mpd.command("outputs")).contains("outputname: Test Stream\nplugin: httpd\noutputenabled: 0"));
    }

    // Once the options sheet is closed, by a tap on the dimmed area above it or by a finger
    // dragging it down, the window's touches reach the browser again: the footer's options button
    // opens the sheet once more, and home's "Albums" opens the albums list.
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void closedOptionsSheetLetsTouchesThrough() throws Exception {
        mpd = MpdTestServer.start();
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        View options = activity.findViewById(R.id.footer_pane).findViewById(R.id.more_options);
        BrowseTestSession.touch(options);
        waitFor(() -> sheetOpen(decor));
        View wrapper = decor.findViewById(R.id.panel_wrapper);
        int[] at = new int[2];
        wrapper.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        finger(wrapper, down, 0, MotionEvent.ACTION_DOWN, at[0] + wrapper.getWidth() / 2f, at[1] + 20);
        finger(wrapper, down, 50, MotionEvent.ACTION_UP, at[0] + wrapper.getWidth() / 2f, at[1] + 20);
        waitFor(() -> sheetClosed(decor));

        BrowseTestSession.touch(options);
        waitFor(() -> sheetOpen(decor));
        dragDown(decor.findViewById(R.id.options_panel));
        waitFor(() -> sheetClosed(decor));
        View content = activity.findViewById(R.id.content_pane);
        waitFor(() -> clickable(content, "Albums") != null || BrowseTestSession.scrollDown(content));
        BrowseTestSession.touch(clickable(content, "Albums"));
        waitFor(() -> clickable(decor, MpdTestServer.ALBUM) != null);
    }

    // Whether the options sheet has come fully up (its bottom at the window's, or its top at the
    // window's top when it is taller); false once it has gone down below the window.
    private static boolean sheetOpen(View decor) {
        View panel = decor.findViewById(R.id.options_panel);
        if (panel == null) return false;
        View wrapper = (View) panel.getParent();
        return panel.getBottom() <= wrapper.getHeight() || panel.getTop() <= 0;
    }

    // Whether the options sheet has gone down below the window.
    private static boolean sheetClosed(View decor) {
        View panel = decor.findViewById(R.id.options_panel);
        return panel.getTop() >= ((View) panel.getParent()).getHeight();
    }

    // Drags a finger down the view, from its top by its height, and lifts it there.
    private static void dragDown(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + 10;
        long down = SystemClock.uptimeMillis();
        finger(view, down, 0, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) finger(view, down, 20 * i, MotionEvent.ACTION_MOVE, x, y + view.getHeight() / 10f * i);
        finger(view, down, 500, MotionEvent.ACTION_UP, x, y + view.getHeight());
    }

    // Drags a finger up the view, from its middle by half its height, and holds it there before
    // lifting it, as the user scrolls without a fling (a fling runs only as the view is drawn).
    private static void dragUp(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        finger(view, down, 0, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) finger(view, down, 20 * i, MotionEvent.ACTION_MOVE, x, y - view.getHeight() / 20f * i);
        finger(view, down, 500, MotionEvent.ACTION_MOVE, x, y - view.getHeight() / 2f);
        finger(view, down, 500, MotionEvent.ACTION_UP, x, y - view.getHeight() / 2f);
    }

    // Hands the window the finger's event, the given milliseconds after it went down.
    private static void finger(View view, long down, long after, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, down + after, action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    // Picks the spinner's entry with the text, as a tap on it in the spinner's list does.
    private static void select(AppCompatSpinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (texts(spinner.getAdapter().getView(i, null, spinner)).contains(text)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }
}
