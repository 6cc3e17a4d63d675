package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.chooseMenuItem;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickListRow;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickable;
import static software.pelvivia.android.mpd.client.BrowseTestSession.favoriteUris;
import static software.pelvivia.android.mpd.client.BrowseTestSession.listView;
import static software.pelvivia.android.mpd.client.BrowseTestSession.scrollDown;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tap;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tapHomeRow;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;

// Two tracks made favourites show on the Favorites screen (home → Favorites); a row's menu
// "Favorite" toggle removes one, from the screen and the database, with no failure notice.
// In the screen's Edit mode, tapped cards are selected and Delete removes just those.
// A favourite track's row in a list carries the favourite mark, a bitmap as high as the title's
// font, which only native graphics measures.
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesScreenTest {
    private MpdTestServer mpd;
    private ActivityController<MpdBrowseActivity> controller;

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void favoritesAreListedAndOneIsRemoved() throws Exception {
        mpd = MpdTestServer.start();
        BrowseTestSession.addServer(mpd);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN);
        controller = Robolectric.buildActivity(MpdBrowseActivity.class, main).setup();
        MpdBrowseActivity activity = controller.get();
        waitFor(() -> activity.server != null && activity.server.isConnected());
        BrowseTestSession.favoriteTracks(activity, "First Tone", "Second Tone");
        waitFor(() -> favoriteUris().size() == 2);

        View decor = activity.getWindow().getDecorView();
        waitFor(() -> clickable(decor, "Favorites") != null || scrollDown(decor));
        clickable(decor, "Favorites").performClick();
        waitFor(() -> clickable(decor, "First Tone") != null && clickable(decor, "Second Tone") != null);

        assertTrue(clickable(decor, "Second Tone").performLongClick());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(clickListRow(listView(menu.getWindow().getDecorView()), "Favorite"));
        waitFor(() -> favoriteUris().size() == 1);
        assertTrue(favoriteUris().get(0).endsWith("t1.flac"));
        waitFor(() -> clickable(decor, "Second Tone") == null && clickable(decor, "First Tone") != null);
        assertFalse(texts(decor).contains("Could not change the favorite"));
    }

    // Favorites → Edit: a tap on a card selects it and a second tap deselects it, the mode's title
    // counts the selected cards, and Delete removes just those, from the screen and the database.
    // A phone tall enough to show the three cards at once.
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void editModeTapsSelectCardsAndDeleteRemovesThem() throws Exception {
        mpd = MpdTestServer.start();
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
        BrowseTestSession.favoriteTracks(activity, "First Tone", "Second Tone", "Third Tone");
        waitFor(() -> favoriteUris().size() == 3);
        View decor = activity.getWindow().getDecorView();
        tapHomeRow(activity, "Favorites");
        waitFor(() -> clickable(decor, "First Tone") != null && clickable(decor, "Second Tone") != null
                && clickable(decor, "Third Tone") != null);

        chooseMenuItem(activity, R.id.action_enter_action_mode);
        View bar = decor.findViewById(R.id.action_mode_bar);
        waitFor(() -> texts(bar).contains("0 selected"));
        tap(decor, "First Tone");
        tap(decor, "Third Tone");
        waitFor(() -> texts(bar).contains("2 selected"));
        tap(decor, "First Tone");
        waitFor(() -> texts(bar).contains("1 selected"));
        assertTrue(((Checkable) clickable(decor, "Third Tone")).isChecked());
        assertFalse(((Checkable) clickable(decor, "First Tone")).isChecked());
        bar.findViewById(R.id.action_delete).performClick();

        waitFor(() -> favoriteUris().size() == 2 && clickable(decor, "Third Tone") == null);
        assertFalse(favoriteUris().stream().anyMatch(uri -> uri.endsWith("t3.flac")));
        assertTrue(clickable(decor, "First Tone") != null && clickable(decor, "Second Tone") != null);
    }
}
