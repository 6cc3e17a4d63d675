package software.pelvivia.android.mpd.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A real MPD for tests: Debian's /usr/bin/mpd on 127.0.0.1 on a free port, run in the foreground
 * as a child process, with its config, music folder, database, state and sticker file under
 * target/mpd-test/&lt;port&gt;/, a null audio output named {@link #OUTPUT_NAME} (with a software
 * mixer, so volume works), and three 30-second tagged tracks made with sox and metaflac (see
 * {@link #TRACKS}).
 *
 * <pre>
 * MpdTestServer mpd = MpdTestServer.start();
 * try { ... mpd.port ... mpd.command("status") ... } finally { mpd.stop(); }
 * </pre>
 */
public final class MpdTestServer {
    public static final String HOST = "127.0.0.1";
    public static final String OUTPUT_NAME = "Test Null Output";
    public static final String ARTIST = "Test Artist";
    public static final String ALBUM = "Test Album";
    public static final String GENRE = "Test Genre";
    public static final String DATE = "2020";
    public static final String COMMENT = "Test Comment";
    /** File names (relative to the music directory) and titles, in track order. */
    public static final String[][] TRACKS = {
        {"t1.flac", "First Tone"},
        {"t2.flac", "Second Tone"},
        {"t3.flac", "Third Tone"},
    };

    public final int port;
    public final File dir;
    public final File musicDir;
    /** Port of the httpd output (MPD's HTTP stream, WAV) on {@link #HOST}, or 0 without one. */
    public final int httpPort;
    private final Process process;

    private MpdTestServer(int port, File dir, String password, int httpPort) throws Exception {
        this.port = port;
        this.httpPort = httpPort;
        this.dir = dir;
        this.musicDir = new File(dir, "music");
        new File(dir, "playlists").mkdirs();
        musicDir.mkdirs();
        for (int i = 0; i < TRACKS.length; i++) {
            Files.copy(track(i).toPath(), new File(musicDir, TRACKS[i][0]).toPath());
        }
        File conf = new File(dir, "mpd.conf");
        String config = "music_directory \"" + musicDir.getAbsolutePath() + "\"\n"
                + "playlist_directory \"" + new File(dir, "playlists").getAbsolutePath() + "\"\n"
                + "db_file \"" + new File(dir, "database").getAbsolutePath() + "\"\n"
                + "state_file \"" + new File(dir, "state").getAbsolutePath() + "\"\n"
                + "sticker_file \"" + new File(dir, "sticker.sql").getAbsolutePath() + "\"\n"
                + "log_file \"" + new File(dir, "mpd.log").getAbsolutePath() + "\"\n"
                + "bind_to_address \"" + HOST + "\"\n"
                + "port \"" + port + "\"\n"
                + "auto_update \"no\"\n"
                // MPD leaves comments out of its database unless asked.
                + "metadata_to_use \"+comment\"\n"
                + "zeroconf_enabled \"no\"\n"
                + (password != null ? "password \"" + password + "@read,add,control,admin\"\n" : "")
                + "audio_output {\n  type \"null\"\n  name \"" + OUTPUT_NAME + "\"\n  mixer_type \"software\"\n}\n"
                + (httpPort != 0 ? "audio_output {\n  type \"httpd\"\n  name \"Test Stream\"\n  encoder \"wave\"\n  bind_to_address \""
                        + HOST + "\"\n  port \"" + httpPort + "\"\n}\n" : "");
        Files.write(conf.toPath(), config.getBytes(StandardCharsets.UTF_8));
        process = new ProcessBuilder("/usr/bin/mpd", "--no-daemon", conf.getAbsolutePath())
                .redirectErrorStream(true)
                .redirectOutput(new File(dir, "mpd.out"))
                .start();
        // A test that fails before stop() still leaves no mpd running after the JVM.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    /** The tagged track i, made once a test run (sox takes half a second a track). */
    private static synchronized File track(int i) throws Exception {
        File track = new File(TRACKS_DIR, TRACKS[i][0]);
        if (!madeTracks[i]) {
            TRACKS_DIR.mkdirs();
            track.delete();
            run("sox", "-n", "-r", "44100", "-c", "2", track.getPath(), "synth", "30", "sine", String.valueOf(440 + 110 * i));
            run("metaflac", "--set-tag=ARTIST=" + ARTIST, "--set-tag=ALBUM=" + ALBUM, "--set-tag=TITLE=" + TRACKS[i][1],
                    "--set-tag=TRACKNUMBER=" + (i + 1), "--set-tag=GENRE=" + GENRE, "--set-tag=DATE=" + DATE,
                    "--set-tag=COMMENT=" + COMMENT, track.getPath());
            madeTracks[i] = true;
        }
        return track;
    }

    private static final File TRACKS_DIR = new File("target/mpd-test/tracks").getAbsoluteFile();
    private static final boolean[] madeTracks = new boolean[TRACKS.length];

    /** Starts MPD and waits until its database holds the tracks. */
    public static MpdTestServer start() throws Exception {
        return start(null);
    }

    /**
     * Starts MPD; with a password, commands need it ({@code password} first) and an unknown
     * client has no permissions.
     */
    public static MpdTestServer start(String password) throws Exception {
        return start(password, 0);
    }

    /** Starts MPD with an httpd output too (see {@link #httpPort}), for HTTP streaming. */
    public static MpdTestServer startStreaming() throws Exception {
        return start(null, freePort());
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
            return socket.getLocalPort();
        }
    }

    private static MpdTestServer start(String password, int httpPort) throws Exception {
        // A port found free can be taken by another program's MPD (another build on this machine)
        // before this one binds it: this MPD then exits, and another port is tried.
        for (int attempt = 1; ; attempt++) {
            try {
                return start(password, httpPort != 0 && attempt > 1 ? freePort() : httpPort, freePort());
            } catch (PortTakenException e) {
                if (attempt == 3) throw e;
            }
        }
    }

    private static final class PortTakenException extends IOException {
        PortTakenException(String message) {
            super(message);
        }
    }

    private static MpdTestServer start(String password, int httpPort, int port) throws Exception {
        File dir = new File("target/mpd-test/" + port).getAbsoluteFile();
        deleteTree(dir);
        MpdTestServer server = new MpdTestServer(port, dir, password, httpPort);
        try {
            server.waitForGreeting();
            String login = password != null ? "password " + password + "\n" : "";
            server.command(login + "update");
            long deadline = System.currentTimeMillis() + 20000;
            // The update job may not show in status yet when it is first asked: wait for every track.
            while (server.command(login + "status").stream().anyMatch(l -> l.startsWith("updating_db:"))
                    || !String.valueOf(TRACKS.length).equals(server.value(login + "stats", "songs"))) {
                if (System.currentTimeMillis() > deadline) throw new IOException("MPD database update did not finish");
                Thread.sleep(50);
            }
            // The answers came from this MPD only if it is still running (one that could not bind
            // its port has exited).
            if (!server.process.isAlive()) throw new PortTakenException("mpd exited: " + server.log());
        } catch (Exception e) {
            server.stop();
            throw e;
        }
        return server;
    }

    private void waitForGreeting() throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            if (!process.isAlive()) throw new PortTakenException("mpd exited: " + log());
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(HOST, port), 1000);
                String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                if (line != null && line.startsWith("OK MPD")) return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline) throw new IOException("mpd does not answer on port " + port + ": " + log(), e);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Sends one or more commands (lines) over a new plain connection and returns the response
     * lines of them all, with the "OK" lines left out; an "ACK ..." line is returned as it is,
     * and ends the reading.
     */
    public List<String> command(String commands) throws IOException {
        String[] lines = commands.split("\n");
        List<String> result = new ArrayList<>();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(HOST, port), 5000);
            socket.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            in.readLine();
            for (String command : lines) {
                out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                String line;
                while ((line = in.readLine()) != null && !line.equals("OK")) {
                    result.add(line);
                    if (line.startsWith("ACK ")) return result;
                }
            }
        }
        return result;
    }

    /** The value of the first "key: value" line of a command's response, or null. */
    public String value(String commands, String key) throws IOException {
        for (String line : command(commands)) {
            if (line.startsWith(key + ": ")) return line.substring(key.length() + 2);
        }
        return null;
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
        }
    }

    private String log() {
        try {
            File out = new File(dir, "mpd.out");
            return out.exists() ? new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return e.toString();
        }
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException(String.join(" ", command) + " failed: " + output);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
