package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickable;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;

// A folder's cover from MPD (cover.png, and cover.jpg in another folder) shows in the home
// screen's player; server details' album art page counts the cached covers, "Clear the album art
// cache" empties the counts, and the covers load again.
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumArtCoverTest {
    private MpdTestServer mpd;
    private ActivityController<MpdBrowseActivity> controller;

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void folderCoversShowAndCacheClears() throws Exception {
        mpd = MpdTestServer.start();
        cover(new File(mpd.musicDir, "cover.png"), "png", 0xFF0000);
        File folder = new File(mpd.musicDir, "j");
        folder.mkdirs();
        Files.copy(new File(mpd.musicDir, "t2.flac").toPath(), new File(folder, "x.flac").toPath());
        cover(new File(folder, "cover.jpg"), "jpg", 0x0000FF);
        mpd.command("update");
        waitFor(() -> mpd.value("status", "updating_db") == null && "4".equals(mpd.value("stats", "songs")));
        mpd.command("add t1.flac\nadd j/x.flac\nplay 0");

        BrowseTestSession.addServer(mpd);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN);
        controller = Robolectric.buildActivity(MpdBrowseActivity.class, main).setup();
        MpdBrowseActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> shows(decor, Color.RED));
        // The player's next button: the other folder's JPEG cover.
        View card = decor.findViewById(R.id.item_image);
        while (card.findViewById(R.id.next) == null) card = (View) card.getParent();
        card.findViewById(R.id.next).performClick();
        waitFor(() -> shows(decor, Color.BLUE));

        decor.findViewById(R.id.server_settings).performClick();
        // A swipe to the album art page (the second).
        waitFor(() -> pager(decor) != null && pager(decor).getAdapter() != null && pager(decor).getAdapter().getCount() > 1);
        pager(decor).setCurrentItem(1);
        waitFor(() -> texts(decor).contains("Images") && count(decor, "Images") == 2);
        clickable(decor, "Clear the album art cache").performClick();
        waitFor(() -> count(decor, "Images") == 0 && count(decor, "Entries") == 0);

        // Back home, the player's cover is fetched from MPD into the cache again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> shows(decor, Color.BLUE));
        waitFor(() -> valid(activity, "j/"));
    }

    // Whether the server's cache index holds the folder's cover as loaded.
    private static boolean valid(MpdBrowseActivity activity, String folder) {
        try (Cursor c = activity.server.albumArtCache.loader.diskIndex.getReadableDatabase().query("cache_index",
                new String[]{"aa_status"}, "aa_key=?", new String[]{folder}, null, null, null)) {
            return c.moveToFirst() && "Valid".equals(c.getString(0));
        }
    }

    // The server details' pager, or null.
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager && view.isShown()) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // The number shown after the label in the album art page's grid, or -1.
    private static int count(View decor, String label) {
        List<String> all = texts(decor);
        int i = all.indexOf(label);
        return i >= 0 && i + 1 < all.size() && all.get(i + 1).matches("\\d+") ? Integer.parseInt(all.get(i + 1)) : -1;
    }

    // Whether the home player's cover, drawn, is red (or blue) at its centre.
    private static boolean shows(View decor, int color) {
        View image = decor.findViewById(R.id.item_image);
        if (image == null || !image.isShown() || image.getWidth() == 0) return false;
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        int pixel = bitmap.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        int[] channels = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        int main = color == Color.RED ? 0 : 2;
        return channels[main] - Math.max(channels[(main + 1) % 3], channels[(main + 2) % 3]) > 80;
    }

    private static void cover(File file, String type, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        assertTrue(ImageIO.write(image, type, file));
    }
}
