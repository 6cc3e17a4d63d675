/*
 * Checks the album-art path against a real MPD test server. Image files are written into MPD's
 * music directory, the app's MpdServer is registered and connected, and the server's
 * AlbumArtManager is asked for a bitmap through an ImageCallback. Callbacks arrive asynchronously,
 * so each one writes into a small array that waitFor polls. Each test waits for loader.isOpen()
 * before loading. Afterwards it reads the loader's SQLite cache_index table directly to check
 * status, size, dimensions and the loader of each entry.
 */
package app.albumart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.database.Cursor;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerErrorKind;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;

// An album's cover comes from MPD (albumart) into the app's disk cache, and the cache index of
// the server records it.
@RunWith(AppTestRunner.class)
public class MpdAlbumArtLoaderTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void loadsAlbumCoverFromMpdIntoCache() throws Exception {
        mpd = MpdTestServer.start();
        File cover = new File(mpd.musicDir, "cover.jpg");
        // Noise, so the file is larger than MPD's 8192-byte chunks and comes in several replies.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        // The fixed seed makes the noise, and so the JPEG's size, the same on every run. Random
        // pixels compress poorly, which keeps the file large.
        java.util.Random random = new java.util.Random(1);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        assertTrue(ImageIO.write(image, "jpg", cover));
        // More than 3 × 8192 = 24576 bytes means at least four chunked replies, so the loader has
        // to join several partial binary responses.
        assertTrue(cover.length() > 3 * 8192);

        MpdServer server = connect();
        server.startObserving();
        AlbumArtManager manager = server.albumArtCache;
        // The loader's cache opens asynchronously once observing starts, so the test waits for it
        // before the first load.
        waitFor(() -> manager.loader.isOpen());

        // One-element arrays act as holders the anonymous callback can write to, since it can only
        // capture effectively final locals.
        CachedBitmap[] loaded = new CachedBitmap[1];
        Throwable[] failed = new Throwable[1];
        manager.load(new ImageCallback() {
            @Override
            public void onError(ImageSpec imageSpec, Throwable th) {
                failed[0] = th;
            }

            @Override
            public void onRequestStarted(ImageSpec imageSpec) {
            }

            @Override
            public void onSuccess(CachedBitmap cachedBitmap, ImageSpec imageSpec) {
                loaded[0] = cachedBitmap;
            }
        }, ImageSpec.albumSpec(MpdTestServer.TRACKS[0][0], 300, 200));
        waitFor(() -> loaded[0] != null || failed[0] != null);
        // The failure's string form is the assertion message, so an unexpected error shows its
        // cause.
        assertNull(String.valueOf(failed[0]), failed[0]);
        assertNotNull(loaded[0].mBitmap);

        // The row is looked up by the key a CacheEntry gives for this track with the AlbumPath
        // spec type.
        CacheEntry key = new CacheEntry(MpdTestServer.TRACKS[0][0], SpecType.AlbumPath);
        try (Cursor c = manager.loader.diskIndex.getReadableDatabase().query("cache_index",
                new String[]{"aa_status", "aa_size", "aa_width", "aa_height", "aa_loader"}, "aa_key=?", new String[]{key.key}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Valid", c.getString(0));
            assertTrue(c.getLong(1) > 0);
            assertEquals(300, c.getInt(2));
            assertEquals(200, c.getInt(3));
            assertEquals("MpdAlbumArtLoader.AlbumPath", c.getString(4));
        }
    }

