/*
 * Acts as the client-side handle for one MPD server: it tests and opens the main connection, sends
 * commands on it and passes connection, track and preference changes to registered observers.
 * Observers drive the lifecycle. The first to register subscribes to settings and starts a
 * connection test through a ConnectionTester, and the last to leave unsubscribes and disconnects.
 * Tester results arrive on the selector thread and are re-posted to the handler's looper. There
 * the result's connection is installed, and onConnected queues the startup commands. Commands that
 * cannot share the main connection go through a lazily created out-of-band session. The status and
 * tag statistics held here are cleared whenever the connection closes.
 */
package software.pelvivia.android.mpd.server;

import app.db.server.MpdTag;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import app.albumart.AlbumArtCache2;
import app.albumart.ImageCallback;
import app.albumart.AlbumArtManager;
import app.albumart.CacheWarmupCoroutine;
import app.albumart.ImageSpec;
import app.bookmark.BookmarkManager;
import app.common.UserAgent;
import app.config.AppSettings;
import app.config.ListenerList;
import app.config.PrefSubscription;
import app.config.PreferenceKeys;
import app.ui2.MpdObjectCache;
import health.HealthCounters;
import app.partitions.PartitionsHandler;
import app.partitions.PartitionsState;
import partitions.PartitionsStatus;
import prefs.PrefsProvider;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.LoadState;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Playlist;
import software.pelvivia.android.mpd.data.Playlists;
import app.net.stream.ConnectionObserver;
import app.net.stream.ConnectionPhase;
import app.net.stream.NetRestrictions;
import app.net.stream.SelectorLoop;
import app.net.stream.StreamConnection;
import app.backup.DeferredAction;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.ui4.TextUtils2;
import app.ui4.UiUtils;
import volume.VolumeState;
import widget.WidgetHelpers;

public final class MpdServer extends MpdServerObservable implements CommandSource, PlayerEventListener {

    public final Context context;
    public final SelectorLoop listener;
    public MpdObjectCache objectCache;
    public AlbumArtManager albumArtCache;

    public final StatusResponseHandler onStatusResult;
    public final PasswordResponseHandler onPasswordCallback;

    public final ListenerList listenerList;
    public final String logTag;

    public BookmarkManager coverArtLoader;
    /**
     * Read by setOutputsEnabled, which matches these entries against the stored per-server output
     * states by output name.
     */
    public final ArrayList<Command.ListOutputs.Output> outputs;

    /**
     * Built once in the static initializer from eleven action ids.
     */
    public static final HashSet actionButtonIds;
    /**
     * Counts constructed instances and is read into logTag before being incremented, so each
     * instance's log lines carry a different number.
     */
    public static int instanceCount;
    /**
     * Holds the server's supported and user-disabled tag types, protocol features and protocol
     * version; the tag mask and several feature checks read it.
     */
    public final ServerCapabilities tagTypes;
    public final ServerInfo serverInfo;
    public final PrefsProvider serverPrefs;
    public final PreferenceChangeListener prefsListener;
    public final ConnectionObserver connectionObserver;
    public final CurrentSongUpdater currentSongUpdater;
    public final VersionResponseHandler onStatusCallback;
    public final AppSettings settings;
    public final SetTagTypesHandler onTagTypesCallback;
    public final StatsResponseHandler onStatsCallback;
    public final OutputsResponseHandler onOutputsCallback;
    public final IdleResponseHandler onIdleCallback;
    public final ReplayGainStatusHandler onReplayGainCallback;
    public final NetRestrictions connectionSettings;

    /**
     * Guards only the lazy creation of objectCache in getPlaylistRepository.
     */
    public final Object lock;
    public Command.ReplayGainMode replayGainMode;
    public final ServerStatus serverStats;


    public final Handler handler;
    /**
     * Reset to None by connect() and set from the tester's result in onSongDeleted; its ordinal
     * there decides between onConnected and the disconnect path.
     */
    public ServerErrorKind accessState;
    /**
     * Copied from the tester; while null, every command name counts as not permitted.
     */
    public List permissionDeniedCommands;
    /**
     * Copied from the tester; while null, no command counts as supported, so feature checks such
     * as hasPartitions return false.
     */
    public List supportedCommands;
    public final DeferredAction deferredAction;
    /**
     * The single running tag-count request, if any; it is cancelled when it is replaced, when the
     * connection closes and when observing stops.
     */
    public TagListRequest dbUpdater;
    public final HealthCounters healthCounters;
    /**
     * Starts empty and is overwritten with the tester's version string (or empty when that is
     * null) each time a test result is handled.
     */
    public String password;
    /**
     * The main connection, installed from a finished tester; disconnect() closes it but keeps the
     * reference, so later sends find it Disconnected and reconnect.
     */
    public MpdConnection connection;
    /**
     * Non-null from connect() until the test result is handled or disconnect() runs;
     * onDisconnected ignores closes while one is set.
     */
    public ConnectionTester pendingTester;
    public final PartitionsState partitionController;
    /**
     * Carries commands whose cancellation mode is not SOFT; it is created by sendOutOfBand and
     * closed on every disconnect.
     */
    public MpdServerSession outOfBandSession;
    public boolean started;
    public final VolumeState onRefresh;


    public MpdServer(Context context, SelectorLoop listener, ServerInfo info) {
        this.listener = listener;

        MpdStandaloneApp app = MpdStandaloneApp.instance;
        this.settings = WidgetHelpers.getClient();

        long id = info.id;
        this.serverPrefs = new PrefsProvider(id);

        this.prefsListener = new PreferenceChangeListener(this);

        // The handler is bound to the constructing thread's looper, and tester callbacks are
        // re-posted to it, so construction must happen on a looper thread such as main.
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper);

        this.connectionObserver = new ConnectionObserver(1, this);
        this.currentSongUpdater = new CurrentSongUpdater(this);
        this.onStatusCallback = new VersionResponseHandler(this);
        this.onPasswordCallback = new PasswordResponseHandler(this);
        this.onStatusResult = new StatusResponseHandler(this);
        this.onTagTypesCallback = new SetTagTypesHandler(this);
        this.onStatsCallback = new StatsResponseHandler(this);
        this.onOutputsCallback = new OutputsResponseHandler(this);
        this.onIdleCallback = new IdleResponseHandler(this);
        this.onReplayGainCallback = new ReplayGainStatusHandler(this);
        this.serverInfo = new ServerInfo(info);

        this.outputs = new ArrayList<>();

