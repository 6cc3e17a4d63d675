package software.pelvivia.android.mpd.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import actions.QueueActionOptions;
import app.db.server.MpdTag;
import app.db.server.MpdUris;
import app.dispatch.PresetLoader;
import app.favorites.DbCallback;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.FilterOperator;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.PlayerOptions;
import software.pelvivia.android.mpd.server.ServerErrorKind;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;
import tagfilter.ByTag;
import widget.WidgetHelpers;

// Presets: a tag filter and player options saved for a server, listed from the app database, and
// started into MPD's queue.
@RunWith(AppTestRunner.class)
public class PresetsTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    // The all-tracks preset, picked as the new-preset chooser does (by name under the server),
    // edited as the editor's pages apply their values, and saved as the editor's save does
    // (PresetLoader 8 on the server list, then DbCallback 4): its row holds the name and the
    // params, and the presets list loaded from the database shows it with the same filter and
    // options.
    @Test
    public void savedPresetIsStoredAndListed() throws Exception {
        mpd = MpdTestServer.start();
        MpdServer server = connect();
        long serverId = server.serverInfo.id;
        PresetAllTracks preset = (PresetAllTracks) MpdObjects.resolveObject(
                MpdUris.nameUri(serverId, PresetAllTracks.META, "all_tracks"));
        preset.setFilter(new ByTag(MpdTag.artist, MpdTestServer.ARTIST, FilterOperator.Exact));
        preset.options = new PlayerOptions(true, null, null, false, false);

        ServerList servers = WidgetHelpers.getServerConnection();
        servers.loadPartitions(new PresetLoader(8, servers, preset), new DbCallback(preset, null, null, 4),
                (kotlin.jvm.functions.Function1<Object, Object>) e -> { throw new AssertionError(e); });
        waitFor(() -> preset.getDbId() > 0);

        try (Cursor c = WidgetHelpers.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT `name`, `param` FROM `preset` WHERE `uid` = ?", new Object[] {preset.getDbId()})) {
            assertTrue(c.moveToFirst());
            assertEquals("all_tracks", c.getString(0));
            assertEquals("tag=artist&val=" + MpdTestServer.ARTIST + "&op=Exact&random=true&consume=false", c.getString(1));
        }

        Presets presets = (Presets) MpdObjects.resolveObject(MpdUris.metaUri(serverId, Presets.meta));
        presets.load();
        waitFor(presets::isLoaded);
        assertEquals(1, presets.getSize());
        Preset listed = (Preset) presets.getList().get(0);
        assertTrue(listed instanceof PresetAllTracks);
        assertEquals(preset.getDbId(), listed.getDbId());
        assertEquals(preset.filter, listed.filter);
        assertEquals(Boolean.TRUE, listed.options.random);
        assertEquals(Boolean.FALSE, listed.options.consume);
        assertEquals(null, listed.options.repeat);
    }

    // Starting the all-tracks preset (replace) sends its command: MPD's queue then holds the
    // tracks that match its filter, with its player options set.
    @Test
    public void startedPresetFillsQueue() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac");
        MpdServer server = connect();
        PresetAllTracks preset = (PresetAllTracks) MpdObjects.resolveObject(
                MpdUris.nameUri(server.serverInfo.id, PresetAllTracks.META, "all_tracks"));
        preset.setFilter(new ByTag(MpdTag.artist, MpdTestServer.ARTIST, FilterOperator.Exact));
        preset.options = new PlayerOptions(null, true, null, null, false);

        Command command = preset.getAddToQueueCommand(new QueueActionOptions(-1, true, true, preset.options));
        server.sendCommand(command);
        waitFor(command::hasResult);
        assertTrue(command.getResultString(), command.isResultOk());
        assertEquals(String.valueOf(MpdTestServer.TRACKS.length), mpd.value("status", "playlistlength"));
        assertEquals("1", mpd.value("status", "repeat"));
        assertEquals("play", mpd.value("status", "state"));
    }

    // Adds a server entry for the test MPD to the app's server list, once it has loaded, and
    // connects the app's MpdServer for it.
    private MpdServer connect() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList servers = app.getServerData();
        // The list loads the stored servers at start; an entry added before that would be dropped.
        waitFor(() -> servers.state == ServerState.Loaded);
        ServerInfo info = new ServerInfo();
        info.name = "test";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        assertTrue(servers.addServer(info));
        MpdServer server = app.getServer(servers.findById(info.id));
        server.connect();
        waitFor(() -> server.isConnected() || server.pendingTester == null && server.accessState != ServerErrorKind.None);
        assertTrue(server.isConnected());
        return server;
    }

    // Runs the main looper until the condition holds.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