    // The index keys album art by the album's folder and embedded art by the track: the second
    // track of an album is served from its folder's entry, and an album without a cover file is
    // recorded as failed for the folder, falls back to the track's embedded picture, and that one
    // (none in these files) is recorded as missing.
    @Test
    public void keysAlbumArtByFolderAndFallsBackToTrack() throws Exception {
        mpd = MpdTestServer.start();
        File withCover = new File(mpd.musicDir, "a");
        File noCover = new File(mpd.musicDir, "b");
        withCover.mkdirs();
        noCover.mkdirs();
        // Folder a gets two tracks and a cover, and folder b gets one track and no cover.
        java.nio.file.Files.copy(new File(mpd.musicDir, MpdTestServer.TRACKS[0][0]).toPath(), new File(withCover, "x1.flac").toPath());
        java.nio.file.Files.copy(new File(mpd.musicDir, MpdTestServer.TRACKS[1][0]).toPath(), new File(withCover, "x2.flac").toPath());
        java.nio.file.Files.copy(new File(mpd.musicDir, MpdTestServer.TRACKS[2][0]).toPath(), new File(noCover, "x3.flac").toPath());
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        assertTrue(ImageIO.write(image, "jpg", new File(withCover, "cover.jpg")));
        // The update command rescans the library. Once updating_db disappears from status the
        // rescan is done, so MPD knows the new files before the app connects.
        mpd.command("update");
        waitFor(() -> mpd.value("status", "updating_db") == null);

        MpdServer server = connect();
        server.startObserving();
        AlbumArtManager manager = server.albumArtCache;
        waitFor(() -> manager.loader.isOpen());

        assertNotNull(load(manager, "a/x1.flac")[0]);
        // The second track of folder a is served from the folder's "a/" entry, so the count check
        // below finds no extra row for it.
        Object[] second = load(manager, "a/x2.flac");
        assertNotNull(second[0]);
        Object[] missing = load(manager, "b/x3.flac");
        // Neither folder b nor the track's embedded picture yields an image, so the error slot is
        // the one filled.
        assertNotNull(missing[1]);

        try (Cursor c = manager.loader.diskIndex.getReadableDatabase().query("cache_index",
                new String[]{"aa_key", "aa_status", "aa_loader"}, null, null, null, null, "aa_key")) {
            // Three rows: one for folder a despite its two tracks, and two for b (the folder
            // failure and the track fallback).
            assertEquals(3, c.getCount());
            c.moveToNext();
            assertEquals("a/", c.getString(0));
            assertEquals("Valid", c.getString(1));
            c.moveToNext();
            assertEquals("b/", c.getString(0));
            assertEquals("Failed", c.getString(1));
            c.moveToNext();
            assertEquals("b/x3.flac", c.getString(0));
            assertEquals("Missing", c.getString(1));
            assertEquals("MpdAlbumArtLoader.TrackPath", c.getString(2));
        }
    }

    // Asks the album art of a track's album and waits for the bitmap ([0]) or the error ([1]).
    private static Object[] load(AlbumArtManager manager, String path) throws Exception {
        // Slot 0 receives the bitmap and slot 1 the error; the caller checks which one is set.
        Object[] result = new Object[2];
        manager.load(new ImageCallback() {
            @Override
            public void onError(ImageSpec imageSpec, Throwable th) {
                result[1] = th;
            }

            @Override
            public void onRequestStarted(ImageSpec imageSpec) {
            }

            @Override
            public void onSuccess(CachedBitmap cachedBitmap, ImageSpec imageSpec) {
                result[0] = cachedBitmap;
            }
        }, ImageSpec.albumSpec(path, 40, 30));
        waitFor(() -> result[0] != null || result[1] != null);
        return result;
    }

    // Adds the test MPD to the app's server list and connects the app's MpdServer for it.
    private MpdServer connect() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList servers = app.getServerData();
        ServerInfo info = new ServerInfo();
        info.name = "test";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        // The new server is looked up again by info.id, after it has been added, to get the app's
        // MpdServer for it.
        assertTrue(servers.addServer(info));
        MpdServer server = app.getServer(servers.findById(info.id));
        server.connect();
        // Since && binds tighter than ||, the wait ends on a connection, or when no test is
        // pending and the access state is not None. A failed connection then fails the next
        // assertion rather than timing out.
        waitFor(() -> server.isConnected() || server.pendingTester == null && server.accessState != ServerErrorKind.None);
        assertTrue(server.isConnected());
        return server;
    }
}