        this.context = context;
        this.lock = new Object();
        this.tagTypes = new ServerCapabilities();
        this.serverStats = new ServerStatus();
        // Uses the count before the increment below, so the first instance logs as "Serv#0 "
        // followed by its address.
        this.logTag = "Serv#" + instanceCount + " " + info.getServerAddress();
        this.password = "";
        this.listenerList = new ListenerList();
        this.deferredAction = new DeferredAction(27, this);
        this.replayGainMode = Command.ReplayGainMode.off;
        this.partitionController = new PartitionsState(this);
        this.connectionSettings = new NetRestrictions(context);
        this.accessState = ServerErrorKind.None;
        this.healthCounters = new HealthCounters(this);
        instanceCount++;
        // Network conditions and allowed Wi-Fi id are copied into the connection restrictions
        // here; updateServerInfo later refreshes only the Wi-Fi id.
        this.connectionSettings.conditions = this.settings.getNetworkTypes();
        this.connectionSettings.allowedSsid = info.allowedWifiId;
        // The user-disabled tags are applied to the capabilities at once, so tag checks are
        // correct even before the first connection.
        EnumSet disabledTags = EnumSet.copyOf(this.serverInfo.disabledTags);
        this.tagTypes.setDisabledTagTypes(disabledTags);
        String userAgent = UserAgent.USER_AGENT;
        this.started = true;
        this.onRefresh = new VolumeState(this);
    }

    /**
     * Saves a bookmark when enabled, then pauses or stops. A bookmark needs a seekable,
     * bookmarkable track, an accessible "sticker" command, bookmarks switched on and a progress at
     * or above the threshold.
     */
    public static void pauseOrStop(MpdServer client) {
        AppSettings settings = client.settings;
        ServerStatus status = client.serverStats;
        Command.TrackInfo track = status.currentTrack;
        float progress = status.trackProgress(track);
        boolean seekable;
        if (track != null) {
            seekable = track.isSeekable();
        } else {
            seekable = false;
        }
        if (seekable && client.isCommandAccessible("sticker") && track != null && track.isBookmarkable()) {
            SharedPreferences preferences = settings.prefs;
            PreferenceKeys keys = settings.keys;
            if (preferences.getBoolean(keys.bookmarksEnabled, false)) {
                String defaultThreshold = settings.bookmarkAutoSetMinimum;
                int threshold;
                try {
                    // A stored threshold that is missing uses the default; one that fails to
                    // parse, such as "abc", lands in the catch and also falls back to the default.
                    String string = settings.prefs.getString(keys.bookmarkThreshold, null);
                    threshold = string != null ? Integer.parseInt(string) : Integer.parseInt(defaultThreshold);
                } catch (Exception e) {
                    threshold = Integer.parseInt(defaultThreshold);
                }
                if (threshold <= progress) {
                    // The bookmark position is elapsed() times 1000, rounded, so an elapsed of 2.5
                    // is stored as 2500.
                    int position = UiUtils.roundFloatToInt(status.elapsed() * 1000.0F);
                    BookmarkManager bookmarks = client.getCoverArtLoader();
                    String file = track.file;
                    String title = track.Title.toCanonicalName();
                    bookmarks.setBookmark(file, title, position);
                }
            }
        }
        // A seekable track is always paused. A non-seekable one, or no track at all, is stopped
        // unless stopInsteadOfPause is off, which defaults to on.
        if (!seekable && settings.prefs.getBoolean(settings.keys.stopInsteadOfPause, true)) {
            Command command = new Command.Stop();
            command.setReplyHandler(null);
            client.sendCommand(command);
        } else {
            Command command = new Command.Pause();
            command.setReplyHandler(null);
            client.sendCommand(command);
        }
    }

    /**
     * Sends the seek without a reply handler and then issues a new idle command, so the client
     * keeps waiting for server changes after the seek.
     */
    public static void seekAbsolute(MpdServer client, float position) {
        Command command = Command.SeekCurrent.Companion.absolute(position);
        command.setReplyHandler(null);
        client.sendCommand(command);
        client.startIdle();
    }


    public static void notifyPreferencesChanged(MpdServer client) {
        // Only the preferences reported as changed are applied. Ping settings reach a live
        // connection at once, and nothing is applied while there is no connection.
        EnumSet changedPreferences = client.serverPrefs.takeChanges();
        if (changedPreferences.contains(ServerPreference.PingInterval)) {
            MpdConnection connection = client.connection;
            if (connection != null) {
                connection.setPingInterval(client.serverPrefs.getPingInterval());
            }
        }

        if (changedPreferences.contains(ServerPreference.PingDuringIdle)) {
            MpdConnection connection = client.connection;
            if (connection != null) {
                boolean duringIdle = client.serverPrefs.isPingDuringIdle();
                // The flag is set before updatePing() so the connection's ping schedule is
                // recomputed with the new value.
                connection.ping.pingDuringIdle = duringIdle;
                connection.updatePing();
            }
        }

        // Observers hear of preference changes only when at least one preference actually changed.
        if (!changedPreferences.isEmpty()) {
            synchronized (client.mObservers) {
                // Callbacks run over a copy of the observer list, so an observer may register or
                // unregister itself during the callback without breaking the iteration.
                for (Object item : new ArrayList<>(client.mObservers)) {
                    MpdObserver observer = (MpdObserver) item;
                    observer.onServerPreferencesChanged(changedPreferences);
                }
            }
        }
    }

    public static final void notifyCurrentTrackChanged(MpdServer client, Command.TrackInfo song) {
        synchronized (client.mObservers) {
            for (Object item : new ArrayList<>(client.mObservers)) {
                MpdObserver observer = (MpdObserver) item;
                observer.onCurrentTrackChanged(song);
            }
        }
    }

    public static final void notifyEffectiveTagTypesChanged(MpdServer client) {
        // The out-of-band session gets the new tag mask before observers are told, so requests
        // they send through it afterwards use the new mask.
        MpdServerSession session = client.outOfBandSession;
        if (session != null) {
            session.applyTagTypes();
        }

        synchronized (client.mObservers) {
            for (Object item : new ArrayList<>(client.mObservers)) {
                MpdObserver observer = (MpdObserver) item;
                observer.onEffectiveTagTypesChanged();
            }
        }
    }

    public static final void notifyPlayerQueueChanged(MpdServer client) {
        String userAgent = UserAgent.USER_AGENT;
        synchronized (client.mObservers) {
            for (Object item : new ArrayList<>(client.mObservers)) {
                MpdObserver observer = (MpdObserver) item;
                observer.onPlayerQueueChanged();
            }
        }
    }

    public final Command.Stats.Data getStats() {
        return this.serverInfo.stats;
    }

    public final ServerStats getTagStats() {
        return this.serverInfo.tagStats;
    }

    /**
     * The idle reply goes to onIdleCallback; seekAbsolute, seekCurrent and setVolume call this
     * right after sending their command.
     */
    public final void startIdle() {
        String userAgent = UserAgent.USER_AGENT;
        Command command = new Command.Idle();
        command.setReplyHandler(this.onIdleCallback);
        this.sendCommand(command);
    }

    public final boolean hasAlbumArt() {
        AppSettings settings = this.settings;
        // Album art is available through any of three routes: MPD's albumart command when enabled
        // and accessible, HTTP art when enabled, or readpicture.
        return settings.isMpdAlbumArtEnabled() && this.isCommandAccessible("albumart") || settings.isHttpAlbumArtEnabled() || this.hasReadPicture();
    }

    /**
     * Reads the protocol name from the class's CommandTraits annotation. A class without one, or a
     * failed lookup, counts as unsupported, and a name found only among the denied commands also
     * returns false.
     */
    public final boolean isCommandSupported(Class commandClass) {
        Command.Accessibility accessibility = null;

        String name;
        try {
            CommandTraits annotation = (CommandTraits) commandClass.getAnnotation(CommandTraits.class);
            if (annotation != null) {
                name = annotation.name();
            } else {
                name = null;
            }
        } catch (Exception e) {
            name = null;
        }

        if (name != null) {
            List supportedCommands = this.supportedCommands;
            // The supported list is checked first, so a name present in both lists counts as
            // supported.
            if (supportedCommands != null && supportedCommands.contains(name)) {
                accessibility = Command.Accessibility.Supported;
            } else {
                List permissionDeniedCommands = this.permissionDeniedCommands;
                if (permissionDeniedCommands != null && permissionDeniedCommands.contains(name)) {
                    accessibility = Command.Accessibility.NoPermission;
                } else {
                    accessibility = Command.Accessibility.Unsupported;
                }
            }
        }

        if (accessibility == null) {
            accessibility = Command.Accessibility.Unsupported;
        }

        return accessibility == Command.Accessibility.Supported;
    }

    /**
     * Works like isCommandSupported but takes the protocol command name directly; only a name in
     * supportedCommands returns true.
     */
    public final boolean isCommandAccessible(String commandName) {
        List supportedCommands = this.supportedCommands;
        Command.Accessibility accessibility;
        if (supportedCommands != null && supportedCommands.contains(commandName)) {
            accessibility = Command.Accessibility.Supported;
        } else {
            List permissionDeniedCommands = this.permissionDeniedCommands;
            if (permissionDeniedCommands != null && permissionDeniedCommands.contains(commandName)) {
                accessibility = Command.Accessibility.NoPermission;
            } else {
                accessibility = Command.Accessibility.Unsupported;
            }
        }

        return accessibility == Command.Accessibility.Supported;
    }

    public final boolean isConnected() {
        StreamConnection connection = this.connection;
        return connection != null && connection.isInState(ConnectionPhase.Connected);
    }

    @Override
    public final void onSongAdded(ConnectionTester connectionTester) {
    }

    public final boolean isConnecting() {
        ConnectionTester tester = this.pendingTester;
        // A pending tester decides the answer alone; the state of an older connection is not
        // consulted while one exists.
        if (tester != null) {
            return tester.state.isActive();
        }

        StreamConnection connection = this.connection;
        if (connection != null) {
            return connection.isInState(ConnectionPhase.Connecting);
        }

        return false;
    }

    /**
     * Closed means neither connected nor on the way to it.
     */
    public final boolean isClosed() {
        return !this.isConnected() && !this.isConnecting();
    }

    /**
     * True only when the server supports movement tags, the Movement tag is not masked and the
     * user setting (default off) is on.
     */
    public final boolean isMovementTagEnabled() {
        ServerCapabilities capabilities = this.tagTypes;
        if (capabilities.supportsFeature(ProtocolFeature.movement_tags) && capabilities.isTagEnabled(TagType.Movement)) {
            AppSettings settings = this.settings;
            if (settings.prefs.getBoolean(settings.keys.movementTagsEnabled, false)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onSongMoved(ConnectionTester tester, ConnectionState newState) {
        // The tester reports a new connection from the selector thread; observers (the browser,
        // its panes) touch views, so they hear of it on this server's own (main) thread.
        if (Looper.myLooper() != this.handler.getLooper()) {
            this.handler.post(() -> this.onSongMoved(tester, newState));
            return;
        }
        synchronized (this.mObservers) {
            for (Iterator iterator = new ArrayList<>(this.mObservers).iterator(); iterator.hasNext();) {
                MpdObserver observer = (MpdObserver) iterator.next();
                observer.onConnectionState(newState);
            }
        }

        // Observers have already received the new state. Ordinal 0 adds a disconnect notice, 1
        // dispatches the connecting event, 2 adds nothing and 3 dispatches the failure event; any
        // other ordinal throws.
        switch (newState.ordinal()) {
            case 0:
                this.notifyDisconnected();
                break;
            case 1:
                this.dispatch(this.connectingEvent);
                break;
            case 2:
                break;
            case 3:
                this.dispatch(this.connectionFailedEvent);
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    public final boolean hasReadPicture() {
        return this.settings.isReadPictureEnabled() && this.isCommandAccessible("readpicture");
    }

    public final boolean hasPartitions() {
        // Partitions need the user setting, an accessible listpartitions command and the
        // partitions protocol feature together.
        if (this.settings.isPartitionsEnabled() && this.isCommandAccessible("listpartitions")) {
            ServerCapabilities capabilities = this.tagTypes;
            if (capabilities.supportsFeature(ProtocolFeature.partitions)) {
                return true;
            }
        }
        return false;
    }

    public final void requestAlbumArt(ImageCallback callback, ImageSpec imageSpec) {
        AlbumArtManager manager = this.albumArtCache;
        // The manager exists only between startObserving and stopObserving; outside that window
        // the callback is failed at once instead of loading.
        if (manager == null) {
            callback.onError(imageSpec, new RuntimeException("Album art cache was closed (server not being observed)"));
            return;
        }
        manager.load(callback, imageSpec);
    }

    public final void next() {
        this.sendCommand(new Command.Next());
    }

    public final void reportFailure(Command.MpdFailure reason) {
        this.dispatch(new PermissionsErrorEvent(reason));
    }

    /**
     * Runs only for the connection currently installed, so a late report from a replaced
     * connection is ignored.
     */
    public final void onConnected(StreamConnection connection) {
        ServerInfo info = this.serverInfo;
        if (connection == this.connection) {
            // The tag mask command is queued first, ahead of status, stats, outputs and replay
            // gain, which follow in that order.
            this.applyTagTypes();
            Command statusCommand = new Command.Status();
            statusCommand.setReplyHandler(this.onStatusResult);
            this.sendCommand(statusCommand);

            Command statsCommand = new Command.Stats();
            statsCommand.setReplyHandler(this.onStatsCallback);
            this.sendCommand(statsCommand);

            Command outputsCommand = new Command.ListOutputs();
            outputsCommand.setReplyHandler(this.onOutputsCallback);
            this.sendCommand(outputsCommand);

            Command replayGainStatus = new Command.ReplayGainStatus();
            replayGainStatus.setReplyHandler(this.onReplayGainCallback);
            this.sendCommand(replayGainStatus);

            this.fetchPartitions();

            // valueOf throws for a null or unknown stored name, leaving the mode null, so nothing
            // is restored.
            Command.ReplayGainMode replayGainMode = null;
            try {
                replayGainMode = Command.ReplayGainMode.valueOf(info.lastReplayGain);
            } catch (Exception ignored) {
                // no stored mode or not a known mode name
            }

            if (replayGainMode != null) {
                AppSettings settings = this.settings;
                // The stored replay-gain mode is sent back only when restoreReplayGain is on
                // (default off).
                if (settings.prefs.getBoolean(settings.keys.restoreReplayGain, false)) {
                    this.sendCommand(new Command.SetReplayGain(replayGainMode));
                }
            }

            this.sendBinaryLimit();
            ConnectionState state = ServerUtils.connectionStateOf(this.connection);
            synchronized (this.mObservers) {
                for (Iterator iterator = new ArrayList<>(this.mObservers).iterator(); iterator.hasNext();) {
                    MpdObserver observer = (MpdObserver) iterator.next();
                    observer.onConnectionState(state);
                }
            }

            this.dispatch(this.connectedEvent);
            BookmarkManager bookmarks = this.coverArtLoader;
            if (bookmarks != null) {
                bookmarks.loadBookmarks();
            }

            // The connect time and formatted protocol version are saved on the server info and
            // pushed to the server list.
            info.lastConnected = System.currentTimeMillis();
            info.mpdVersion = ServerUtils.formatVersion(this.tagTypes.protocolVersion);
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            ServerList.refreshServer(WidgetHelpers.getServerConnection(), this.serverInfo);
        }
    }

    public final void onDisconnected(StreamConnection connection) {
        // The close is handled on this server's thread after the connection reported it: a
        // connection being tested by then (a disconnect() then connect(), as a rebuilt screen does)
        // replaces this one and reports its own outcome.
        if (connection == this.connection && this.pendingTester == null) {
            // The error code is shifted by one before the switch. Code 4 counts a failure, 12 an
            // error and 13 a rejection; codes 1 to 11 other than 4 count nothing. Any other code
            // throws, so an errorCode of 4 raises failCount from 0 to 1.
            int failReason = connection.errorCode;
            HealthCounters counters = this.healthCounters;
            switch (failReason - 1) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    break;
                case 3: {
                    int count = counters.failCount;
                    int value = count + 1;
                    if (value != count) {
                        new Throwable("Called from here:");
                        counters.failCount = value;
                    }
                    break;
                }
                case 11: {
                    int count = counters.errorCount;
                    int value = count + 1;
                    if (value != count) {
                        new Throwable("Called from here:");
                        counters.errorCount = value;
                    }
                    break;
                }
                case 12: {
                    int count = counters.rejectCount;
                    int value = count + 1;
                    if (value != count) {
                        new Throwable("Called from here:");
                        counters.rejectCount = value;
                    }
                    break;
                }
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }

            // A running tag-count request belongs to the closed connection, so it is cancelled and
            // dropped.
            TagListRequest tagListRequest = this.dbUpdater;
            if (tagListRequest != null) {
                tagListRequest.cancel();
                this.dbUpdater = null;
            }

            // The out-of-band session is closed along with the main connection, failing its queued
            // commands.
            this.closeOutOfBandSession();
            // Audio format, status and tag stats are cleared before observers are told, so no view shows
            // data from the closed connection.
            this.currentSongUpdater.currentTrack = null;
            ServerStatus status = this.serverStats;
            status.audioFormat = null;
            status.currentTrack = null;
            status.rawStatus = new Command.Status.Data();

            ServerStats stats = this.getTagStats();
            stats.counts.clear();
            stats.dbUpdate = 0L;

            // Observers get the cleared status, then a disconnect notice and then the connection
            // state read from the closed connection.
            this.dispatch(new ServerInfoOrStatusEvent(1, this.serverStats));
            this.notifyDisconnected();
            ConnectionState state = ServerUtils.connectionStateOf(this.connection);
            synchronized (this.mObservers) {
                for (Iterator iterator = new ArrayList<>(this.mObservers).iterator(); iterator.hasNext();) {
                    MpdObserver observer = (MpdObserver) iterator.next();
                    observer.onConnectionState(state);
                }
            }

            this.started = true;
        }

    }

    /**
     * Called when the first observer registers. The listener list is cleared before subscribing,
     * so a repeated call does not leave duplicate subscriptions.
     */
    public final void startObserving() {
        String userAgent = UserAgent.USER_AGENT;
        ListenerList listeners = this.listenerList;
        listeners.clear();
        ServiceActionHandler sharedHandler = new ServiceActionHandler(this, 0);
        AppSettings settings = this.settings;
        // Each subscription gets its own ServiceActionHandler discriminator, except the three
        // album-art settings, which share one handler.
        PrefSubscription subscription = settings.subscribe(settings.keys.commandTimeout, new ServiceActionHandler(this, 1));
        PreferenceKeys keys = settings.keys;
        listeners.addAll(subscription,
                settings.subscribe(keys.networkTypes, new ServiceActionHandler(this, 2)),
                settings.subscribe(keys.albumArtEnabled, sharedHandler),
                settings.subscribe(keys.readPictureEnabled, sharedHandler),
                settings.subscribe(keys.externalArtEnabled, sharedHandler),
                settings.subscribe(keys.binaryLimit, new ServiceActionHandler(this, 3)),
                settings.subscribe(keys.tagStatsEnabled, new ServiceActionHandler(this, 4)),
                settings.subscribe(keys.partitionsEnabled, new ServiceActionHandler(this, 5)));

        // SharedPreferences keeps change listeners only weakly, so the listener is held in a field
        // to keep it registered.
        this.serverPrefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(this.prefsListener);

        AlbumArtManager manager = this.albumArtCache;
        // An existing album-art manager is reused; only a missing one is created.
        this.albumArtCache = manager == null ? new AlbumArtManager(this.context, this) : manager;
    }

    /**
     * Called when the last observer leaves. It undoes startObserving and also drops the tag-count
     * request, bookmark manager and object cache.
     */
    public final void stopObserving() {
        String userAgent = UserAgent.USER_AGENT;
        TagListRequest request = this.dbUpdater;
        if (request != null) {
            request.cancel();
            this.dbUpdater = null;
        }

        SharedPreferences prefs = this.serverPrefs.getSharedPreferences();
        prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
        this.listenerList.clear();
        AlbumArtManager manager = this.albumArtCache;
        if (manager != null) {
            AlbumArtCache2 cache = manager.loader;
            // Before the manager is dropped, a CacheWarmupCoroutine is launched on its cache's
            // coroutine scope.
            kotlinx.coroutines.BuildersKt.launch(cache.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CacheWarmupCoroutine(cache, null, 1));
            this.albumArtCache = null;
        }

        this.coverArtLoader = null;
        // The cache is cleared and its server link removed; getPlaylistRepository builds a fresh
        // one on next use.
        MpdObjectCache objects = this.objectCache;
        if (objects != null) {
            objects.clear();
            objects.server = null;
            this.objectCache = null;
        }
    }

    public final void play() {
        this.sendCommand(new Command.Play());
    }

    public final void stop() {
        Command stopCommand = new Command.Stop();
        stopCommand.setReplyHandler(null);
        this.sendCommand(stopCommand);
    }

    public final void previous() {
        this.sendCommand(new Command.Previous());
    }

    /**
     * Does nothing when hasPartitions() is false. A ListPartitions command goes out of band with a
     * handler posting to the calling thread's looper.
     */
    public final void fetchPartitions() {
        if (this.hasPartitions()) {
            PartitionLoader onLoaded = new PartitionLoader(this, 0);
            PartitionLoader onFailed = new PartitionLoader(this, 1);
            PartitionsState state = this.partitionController;
            MpdServer client = state.mpdServer;
            Command.ListPartitions command = new Command.ListPartitions();
            Looper looper = Looper.myLooper();
            // sendOutOfBand returns null when the command cannot be sent, for example while
            // disconnected. The partitions state then turns Failed and the failure loader runs
            // synchronously.
            if ((state.currentCommand = client.sendOutOfBand(command, new PartitionsHandler(state, onFailed, onLoaded, looper))) == null) {
                state.setState(PartitionsStatus.Failed);
                onFailed.invoke(state);
                return;
            }
            state.setState(PartitionsStatus.LoadingPartitions);
        }
    }

    /**
     * Removes each given object's URI from the object cache, creating the cache first if needed.
     */
    public final void addMpdObjects(List mpdObjects) {
        for (MpdObject mpdObject : (List<MpdObject>) mpdObjects) {
            this.getPlaylistRepository().removeObject(mpdObject.getUri());
        }
    }

    public final void seekCurrent(float amount, Handler callback) {
        // A zero offset sends nothing and does not restart idle.
        if (amount == 0.0F) {
            return;
        }
        Command command = Command.SeekCurrent.Companion.relative(amount);
        command.setReplyHandler(callback);
        this.sendCommand(command);
        this.startIdle();
    }


    @Override
    public final void onSongDeleted(ConnectionTester connectionTester) {
        // A failed test reports from the selector thread; its disconnect handling reaches observers
        // that touch views, so the result is handled on this server's own (main) thread.
        if (Looper.myLooper() != this.handler.getLooper()) {
            this.handler.post(() -> this.onSongDeleted(connectionTester));
            return;
        }
        // Only the tester stored in pendingTester is accepted; adoptTester stores the one it
        // adopts there first.
        ConnectionTester tester = this.pendingTester;
        String tag = this.logTag;
        if (connectionTester != tester) {
            Log.e(tag, "onTestResult: ignoring tester because not the current");
            return;
        }
        // The connection is taken from the tester and the tester's reference cleared before
        // stop(), leaving this server as its only holder.
        MpdConnection underlyingConnection = connectionTester.connection;
        connectionTester.connection = null;
        String userAgent = UserAgent.USER_AGENT;
        connectionTester.listener = null;
        connectionTester.stop();
        if (underlyingConnection == null) {
            Log.e(tag, "onTestResult: tester connection is null");
            return;
        }
        StreamConnection oldConnection = this.connection;
        ConnectionObserver connObserver = this.connectionObserver;
        // The old connection loses the shared observer before it is closed, so its close is not
        // reported here as a disconnect of the new one.
        if (oldConnection != null) {
            oldConnection.removeObserver(connObserver);
            oldConnection.disconnect();
        }

        this.connection = underlyingConnection;
        underlyingConnection.addObserver(connObserver);
        // From now on the new connection reports to this server as its manager.
        underlyingConnection.connectionsManager = this;
        this.accessState = connectionTester.testResult;
        this.supportedCommands = connectionTester.availableCommands;
        this.permissionDeniedCommands = connectionTester.blockedCommands;

        // The tester's pendingCommands list is what gets stored as the supported tag types.
        List features = connectionTester.pendingCommands;
        ServerCapabilities capabilities = this.tagTypes;
        capabilities.setSupportedTagTypes(features);
        if (!connectionTester.retryCommands.isEmpty()) {
            // The stored playlists object is taken only when there are playlists to put in it.
            Playlists playlists = this.getPlaylists();
            List serverPlaylists = connectionTester.retryCommands;
            playlists.toString();
            Objects.toString(serverPlaylists);
            new Throwable("Called from here:");
            // The playlists list is cleared and rebuilt from the tester's result, each entry
            // stamped with the server id, then marked Loaded.
            List<MpdObject> list = playlists.getList();
            list.clear();

            long serverId = playlists.getServerId();

            for (Command.PlaylistInfo info : (List<Command.PlaylistInfo>) serverPlaylists) {
                MpdObject playlist = new Playlist(info);
                playlist.setServerId(serverId);
                list.add(playlist);
            }
            playlists.setLoadState(LoadState.Loaded);
        }

        Pattern pattern = TextUtils2.DIACRITICS_PATTERN;
        String testerPassword = connectionTester.serverVersion;
        if (testerPassword == null) {
            testerPassword = "";
        }
        this.password = testerPassword;
        // The protocol version is parsed from the same tester string, so feature checks reflect
        // the server just tested.
        capabilities.parseProtocolVersion(testerPassword);
        connectionTester.listener = null;
        connectionTester.stop();
        // pendingTester is cleared before the switch; onDisconnected acts only when it is null, so
        // the failure path below reaches its cleanup.
        this.pendingTester = null;
        // These cases depend on the declaration order of ServerErrorKind: ordinals 0 to 10 are
        // treated as failures and 11 to 13 as success. Reordering that enum changes the outcome.
        switch (this.accessState.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // A connection that is already closed goes straight through onDisconnected; an
                // open one is closed by disconnect().
                if (underlyingConnection.isInState(ConnectionPhase.Disconnected)) {
                    this.onDisconnected(underlyingConnection);
                    return;
                }
                this.disconnect();
                return;
            case 11:
            case 12:
            case 13:
                this.onConnected(underlyingConnection);
                return;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }

    }



    /**
     * Takes over a tester that finished for this server elsewhere (the disconnected screen) as if it
     * were this client's own: a tester of its own still running is stopped, and the result is
     * handled as onSongDeleted handles its own.
     */
    public final void adoptTester(ConnectionTester connectionTester) {
        ConnectionTester tester = this.pendingTester;
        if (tester != null && tester != connectionTester) {
            tester.listener = null;
            tester.stop();
        }
        // The adopted tester becomes pendingTester so the identity check in onSongDeleted accepts
        // it.
        this.pendingTester = connectionTester;
        this.onSongDeleted(connectionTester);
    }

    @Override
    public final void onQueueCleared(ConnectionTester connectionTester) {}

    @Override
    public final ArrayList takeCommands() {
        // Every startup command gets the user's command timeout, read once here.
        long timeout = this.settings.getCommandTimeout();
        // Sized for the most this list can hold: version line, password and outputs.
        ArrayList commands = new ArrayList<>(3);

        Command versionCommand = new Command.VersionLine();
        versionCommand.setReplyHandler(this.onStatusCallback);
        versionCommand.updateTimeout(timeout);
        commands.add(versionCommand);
        ServerInfo info = this.serverInfo;
        // The password command is sent only when a non-empty password is configured;
        // TextUtils.isEmpty also treats null as empty.
        if (!TextUtils.isEmpty(info.password)) {
            String password = info.password;
            Command passwordCommand = new Command.Password(password);
            passwordCommand.setReplyHandler(this.onPasswordCallback);
            passwordCommand.updateTimeout(timeout);
            commands.add(passwordCommand);
        }

        Command outputsCommand = new Command.ListOutputs();
        outputsCommand.setReplyHandler(this.onOutputsCallback);
        outputsCommand.updateTimeout(timeout);
        commands.add(outputsCommand);
        return commands;
    }

    public final Command sendCommand(Command command) {
        MpdConnection connection = this.connection;
        // With no connection at all, the command is logged and null is returned; no reply handler
        // runs.
        if (connection == null) {
            String message = "can't send command when disconnected: ".concat(command.shortCommand());
            Log.w(this.logTag, message);
            return null;
        }
        boolean isIdle = command instanceof Command.Idle;
        // Commands without their own timeout get the user's; idle commands keep zero.
        if (command.getTimeout() == 0L && !isIdle) {
            command.setTimeout(this.settings.getCommandTimeout());
        }

        // On a closed connection, an idle command or unhealthy counters fail the command at once
        // with CONN_CLOSED and run its reply. Otherwise a reconnect starts and the command is
        // still queued.
        if (connection.isInState(ConnectionPhase.Disconnected)) {
            if (isIdle || !this.healthCounters.isHealthy()) {
                Command.Result result = Command.Result.CONN_CLOSED;
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                command.setResult(result, WidgetHelpers.getStringFormatted(R.string.conn_fail_reason_connection_closed));
                command.sendReply();
                this.notifyDisconnected();
                return command;
            }

            this.connect();
        }

        // Every command sent through here gets a PermissionErrorHandler as its reply callback.
        command.setReplyCallback(new PermissionErrorHandler(this));
        return connection.sendCommand(command);
    }

    public final void switchToPartition(String partitionName) {
        this.sendCommand(new Command.SwitchToPartition(partitionName));
    }

    @Override
    public final void reset() {
        // Removing the pending action before posting debounces it. Three calls 30 ms apart run the
        // action once, 100 ms after the last call.
        Handler handler = this.handler;
        DeferredAction action = this.deferredAction;
        handler.removeCallbacks(action);
        handler.postDelayed(action, 100L);
    }

    public final void setVolume(int volume) {
        this.sendCommand(new Command.Volume(volume));
        this.startIdle();
    }

    public final void setRepeat(boolean isOn) {
        this.sendCommand(new Command.Repeat(isOn));
    }

    @Override
    public final void onSongChanged(ConnectionTester connectionTester) {}

    public final void updateServerInfo(ServerInfo serverInfo) {
        ServerInfo current = this.serverInfo;
        // equals decides whether settings are copied and observers told; isSameEndpoint decides
        // whether the connection is restarted.
        boolean equals = serverInfo.equals(current);
        boolean sameConnection = serverInfo.isSameEndpoint(current);
        if (!equals) {
            // keep the collected statistics across the settings update
            Command.Stats.Data stats = current.stats;
            // Statistics and tag counts are saved before copyFrom and written back afterwards into
            // the objects captured before it, so a settings edit keeps them.
            Command.Stats.Data savedStats = new Command.Stats.Data(stats);
            ServerStats tagStats = current.tagStats;
            // Sized for the number of MpdTag values, the most keys the counts can hold.
            HashMap savedCounts = new HashMap<>(MpdTag.values().length);
            savedCounts.clear();
            savedCounts.putAll(tagStats.counts);
            long savedDbUpdate = tagStats.dbUpdate;
            current.copyFrom(serverInfo);
            stats.copyFrom(savedStats);
            HashMap counts = tagStats.counts;
            counts.clear();
            counts.putAll(savedCounts);
            tagStats.dbUpdate = savedDbUpdate;
            this.connectionSettings.allowedSsid = serverInfo.allowedWifiId;
        }

        StreamConnection connection = this.connection;
        // Only an endpoint change on an existing connection clears the health counters. An open or
        // connecting connection is then closed and reopened.
        if (connection != null && !sameConnection) {
            HealthCounters counters = this.healthCounters;
            if (counters.failCount != 0) {
                new Throwable("Called from here:");
                counters.failCount = 0;
            }
            if (counters.errorCount != 0) {
                new Throwable("Called from here:");
                counters.errorCount = 0;
            }
            if (counters.rejectCount != 0) {
                new Throwable("Called from here:");
                counters.rejectCount = 0;
            }

            if (!connection.isInState(ConnectionPhase.Disconnected)) {
                this.disconnect();
                this.connect();
            }
        }

        // Observers hear of the update only when the info actually changed.
        if (!equals) {
            ServerInfoOrStatusEvent event = new ServerInfoOrStatusEvent(2, current);
            this.dispatch(event);
        }
    }


    @Override
    public final void finalize() {
        String userAgent = UserAgent.USER_AGENT;
    }

    /**
     * Runs under the observer-list lock. The first observer starts observing, and any registration
     * while closed starts a connection.
     */
    @Override
    public final void addObserver(MpdObserver observer) {
        ArrayList mObservers = this.mObservers;
        synchronized (mObservers) {
            int size = this.mObservers.size();
            super.addObserver(observer);
            // The size before and after the add tells whether this was the first observer; adding
            // an already present observer leaves the count unchanged.
            if (size == 0 && this.mObservers.size() > 0) {
                this.startObserving();
                this.mObservers.size();
            }
            String userAgent = UserAgent.USER_AGENT;
            if (this.mObservers.size() > 0 && !this.isConnected() && !this.isConnecting()) {
                this.connect();
            }
        }
    }

    public final void setSingle(boolean isSingle) {
        this.sendCommand(new Command.Single(isSingle, false));
    }

    /**
     * Runs under the observer-list lock; when the list becomes empty, observing stops and the
     * connection is closed.
     */
    @Override
    public final void removeObserver(MpdObserver observer) {
        ArrayList mObservers = this.mObservers;
        synchronized (mObservers) {
            super.removeObserver(observer);
            this.mObservers.size();
            String userAgent = UserAgent.USER_AGENT;
            if (this.mObservers.size() == 0) {
                this.stopObserving();
                this.disconnect();
            }
        }
    }

    /**
     * Playing pauses or stops through pauseOrStop, with its bookmark handling; any other state
     * sends play.
     */
    public final void togglePlayback() {
        if (this.serverStats.isPlaying()) {
            pauseOrStop(this);
            return;
        }
        this.play();
    }

    /**
     * Flips one tag between disabled and enabled. If Composer was disabled it becomes enabled, and
     * the reverse.
     */
    public final void toggleTagType(TagType tagType) {
        ServerInfo info = this.serverInfo;
        EnumSet disabledTags = EnumSet.copyOf(info.disabledTags);

        if (disabledTags.contains(tagType)) {
            disabledTags.remove(tagType);
        } else {
            disabledTags.add(tagType);
        }

        // The server info holds a fresh copy, and a separate copy of the info is passed to the
        // server list.
        info.disabledTags = EnumSet.copyOf(disabledTags);
        ServerInfo newInfo = new ServerInfo(info);
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        ServerList.refreshServer(WidgetHelpers.getServerConnection(), newInfo);

        // The new mask goes out at once to the capabilities, the connection and the server.
        this.applyTagTypes();
    }

    public final void updateDbState() {
        // With tag statistics switched off, counts are cleared and observers told; no request is
        // made.
        if (!this.settings.isTagStatsEnabled()) {
            ServerStats tagStats = this.getTagStats();
            tagStats.counts.clear();
            tagStats.dbUpdate = 0L;
            this.dispatch(new ServerInfoOrStatusEvent(0, this.serverInfo));
            return;
        }

        long dbUpdate = this.getStats().db_update;
        // A count runs only when the server reports a nonzero database update stamp that differs
        // from the one last counted. With a stamp of 42 and stored 0, a count starts; with both
        // 42, nothing happens.
        if (dbUpdate != 0L && dbUpdate != this.getTagStats().dbUpdate) {
            TagListRequest current = this.dbUpdater;
            // A current request in state 5 for the same stamp is left running; any other request
            // is cancelled and replaced.
            if (current == null || current.state != 5 || current.dbUpdate != dbUpdate) {
                if (current != null) {
                    current.cancel();
                }

                TagListRequest request = new TagListRequest(this, new ServerUpdateHandler(this));
                request.pendingTags = new ArrayDeque<>(MpdTag.values().length);

                for (TagType tagType : (Iterable<TagType>) this.tagTypes.getEnabledTagTypes()) {
                    MpdTag tag = null;
                    try {
                        // Tag types without a matching MpdTag name make valueOf throw and are
                        // skipped, so only countable tags are queued.
                        tag = MpdTag.valueOf(tagType.tagName);
                    } catch (Exception e) {
                        // not a tag that is counted
                    }
                    if (tag != null) {
                        request.pendingTags.add(tag);
                    }
                }

                String userAgent = UserAgent.USER_AGENT;
                // The state is set before sendNextTag() and the request is stored after it, so a request
                // that fails at start is still the one kept.
                request.state = 2;
                request.sendNextTag();
                this.dbUpdater = request;
            }
        }
    }

    public final void sendBinaryLimit() {
        // binarylimit is sent only when its annotated command name is in the supported list;
        // otherwise a warning is logged.
        if (this.isCommandSupported(Command.BinaryLimit.class)) {
            this.sendCommand(new Command.BinaryLimit(this.settings.getBinaryLimit()));
            return;
        }
        Log.w(this.logTag, "command not accessible: binarylimit");
    }

    public final void setOutputsEnabled(boolean enabled) {
        Command.SetOutputs command = new Command.SetOutputs();
        // Stored states are per output name; a null value means no stored preference and the
        // output is left alone.
        Map states = Collections.unmodifiableMap((ArrayMap) this.serverPrefs.outputStates);

        for (Map.Entry entry : (Set<Map.Entry>) states.entrySet()) {
            String name = (String) entry.getKey();
            Boolean value = (Boolean) entry.getValue();
            if (value != null) {
                for (Command.ListOutputs.Output output : (ArrayList<Command.ListOutputs.Output>) this.outputs) {
                    if (Objects.equals(output.outputname, name)) {
                        // The wanted state is whether the stored value equals the enabled
                        // argument. With enabled false, an output stored as true is wanted off and
                        // one stored as false is wanted on.
                        boolean wanted = Boolean.valueOf(enabled).equals(value);
                        boolean isEnabled = (output.outputenabled == 1);

                        // Only outputs whose current state differs from the wanted one are added,
                        // and the first output with a matching name ends the search.
                        if (wanted != isEnabled) {
                            command.addOutput(output.outputid, wanted);
                        }
                        break;
                    }
                }
            }
        }

        // An empty SetOutputs command is not sent.
        if (!command.isEmpty2()) {
            this.sendCommand(command);
        }
    }

    /**
     * Applies the user-disabled tags to the capabilities and the connection's status tracker, then
     * asks the server to mask them when it supports tagtypes sub-commands.
     */
    public final void applyTagTypes() {
        ServerInfo info = this.serverInfo;
        EnumSet disabledTags = EnumSet.copyOf(info.disabledTags);
        ServerCapabilities capabilities = this.tagTypes;
        capabilities.setDisabledTagTypes(disabledTags);

        MpdConnection conn = this.connection;
        // Without a connection only the local capabilities change; the command below then goes
        // through sendCommand, which logs and drops it.
        if (conn != null) {
            EnumSet tagDisabled = EnumSet.copyOf(info.disabledTags);
            conn.statusTracker.setDisabledTagTypes(tagDisabled);
        }

        if (capabilities.supportsFeature(ProtocolFeature.tagtypes_sub_commands)) {
            Command command = new Command.SetTagTypes(capabilities, capabilities.getEnabledTagTypes());
            command.setReplyHandler(this.onTagTypesCallback);
            this.sendCommand(command);
            return;
        }
        String msg = "server does not support tagtypes mask: " + info.getDisplayName();
        Log.w(this.logTag, msg);
    }

    public final void closeOutOfBandSession() {
        MpdServerSession session = this.outOfBandSession;
        if (session != null) {
            // The observer is removed before the session connection closes, so that close is not
            // reported through the session's observer.
            StreamConnection conn = session.mMpdConnection;
            if (conn != null) {
                conn.removeObserver(session.mConnectionObserver);
                conn.disconnect();
                session.mMpdConnection = null;
            }

            ConnectionTester tester = session.client;
            if (tester != null) {
                tester.listener = null;
                tester.stop();
                session.client = null;
            }

            MpdStandaloneApp app = MpdStandaloneApp.instance;
            // Commands still queued on the session are failed with the connection-closed message,
            // so their callers get a reply.
            session.failPendingCommands(WidgetHelpers.getStringFormatted(R.string.conn_fail_reason_connection_closed));
            // Dropping the session makes the next out-of-band command create a new one.
            this.outOfBandSession = null;
        }
    }

    public final void connect() {
        String userAgent = UserAgent.USER_AGENT;
        ServerInfo info = this.serverInfo;
        boolean hasAddress = info.isValid();
        HealthCounters counters = this.healthCounters;
        if (hasAddress) {
            StreamConnection conn = this.connection;
            // Connecting needs a valid address, no open connection and healthy counters; the
            // access state and all three counters are reset first.
            if ((conn == null || !conn.isInState(ConnectionPhase.Connected)) && counters.isHealthy()) {
                this.accessState = ServerErrorKind.None;
                if (counters.failCount != 0) {
                    new Throwable("Called from here:");
                    counters.failCount = 0;
                }
                if (counters.errorCount != 0) {
                    new Throwable("Called from here:");
                    counters.errorCount = 0;
                }
                if (counters.rejectCount != 0) {
                    new Throwable("Called from here:");
                    counters.rejectCount = 0;
                }

                ConnectionTester tester = this.pendingTester;
                // A new tester is started when none exists. An existing inactive one is told to
                // reconnect, and an active one is left to finish.
                if (tester == null) {
                    ConnectionTester newTester = new ConnectionTester(this.context, this.listener, info);
                    newTester.listener = this;
                    newTester.start();
                    this.pendingTester = newTester;
                    return;
                }
                if (!tester.state.isActive()) {
                    tester.connect();
                }
                return;
            }
        }

        String reason;
        // The logged reason follows the same checks in order: address, existing connection, then
        // health.
        if (!info.isValid()) {
            reason = "address not defined";
        } else {
            StreamConnection conn = this.connection;
            reason = conn != null && conn.isInState(ConnectionPhase.Connected) ? "already connected"
                    : !counters.isHealthy() ? "health = " + counters : "unknown";
        }
        String message = "connect: will not connect because " + reason;
        Log.w(this.logTag, message);
    }


    /**
     * Closes the out-of-band session, stops any tester and closes the main connection. The
     * connection reference stays, so a later sendCommand finds it Disconnected.
     */
    public final void disconnect() {
        String userAgent = UserAgent.USER_AGENT;
        this.closeOutOfBandSession();
        ConnectionTester tester = this.pendingTester;
        if (tester != null) {
            tester.listener = null;
            tester.stop();
            this.pendingTester = null;
        }

        StreamConnection conn = this.connection;
        if (conn != null) {
            conn.disconnect();
            // Status and tag statistics are cleared here without notifying observers.
            ServerStatus status = this.serverStats;
            status.audioFormat = null;
            status.currentTrack = null;
            status.rawStatus = new Command.Status.Data();
            ServerStats tagStats = this.getTagStats();
            tagStats.counts.clear();
            tagStats.dbUpdate = 0L;
        }

    }

    @Override
    public final void registerObserver(MpdObserver observer) {
        this.addObserver(observer);
    }

    public final Command sendOutOfBand(Command command, Handler handler) {
        if (handler != null) {
            command.setReplyHandler(handler);
        }

        Command.CancellationMode mode = command.getCancellationMode();
        // SOFT commands share the main connection and its reconnect rules. All others need an open
        // connection and go to the out-of-band session, which is created on first use.
        switch (mode) {
            case SOFT:
                return this.sendCommand(command);
            default:
                if (!this.isConnected()) {
                    Log.w(this.logTag, "can't send out of band command when disconnected: ".concat(command.shortCommand()));
                    return null;
                }

                MpdServerSession session = this.outOfBandSession;
                if (session == null) {
                    session = new MpdServerSession(this.context, this.serverInfo, this.tagTypes);
                    this.outOfBandSession = session;
                }
                // Queue access is synchronized on the session's queue, which may also be drained
                // from another thread.
                synchronized (session.mCommandQueue) {
                    session.mCommandQueue.add(command);
                }

                session.sendNextCommand();
                return command;
        }

    }

    /**
     * Created on first use and dropped by stopObserving, so the next call after that builds a new
     * manager.
     */
    public final BookmarkManager getCoverArtLoader() {
        BookmarkManager bookmarks = this.coverArtLoader;
        if (bookmarks == null) {
            bookmarks = new BookmarkManager(this);
            this.coverArtLoader = bookmarks;
        }

        return bookmarks;
    }

    @Override
    public final String toString() {
        ServerInfo info = this.serverInfo;
        return "MpdServer(serverId = " + info.id + ", addr = " + info.getServerAddress() + ", tag = " + this.logTag + ")";
    }

    public final Playlists getPlaylists() {
        MpdObjectCache cache = this.getPlaylistRepository();
        // The playlists object is looked up in the object cache under a meta URI built from the
        // server id.
        return (Playlists) cache.getObject(MpdUris.metaUri(cache.server.serverInfo.id, Playlists.getMeta()));
    }

    @Override
    public final void unregisterObserver(MpdObserver observer) {
        this.removeObserver(observer);
    }

    public final String getErrorReason() {
        String userAgent = UserAgent.USER_AGENT;
        ConnectionTester tester = this.pendingTester;
        String reason = null;
        // A non-empty tester message wins, then the connection's fail reason; with neither, the
        // generic connection-closed text is returned.
        if (tester != null) {
            String testerReason = tester.resultMessage;
            if (testerReason.length() == 0) {
                testerReason = null;
            }
            if (testerReason != null) {
                return testerReason;
            }
        }

        StreamConnection conn = this.connection;
        if (conn != null) {
            String connectionReason = conn.failReason;
            if (connectionReason.length() != 0) {
                reason = connectionReason;
            }
        }

        if (reason == null) {
            return this.context.getString(R.string.conn_fail_reason_connection_closed);
        }
        return reason;
    }

    public final EnumSet getExcludedTagTypes() {
        // The result joins the user-disabled tags with every tag the capabilities do not report as
        // enabled. If only Artist and Album are enabled, every other tag is excluded.
        EnumSet supported = this.tagTypes.getEnabledTagTypes();
        EnumSet effective = EnumSet.copyOf(this.serverInfo.disabledTags);
        effective.addAll(EnumSet.complementOf(supported));
        return effective;
    }

    /**
     * The library sections (ServerPartition) to leave out of the drawer: those whose tag is in
     * getExcludedTagTypes, disabled by the user or not reported by the server.
     */
    public final EnumSet<TagType> getExcludedPartitions() {
        // Returns the same set as getExcludedTagTypes.
        return (EnumSet<TagType>) this.getExcludedTagTypes();
    }

    @Override
    public final void onSongPositionChanged(ConnectionTester tester, long position) {
    }

    @Override
    public final void onSongSelected(ConnectionTester tester) {
    }

    public final MpdObject getSong(MpdUri mpdUri) {
        return this.getPlaylistRepository().getObject(mpdUri);
    }

    /**
     * Double-checked lazy creation: the field is read again under the lock, so only one cache is
     * installed even when threads race.
     */
    public final MpdObjectCache getPlaylistRepository() {
        MpdObjectCache cache = this.objectCache;
        if (cache == null) {
            MpdObjectCache created;
            synchronized (this.lock) {
                created = this.objectCache;
                if (created == null) {
                    created = new MpdObjectCache(this);
                    this.objectCache = created;
                }
            }
            return created;
        }
        return cache;
    }

    static {
        // Eleven action ids, kept in a HashSet for membership tests.
        List ids = java.util.Arrays.asList(new Integer[]{R.id.action_add, R.id.action_clear, R.id.action_add_to_playlist,
                R.id.action_pl_clear, R.id.action_pl_delete, R.id.action_pl_rename, R.id.action_replace,
                R.id.action_save_queue, R.id.action_shuffle, R.id.action_mpd_update, R.id.action_mpd_rescan});
        actionButtonIds = new HashSet<>(ids);
    }
}
