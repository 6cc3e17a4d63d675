package software.pelvivia.android.mpd.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

// Connecting to an MPD server and controlling it: the server list holds the entry, the app's
// MpdServer connects over the selector thread, and its commands reach MPD.
@RunWith(AppTestRunner.class)
public class MpdServerTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void connectsAndControlsPlayback() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nadd t2.flac\nadd t3.flac");
        MpdServer server = connect(null);

        server.play();
        waitFor(() -> "play".equals(mpd.value("status", "state")));
        waitFor(() -> server.serverStats.currentTrack != null);
        assertEquals("First Tone", server.serverStats.currentTrack.Title.first());

        server.togglePlayback();
        waitFor(() -> "pause".equals(mpd.value("status", "state")));
        server.next();
        waitFor(() -> "1".equals(mpd.value("status", "song")));
        server.setVolume(30);
        waitFor(() -> "30".equals(mpd.value("status", "volume")));
        waitFor(() -> server.serverStats.rawStatus.volume == 30);
    }

    // The status and playlistid replies as MPD sends them fill the status and current track, and
    // a playlistinfo reply gives the queue in order.
    @Test
    public void readsStatusCurrentSongAndQueue() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nadd t2.flac\nadd t3.flac\nrandom 1\nsetvol 55\nplay 1\npause 1");
        MpdServer server = connect(null);
        waitFor(() -> server.serverStats.currentTrack != null);

        ServerStatus status = server.serverStats;
        assertTrue(status.isPaused());
        assertEquals(1, status.rawStatus.song);
        assertEquals(Integer.parseInt(mpd.value("status", "songid")), status.rawStatus.songid);
        assertEquals(3, status.rawStatus.playlistlength);
        assertEquals(55, status.rawStatus.volume);
        assertEquals(1, status.rawStatus.random);
        assertEquals(0, status.rawStatus.repeat);
        assertEquals(30.0f, status.duration(), 0.01f);
        Command.TrackInfo track = status.currentTrack;
        assertEquals("Second Tone", track.Title.first());
        assertEquals(MpdTestServer.ARTIST, track.Artist.first());
        assertEquals(MpdTestServer.ALBUM, track.Album.first());
        assertEquals(1, track.getPosition());
        assertEquals(30.0f, track.getDuration(), 0.01f);

        Command.PlayQueue queue = new Command.PlayQueue(0, 3);
        server.sendCommand(queue);
        waitFor(queue::hasResult);
        assertTrue(queue.getResultString(), queue.isResultOk());
        List<Command.TrackInfo> tracks = queue.getTracks();
        assertEquals(3, tracks.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(MpdTestServer.TRACKS[i][1], tracks.get(i).Title.first());
            assertEquals(i, tracks.get(i).getPosition());
        }
    }

    // An ACK fails only its own command, with MPD's code and text, and the connection goes on.
    @Test
    public void reportsMpdErrorAndKeepsConnection() throws Exception {
        mpd = MpdTestServer.start();
        MpdServer server = connect(null);

        Command play = new Command.Play(99);
        server.sendCommand(play);
        waitFor(play::hasResult);
        assertEquals(Command.Result.MPD_ERR, play.getResult());
        assertEquals(Command.MpdErrorCode.ACK_ERROR_ARG, play.getMpdFailure().getErrorCode());
        assertEquals("play", play.getMpdFailure().getCurrentCommand());
        assertEquals("stop", mpd.value("status", "state"));

        server.setVolume(20);
        waitFor(() -> "20".equals(mpd.value("status", "volume")));
        assertTrue(server.isConnected());
    }

    // After the connection is closed, connecting again brings the status back and commands
    // reach MPD again; when MPD goes away, the server shows as disconnected.
    @Test
    public void reconnectsAfterDisconnect() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nadd t2.flac\nplay 0");
        MpdServer server = connect(null);
        waitFor(() -> server.serverStats.currentTrack != null);

        server.disconnect();
        waitFor(() -> !server.isConnected());
        server.connect();
        waitFor(() -> server.isConnected() && server.serverStats.currentTrack != null);
        assertEquals("First Tone", server.serverStats.currentTrack.Title.first());
        server.next();
        waitFor(() -> "1".equals(mpd.value("status", "song")));

        // MPD going away closes the connection, with a reason to show.
        mpd.stop();
        waitFor(() -> !server.isConnected());
        assertFalse(server.connection.failReason.isEmpty());
        assertEquals(server.connection.failReason, server.getErrorReason());
    }

    // A wrong password ends the connection test as PasswordIncorrect and leaves the server
    // unconnected; the right one connects with full access.
    @Test
    public void rejectsWrongPassword() throws Exception {
        mpd = MpdTestServer.start("secret");
        mpd.command("password secret\nadd t1.flac");
        MpdServer server = connect("wrong");
        assertFalse(server.isConnected());
        assertEquals(ServerErrorKind.PasswordIncorrect, server.accessState);

        MpdServer other = connect("secret");
        assertTrue(other.isConnected());
        other.play();
        waitFor(() -> "play".equals(mpd.value("password secret\nstatus", "state")));
    }

    // A track query with a results limit keeps that many tracks, each with its tags, though
    // MPD's reply holds more.
    @Test
    public void resultsLimitKeepsThatManyTracks() throws Exception {
        mpd = MpdTestServer.start();
        MpdServer server = connect(null);
        Command.FindRecent recent = new Command.FindRecent(0, 2, server.tagTypes);
        recent.setReplyHandler(new Handler(Looper.getMainLooper()));
        server.sendCommand(recent);
        waitFor(recent::isReplySent);
        assertTrue(recent.getResultString(), recent.isResultOk());
        List<Command.TrackInfo> tracks = recent.getTracks();
        assertEquals(2, tracks.size());
        for (Command.TrackInfo track : tracks) assertFalse(track.Title.isEmpty());
    }

    // A track whose file names its artist twice reads that artist once.
    @Test
    public void repeatedTagValueReadsOnce() throws Exception {
        mpd = MpdTestServer.start();
        File twice = new File(mpd.musicDir, "twice.flac");
        Files.copy(new File(mpd.musicDir, MpdTestServer.TRACKS[0][0]).toPath(), twice.toPath());
        assertEquals(0, new ProcessBuilder("metaflac", "--set-tag=ARTIST=" + MpdTestServer.ARTIST, twice.getPath())
                .inheritIO().start().waitFor());
        mpd.command("update");
        waitFor(() -> "4".equals(mpd.value("stats", "songs")));
        MpdServer server = connect(null);
        Command.TrackByFile find = new Command.TrackByFile("twice.flac");
        find.setReplyHandler(new Handler(Looper.getMainLooper()));
        server.sendCommand(find);
        waitFor(find::isReplySent);
        Command.TrackInfo track = find.getTracks().get(0);
        assertEquals(MpdTestServer.ARTIST, track.Artist.first());
        assertEquals(List.of(MpdTestServer.ARTIST), List.of(track.Artist.copy().toArray()));
    }

    // Adds a server entry for the test MPD to the app's server list and connects the app's
    // MpdServer for it, until it is connected or its connection test has ended.
    private MpdServer connect(String password) throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList servers = app.getServerData();
        ServerInfo info = new ServerInfo();
        info.name = "test";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        if (password != null) info.password = password;
        assertTrue(servers.addServer(info));
        MpdServer server = app.getServer(servers.findById(info.id));
        server.connect();
        waitFor(() -> server.isConnected() || server.pendingTester == null && server.accessState != ServerErrorKind.None);
        return server;
    }
}
