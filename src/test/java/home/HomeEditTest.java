package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.pelvivia.android.mpd.client.BrowseTestSession.chooseMenuItem;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickable;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tap;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tapHomeRow;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.touch;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.config.IntPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.notification.MpdActivePlayerService;
import software.pelvivia.android.mpd.server.MpdTestServer;

// The home editor: "Customize" opens it, a tapped row is hidden, and Save keeps it hidden when
// the browser starts again.
@RunWith(AppTestRunner.class)
public class HomeEditTest {
    private MpdTestServer mpd;
    private ActivityController<MpdBrowseActivity> controller;

    @After
    public void stop() {
        if (controller != null) controller.close();
        if (mpd != null) mpd.stop();
    }

    // MPD and the browser started from the launcher on it.
    private MpdBrowseActivity startBrowser() throws Exception {
        mpd = MpdTestServer.start();
        controller = BrowseTestSession.start(mpd);
        return controller.get();
    }

    // The browser closed and started again from the launcher's intent.
    private MpdBrowseActivity relaunch(MpdBrowseActivity activity) {
        Intent intent = activity.getIntent();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MpdBrowseActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void customizeHidesRowAndSaveKeepsIt() throws Exception {
        MpdBrowseActivity activity = startBrowser();
        View decor = activity.getWindow().getDecorView();
        View home = activity.findViewById(R.id.content_pane);
        String bookmarks = activity.getString(R.string.title_bookmarks);
        waitFor(() -> clickable(home, bookmarks) != null);

        // The editor: its sheet and Save show, and a tap on a row hides it.
        chooseMenuItem(activity, R.id.action_customize);
        waitFor(() -> decor.findViewById(R.id.action_hide_all) != null);
        tapHomeRow(activity, bookmarks);
        decor.findViewById(R.id.action_save).performClick();

        // The browser started again shows the home list without it.
        MpdBrowseActivity again = relaunch(activity);
        View home2 = again.findViewById(R.id.content_pane);
        String favorites = again.getString(R.string.title_favorites);
        waitFor(() -> clickable(home2, favorites) != null);
        assertFalse(texts(home2).contains(bookmarks));
    }

    // Back with the editor's sheet expanded collapses it to its peek, and the editor stays open.
    @Test
    public void backCollapsesCustomizeSheet() throws Exception {
        MpdBrowseActivity activity = startBrowser();
        View footer = activity.findViewById(R.id.footer_wrapper);
        chooseMenuItem(activity, R.id.action_customize);
        waitFor(() -> footer.findViewById(R.id.options_panel) != null
                && BottomSheetBehavior.from(footer.findViewById(R.id.options_panel)).getState() == BottomSheetBehavior.STATE_EXPANDED);

        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> BottomSheetBehavior.from(footer.findViewById(R.id.options_panel)).getState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertFalse(activity.isFinishing());
    }

    // The row of the page grid that shows the text, or null.
    private static View row(View list, String text) {
        if (!(list instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (texts(row).contains(text)) return row;
        }
        return null;
    }

    // The toggle of the tag types row that shows the tag's name, or null.
    private static View toggle(View view, String name) {
        if (!(view instanceof ViewGroup)) return null;
        View enable = view.findViewById(R.id.enable);
        if (enable != null && enable.getParent() == view && texts(view).contains(name)) return enable;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = toggle(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    // Hide all leaves home empty, so it shows the page grid, where a long press on Albums makes it
    // the start page; with the album tag then turned off for the server (its details, Tags), the
    // launcher opens home again, not Albums.
    @Test
    public void startPageOfDisabledTagOpensHome() throws Exception {
        MpdBrowseActivity activity = startBrowser();
        View decor = activity.getWindow().getDecorView();
        hideAllRows(activity);

        String albums = activity.getString(R.string.title_albums);
        waitFor(() -> row(decor.findViewById(R.id.nav_grid), albums) != null);
        assertTrue(row(decor.findViewById(R.id.nav_grid), albums).performLongClick());

        activity.findViewById(R.id.server_settings).performClick();
        tap(decor, activity.getString(R.string.title_tab_mpd_tag_types));
        waitFor(() -> toggle(decor, "Album") != null && toggle(decor, "Album").isShown());
        toggle(decor, "Album").performClick();
        waitFor(() -> {
            try (Cursor c = MpdStandaloneApp.instance.getDatabase().getOpenHelper().getReadableDatabase()
                    .query("SELECT disabled_tags FROM server")) {
                return c.moveToFirst() && "Album".equals(c.getString(0));
            }
        });

        // The browser started again from the launcher shows home's page grid, not the Albums list.
        MpdBrowseActivity again = relaunch(activity);
        View content = again.findViewById(R.id.content_pane);
        waitFor(() -> again.server != null && again.server.isConnected()
                && row(content.findViewById(R.id.nav_grid), again.getString(R.string.title_artists)) != null);
        assertFalse(texts(again.findViewById(R.id.toolbar)).contains(albums));
    }

    // Home with no rows shows the page grid: Albums touched there, or made the start page by a
    // long press and opened by the launcher, shows alone, and Back shows the grid once.
    @Test
    public void gridPageShowsAlone() throws Exception {
        MpdBrowseActivity activity = startBrowser();
        View content = activity.findViewById(R.id.content_pane);
        String albums = activity.getString(R.string.title_albums);
        hideAllRows(activity);
        waitFor(() -> row(content.findViewById(R.id.nav_grid), albums) != null);
        touch(row(content.findViewById(R.id.nav_grid), albums));
        albumsAloneThenGridOnce(activity);

        assertTrue(row(content.findViewById(R.id.nav_grid), albums).performLongClick());
        albumsAloneThenGridOnce(relaunch(activity));
    }

    // The Albums list shown without the page grid, then Back shows the grid once.
    private static void albumsAloneThenGridOnce(MpdBrowseActivity activity) throws Exception {
        View content = activity.findViewById(R.id.content_pane);
        String artists = activity.getString(R.string.title_artists);
        waitFor(() -> texts(content).contains("Test Album"));
        assertFalse(texts(content).contains(artists));
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> texts(content).contains(artists) && !texts(content).contains("Test Album"));
        assertEquals(1, Collections.frequency(texts(content), artists));
    }

    // With Show counts set, home's page grid counts: Player shows the queue's two tracks.
    @Test
    public void gridShowsCountsWhenSet() throws Exception {
        IntPreference settings = MpdStandaloneApp.preferences();
        settings.sharedPreferences.edit().putBoolean(settings.keys.showCountsForLibraryItems, true).commit();
        MpdBrowseActivity activity = startBrowser();
        mpd.command("add t1.flac\nadd t2.flac");
        View content = activity.findViewById(R.id.content_pane);
        String player = activity.getString(R.string.title_player);
        hideAllRows(activity);
        waitFor(() -> row(content.findViewById(R.id.nav_grid), player) != null);
        TextView count = row(content.findViewById(R.id.nav_grid), player).findViewById(R.id.nav_count);
        waitFor(() -> count.isShown() && "2".equals(String.valueOf(count.getText())));
    }

    // Customize after a Save shows the editor's sheet expanded again: the second time its Hide all
    // hides home's rows, the third time Show all brings them back and Back collapses it; and the
    // browser rebuilt while editing shows it too.
    @Test
    public void customizeAgainShowsSheet() throws Exception {
        MpdBrowseActivity activity = startBrowser();
        View footer = activity.findViewById(R.id.footer_wrapper);
        View home = activity.findViewById(R.id.content_pane);
        // The first row of home's list, the server's status, shows its address.
        String address = MpdTestServer.HOST + ":" + mpd.port;
        customize(activity);
        save(activity);

        hideAllRows(activity);
        waitFor(() -> !texts(home).contains(address));

        customize(activity);
        touch(footer.findViewById(R.id.action_show_all));
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> sheetState(footer) == BottomSheetBehavior.STATE_COLLAPSED);
        assertFalse(activity.isFinishing());
        save(activity);
        waitFor(() -> texts(home).contains(address));

        customize(activity);
        controller.recreate();
        View footer2 = controller.get().findViewById(R.id.footer_wrapper);
        waitFor(() -> sheetState(footer2) == BottomSheetBehavior.STATE_EXPANDED);
    }

    // Customize over the page grid, then a rotation and a rebuild: the browser stays in edit mode
    // with its sheet expanded and acting (Show all, Save: home's rows), and Hide all's Save shows
    // the grid once, whose Albums shows alone.
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void customizedGridSurvivesRotation() throws Exception {
        MpdBrowseActivity activity = startBrowser();
        hideAllRows(activity);
        customize(activity);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        waitFor(() -> sheetState(controller.get().findViewById(R.id.footer_wrapper)) == BottomSheetBehavior.STATE_EXPANDED);
        controller.recreate();
        MpdBrowseActivity again = controller.get();
        waitFor(() -> sheetState(again.findViewById(R.id.footer_wrapper)) == BottomSheetBehavior.STATE_EXPANDED);
        touch(again.findViewById(R.id.action_show_all));
        save(again);
        View content = again.findViewById(R.id.content_pane);
        waitFor(() -> texts(content).contains(MpdTestServer.HOST + ":" + mpd.port));
        hideAllRows(again);
        String albums = again.getString(R.string.title_albums);
        waitFor(() -> row(content.findViewById(R.id.nav_grid), albums) != null);
        assertEquals(1, Collections.frequency(texts(content), albums));
        touch(row(content.findViewById(R.id.nav_grid), albums));
        albumsAloneThenGridOnce(again);
    }

    // Customize over the page grid, then a touch on the player notification: the Player shows
    // without the grid; Back shows home editing with its sheet expanded, whose Save shows the grid
    // once, and the next Customize shows the sheet again.
    @Test
    public void playerNotificationWhileCustomizing() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MpdBrowseActivity activity = startBrowser();
        Intent attach = shadowOf(app).getNextStartedService();
        while (!MpdActivePlayerService.class.getName().equals(attach.getComponent().getClassName())) {
            attach = shadowOf(app).getNextStartedService();
        }
        ServiceController<MpdActivePlayerService> service =
                Robolectric.buildService(MpdActivePlayerService.class, attach).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(R.id.active_player_notification_id) != null);
        hideAllRows(activity);
        customize(activity);

        shadowOf(notifications).getNotification(R.id.active_player_notification_id).contentIntent.send();
        // As Android hands the intent to a browser in front: paused, the intent, resumed.
        controller.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        View content = activity.findViewById(R.id.content_pane);
        String artists = activity.getString(R.string.title_artists);
        waitFor(() -> texts(content).contains(activity.getString(R.string.queue_is_empty)));
        ShadowLooper.idleMainLooper();
        assertFalse(texts(content).contains(artists));

        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> activity.findViewById(R.id.footer_wrapper) != null
                && sheetState(activity.findViewById(R.id.footer_wrapper)) == BottomSheetBehavior.STATE_EXPANDED);
        save(activity);
        waitFor(() -> texts(content).contains(artists));
        assertEquals(1, Collections.frequency(texts(content), artists));
        customize(activity);
        service.destroy();
    }

    // Overflow → Customize, until the editor's sheet stands expanded.
    private static void customize(MpdBrowseActivity activity) throws Exception {
        chooseMenuItem(activity, R.id.action_customize);
        waitFor(() -> sheetState(activity.findViewById(R.id.footer_wrapper)) == BottomSheetBehavior.STATE_EXPANDED);
    }

    // Customize → Hide all → Save: home shows its page grid.
    private static void hideAllRows(MpdBrowseActivity activity) throws Exception {
        customize(activity);
        touch(activity.findViewById(R.id.action_hide_all));
        save(activity);
    }

    // The editor's Save, until its sheet has gone and the browser has settled.
    private static void save(MpdBrowseActivity activity) throws Exception {
        touch(activity.getWindow().getDecorView().findViewById(R.id.action_save));
        waitFor(() -> sheetState(activity.findViewById(R.id.footer_wrapper)) == BottomSheetBehavior.STATE_HIDDEN);
        ShadowLooper.idleMainLooper();
    }

    // The state of the editor's sheet, hidden when there is none.
    private static int sheetState(View footer) {
        View panel = footer.findViewById(R.id.options_panel);
        return panel == null ? BottomSheetBehavior.STATE_HIDDEN : BottomSheetBehavior.from(panel).getState();
    }
}
