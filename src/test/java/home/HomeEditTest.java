package home;

import static org.junit.Assert.assertFalse;
import static software.pelvivia.android.mpd.client.BrowseTestSession.chooseMenuItem;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickable;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tapHomeRow;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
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

    @Test
    public void customizeHidesRowAndSaveKeepsIt() throws Exception {
        mpd = MpdTestServer.start();
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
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
        Intent intent = activity.getIntent();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MpdBrowseActivity.class, intent).setup();
        MpdBrowseActivity again = controller.get();
        View home2 = again.findViewById(R.id.content_pane);
        String favorites = again.getString(R.string.title_favorites);
        waitFor(() -> clickable(home2, favorites) != null);
        assertFalse(texts(home2).contains(bookmarks));
    }

    // Back with the editor's sheet expanded collapses it to its peek, and the editor stays open.
    @Test
    public void backCollapsesCustomizeSheet() throws Exception {
        mpd = MpdTestServer.start();
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
        View footer = activity.findViewById(R.id.footer_wrapper);
        chooseMenuItem(activity, R.id.action_customize);
        waitFor(() -> footer.findViewById(R.id.options_panel) != null
                && BottomSheetBehavior.from(footer.findViewById(R.id.options_panel)).getState() == BottomSheetBehavior.STATE_EXPANDED);

        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> BottomSheetBehavior.from(footer.findViewById(R.id.options_panel)).getState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertFalse(activity.isFinishing());
    }
}
