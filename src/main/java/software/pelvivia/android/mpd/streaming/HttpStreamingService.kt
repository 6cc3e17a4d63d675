/*
 * Runs a foreground media-browser service that plays the HTTP audio stream of one attached server
 * and mirrors that server's state in a media session and a status notification. onCreate sets up
 * the notification channel, foreground notification, server-list observer, media-button receiver
 * and media session, and from API 24 a default-network callback; onDestroy tears these down again.
 * Start commands either attach a server by id or turn streaming off. Server and connection
 * callbacks then funnel into refreshPlayback, which decides whether to stop, restart or start a
 * MediaPlaybackController, requesting audio focus first when no external player package is set.
 * The player reports back through the PlayerControl overrides, which update playState, re-apply
 * listener configs and repost the notification.
 */
package software.pelvivia.android.mpd.streaming

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.media.AudioAttributesCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

import app.result.StreamUtils

import app.net.stream.NetRestrictions

import network.NetworkStateCallback

import java.util.EnumSet
import java.util.Objects

import app.albumart.AlbumArtCache
import app.albumart.CachedBitmap
import app.albumart.ImageSpec

import app.ui2.MultiCallback

import app.streaming.AudioFocusListener
import app.streaming.ConfigBroadcaster
import app.streaming.HttpStreamDescriptor
import androidx.media.session.MediaButtonReceiver
import app.streaming.MediaPlaybackController
import app.streaming.PlaybackMessageHandler
import app.streaming.PlaybackState
import app.streaming.PlayerControl
import app.streaming.StreamingBinder

import notify.MediaSessionCallback
import notify.NotificationHandler

import app.util.AppUtils
import app.core.util.BaseDao
import app.common.UserAgent
import app.config.AppSettings
import app.config.IntPreference
import app.config.PrefSubscription
import app.descriptor.CommonHelpers
import intents.PendingIntentFlags
import app.receiver.LocaleChangeReceiver
import app.ui.PlayerStateHolder
import app.ui4.MediaSessionHelper
import app.ui4.NotificationAlbumArt
import widget.WidgetHelpers

import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdBrowseActivity
import software.pelvivia.android.mpd.client.MpdHttpStreamingConfig
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.ConnectionState
import software.pelvivia.android.mpd.server.ServerUtils
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.MpdStateListener
import software.pelvivia.android.mpd.server.MpdObserver
import app.db.server.MpdTag
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList
import software.pelvivia.android.mpd.server.ServerStatus

/**
 * At most one server connection and at most one player are held at a time; attachToServer and
 * setPlayer replace the previous one and release it first.
 */
@SuppressLint("MissingPermission")
class HttpStreamingService : MediaBrowserServiceCompat(), PlayerControl,
    MpdStateListener,
    MpdObserver {

    /**
     * Registered in onCreate, then unregistered and nulled in onDestroy.
     */
    var mediaButtonReceiver: MediaButtonReceiver? = null
    /**
     * Kept so stopAudioFocus can abandon exactly the request refreshPlayback made; it stays null
     * while an external player package is in use, because no request is made then.
     */
    var audioFocusRequest: AudioFocusRequestCompat? = null
    var focusListener: AudioFocusListener? = null
    /**
     * Set from the result of refreshPlayback's focus request; a player is started only when this
     * is true.
     */
    var hasFocus = false
    /**
     * Cleared before each focus request and in stopAudioFocus; set true when the focus request
     * comes back delayed.
     */
    @JvmField var focusLost = false
    @JvmField var stopPending = false

    /**
     * Client preferences from WidgetHelpers.getClient; isStreamingEnabled reads them, so they must
     * be set by onCreate before that call.
     */
    lateinit var config: IntPreference
    lateinit var context: Context
    /**
     * Filled in onCreate, or by buildNotification itself when onCreate returned early and left it
     * unset.
     */
    lateinit var notificationChannelId: String
    /**
     * Targets this service with the DISABLE action, so the notification's turn-off button lands in
     * onStartCommand.
     */
    var disableIntent: PendingIntent? = null
    /**
     * Changed through setPlayer, which unregisters and releases the previous instance before
     * swapping it out.
     */
    @JvmField var mediaPlayer: MediaPlaybackController? = null
    /**
     * Assigned only in setPlayState, which ignores same-value updates, so its side effects run
     * once per transition.
     */
    @JvmField var playState: PlaybackState = PlaybackState.None
    /**
     * Taken from the server's connectionSettings on attach and on every onConnected; startPlayer
     * receives it as the stream parameters.
     */
    @JvmField var playerSettings: NetRestrictions? = null
    /**
     * Its listeners list is copied under the list's own lock before being iterated in
     * refreshPlayback.
     */
    @JvmField val serverListeners = ConfigBroadcaster(this)
    val binder = StreamingBinder(this)
    /**
     * Registered while an in-app player is Playing and unregistered when it reaches Stopped.
     */
    val becomingNoisyReceiver = LocaleChangeReceiver(10, this)
    val becomingNoisyFilter: IntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    var serverRegistry: ServerList? = null
    /**
     * The attached server, or null when detached; refreshPlayback stops focus and the player
     * whenever this is null.
     */
    @JvmField var serverConnection: MpdServer? = null
    lateinit var albumArtLoadHelper: NotificationAlbumArt
    /**
     * The external player package, kept only when it resolves to an installed app; a change
     * restarts the player and refreshes listener titles.
     */
    @JvmField var serverPackage: String? = null
    /**
     * The stream descriptor from the previous refresh; a descriptor that is not equal to it forces
     * a player restart.
     */
    @JvmField var lastConfig: HttpStreamDescriptor? = null
    var eventHandler: PlaybackMessageHandler? = null
    var mediaSession: MediaSessionCompat? = null
    var handler: Handler? = null
    /**
     * While Playing, its secondary holds a status copy and its extra holds a preference
     * subscription; other states reset both and cancel message 1 on its tertiary Handler.
     */
    var remoteControlController: PlayerStateHolder? = null

    /**
     * Registered only on API 24 and later when a connectivity manager is available, and
     * unregistered in onDestroy.
     */
    var networkCallback: NetworkStateCallback?=null

    /**
     * Only changes to the attached server matter; other servers in the list are ignored.
     */
    // The service offers no media to browse: no client gets a root, and no children are sent.
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? = null
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {}

    /**
     * Matches on server id, then re-runs refreshPlayback so changed streaming settings on the
     * attached connection's serverInfo take effect.
     */
    override fun onServerInfoChanged(serverInfo: ServerInfo) {
        serverConnection?.let {
            if (it.serverInfo.id == serverInfo.id) {
                refreshPlayback()
            }
        }
    }

    override fun onServerPreferencesChanged(enabled: EnumSet<*>?) {
    }

    override fun onStatusChanged(serverList: ServerList) {
    }

    override fun onItemAdded(serverInfo: ServerInfo) {
    }

    override fun onItemUpdated(serverInfo: ServerInfo) {
    }

    /**
     * When the attached server leaves the list, detaching clears the connection; the
     * refreshPlayback inside detachFromServer then stops focus and the player.
     */
    override fun onItemRemoved(serverInfo: ServerInfo) {
        serverConnection?.let {
            if (it.serverInfo.id == serverInfo.id) {
                detachFromServer()
            }
        }
    }

    override fun onCreate() {
        UserAgent.USER_AGENT
        super.onCreate()
        // Without the standalone application the service logs, stops itself and returns before any
        // lateinit field is set, so later calls such as buildNotification must cope with those
        // fields being unset.
        if (application !is MpdStandaloneApp) {
            try {

                Log.e(
                    "HttpStreamingService",
                    "Not running in MpdApp context or Application not created before service. " + "application = " + application.packageName
                )
            } catch (e: Throwable) {
                AppUtils.wrapException(e)
            }
            stopSelf()
            return
        }
        context = applicationContext
        val appContext = context
        config = WidgetHelpers.getClient()
        remoteControlController = PlayerStateHolder(this, config)
        // Low importance keeps the persistent status notification quiet.
        notificationChannelId = StreamUtils.createNotificationChannel(
            appContext, R.string.http_streaming_service_channel_id,
            R.string.http_streaming_service_channel_name,
            R.string.http_streaming_service_channel_description,
            NotificationManager.IMPORTANCE_LOW
        )

        val artCallback = MultiCallback(5, this)
        albumArtLoadHelper = NotificationAlbumArt(appContext, artCallback)

        val disableServiceIntent = Intent(appContext, HttpStreamingService::class.java)
        disableServiceIntent.action = "software.pelvivia.android.mpd.action.DISABLE"
        // From API 26 a foreground-service PendingIntent is used, so the service can be started
        // from the notification and promoted to the foreground; older releases use a plain service
        // intent.
        disableIntent = if (Build.VERSION.SDK_INT >= 26) {
            PendingIntent.getForegroundService(
                appContext, 0, disableServiceIntent,
                PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        } else {
            PendingIntent.getService(
                appContext, 0, disableServiceIntent,
                PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
        // Goes foreground at once; playState is still None here, so the notification shows the
        // idle text.
        StreamUtils.startForegroundCompat(
            this, R.id.http_streaming_notification_id, buildNotification()
        )

        // Observing the server list is what delivers onServerInfoChanged and onItemRemoved;
        // onDestroy detaches this observer.
        serverRegistry = WidgetHelpers.getServerConnection()
        serverRegistry?.attachObserver(this)
        eventHandler = PlaybackMessageHandler(this)
        // Uses the creating thread's looper, falling back to the main looper; audio focus changes
        // are delivered on this handler.
        handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

        focusListener = AudioFocusListener(0, this)
        mediaButtonReceiver = MediaButtonReceiver()
        ContextCompat.registerReceiver(
            this,
            mediaButtonReceiver,
            IntentFilter(Intent.ACTION_MEDIA_BUTTON),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // The broadcast PendingIntent aims ACTION_MEDIA_BUTTON at MediaButtonReceiver and is
        // handed to the session as its media-button receiver.
        val mbIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
        mbIntent.setComponent(ComponentName(this, MediaButtonReceiver::class.java))
        val pi = PendingIntent.getBroadcast(
            this, 0, mbIntent, PendingIntentFlags.of(0)
        )
        val mediaSession = MediaSessionCompat(
            this, "mafa:http_streaming_media_session",
            ComponentName(this, MediaButtonReceiver::class.java), pi
        )
        // Starts in STATE_NONE with only the play action offered; updatePlaybackState replaces
        // this once a server is attached.
        val playbackState = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0L, 0f, 0L)
            .setActions(PlaybackStateCompat.ACTION_PLAY)
            .build()
        mediaSession.setPlaybackState(playbackState)

        // With no server attached yet, this is the plain VIEW intent; attachToServer installs the
        // server-specific one later.
        val intent = createContentIntent()
        mediaSession.setSessionActivity(intent)
        mediaSession.setCallback(MediaSessionCallback(this, 1), null)
        val token = mediaSession.sessionToken
        // MediaBrowserServiceCompat needs the session token set so browser clients can connect to
        // this session.
        setSessionToken(token)
        this.mediaSession = mediaSession
         // registerDefaultNetworkCallback exists only from API 24, so older devices get no network
         // callback.
         if(Build.VERSION.SDK_INT >= 24) {
            BaseDao.getConnectivityManager(this)?.let {
                networkCallback = NetworkStateCallback(3, this)
                it.registerDefaultNetworkCallback(networkCallback!!)
            }
        }

    }

    /**
     * Releases in order: network callback, audio focus, media-button receiver, media session,
     * player, server, registry observer, and finally the notification.
     */
    override fun onDestroy() {
        UserAgent.USER_AGENT
        networkCallback?.let {
            BaseDao.getConnectivityManager(this)?.unregisterNetworkCallback(it)
            networkCallback = null
        }
        stopAudioFocus()
        mediaButtonReceiver?.let {
            unregisterReceiver(it)
            mediaButtonReceiver = null
        }
        mediaSession?.let {
            // Must run before the session is released and nulled, because setMediaSessionActive
            // does nothing when mediaSession is null.
            setMediaSessionActive(false)
            it.release()
            mediaSession = null
        }

        // Stopping the player first means the refreshPlayback run by detachFromServer only sees
        // the null-server branch.
        stopPlayer()
        detachFromServer()

        serverRegistry?.let {
            it.detachObserver(this)
            serverRegistry = null
        }
        // setPlayState reposts a notification through showNotification, so the cancel has to come
        // after it.
        setPlayState(PlaybackState.None)
        NotificationManagerCompat.from(this)
            .cancel(R.id.http_streaming_notification_id)

        super.onDestroy()
    }

    /**
     * From None the state stays None; any other state becomes Stopped. This happens while
     * mediaPlayer is still set, so setPlayState can still unregister the noisy receiver for an
     * in-app player before setPlayer(null) releases it.
     */
    fun stopPlayer() {
        UserAgent.USER_AGENT
        if (this.playState != PlaybackState.None) {
            setPlayState(PlaybackState.Stopped)
        }
        setPlayer(null)
    }

    /**
     * Compares by identity, so passing the current instance does nothing. Otherwise the old player
     * is unregistered from eventHandler and released, and every pending message and callback of
     * eventHandler is cleared, so queued events from the old player cannot reach the new one.
     */
    fun setPlayer(newPlayer: MediaPlaybackController?) {
        if (newPlayer !== mediaPlayer) {
            Objects.toString(mediaPlayer)
            Objects.toString(newPlayer)
        }
        if (newPlayer !== mediaPlayer) {
            mediaPlayer?.let {
                it.unregister(eventHandler)
                it.releaseResources()
                eventHandler?.removeCallbacksAndMessages(null)
            }
            mediaPlayer = newPlayer
        }
    }

    override fun onUnbind(intent: Intent): Boolean {
        UserAgent.USER_AGENT
        return super.onUnbind(intent)
    }

    /**
     * Each start command rebuilds the notification and reasserts foreground before the action is
     * handled.
     */
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        UserAgent.USER_AGENT
        val notification = buildNotification()
        StreamUtils.startForegroundCompat(
            this, R.id.http_streaming_notification_id, notification
        )

        intent?.action?.let {
            when (it) {
                "software.pelvivia.android.mpd.action.ATTACH" -> {
                    // A missing extra reads as 0. The attach is skipped when that id is already
                    // attached or the registry has no connection for it.
                    val id = intent.getLongExtra("mafa:server_id", 0L)
                    if (serverConnection?.serverInfo?.id != id) {
                        serverRegistry?.getConnection(id)
                            .run {
                                this?.let {

                                    attachToServer(it)
                                }
                            }
                    }
                }

                "software.pelvivia.android.mpd.action.DISABLE" -> {
                    // Stops the player, builds a new ServerInfo from the attached one with
                    // streaming off, disables the server's outputs, pushes the new info to the
                    // registry, and then stops the service.
                    stopPlayer()
                    serverConnection?.let {
                        val config = ServerInfo(it.serverInfo)
                        config.httpStreamingEnabled = false
                        it.setOutputsEnabled(false)
                        serverRegistry?.let {
                            ServerList.refreshServer(it, config)
                        }
                    }
                    stopSelf()
                }
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so an ATTACH is replayed.
        return START_REDELIVER_INTENT
    }

    override fun onBind(intent: Intent): IBinder? {
        UserAgent.USER_AGENT
        return binder
    }

    /**
     * Returns without posting when POST_NOTIFICATIONS is not granted (a result other than
     * PERMISSION_GRANTED, which is 0).
     */
    fun showNotification() {
        Throwable("Called from here:")
        if (ContextCompat.checkSelfPermission(
                this,
                "android.permission.POST_NOTIFICATIONS"
            ) != 0
        ) {
            return
        }
        NotificationManagerCompat.from(this).notify(
            R.id.http_streaming_notification_id, buildNotification()
        )
    }

    /**
     * The content title is fixed. The content text combines the playState string with a player
     * line made of the error message or state string, the stream URL and the response
     * Content-Type, joined by " – ".
     */
    fun buildNotification(): Notification {
        // These guards cover builds that happen after onCreate returned early, when context and
        // the channel id were never set.
        if (!::context.isInitialized) this.context = applicationContext
        if (!::notificationChannelId.isInitialized) this.notificationChannelId =
            StreamUtils.createNotificationChannel(
                context, R.string.http_streaming_service_channel_id,
                R.string.http_streaming_service_channel_name,
                R.string.http_streaming_service_channel_description,
                NotificationManager.IMPORTANCE_LOW
            )

        val notificationBuilder = NotificationCompat.Builder(context, notificationChannelId)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_mafa_logo)
        notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
        notificationBuilder.setTicker(
            context.getText(R.string.http_streaming_service_notification_ticker))
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW)
        notificationBuilder.setSilent(true)
        val server = serverConnection
        // Without a server the content intent just views the browser activity; with one, it asks
        // that activity to open the player for the server id.
        val notificationIntent = if (server == null) {
            Intent(context, MpdBrowseActivity::class.java)
                .setAction("android.intent.action.VIEW").setFlags(872415232)
        } else {
            Intent(context, MpdBrowseActivity::class.java)
                .setAction(
                    "software.pelvivia.android.mpd.action.ACTION_OPEN_PLAYER"
                ).setFlags(872415232)
                .putExtra("mafa:server_id", server.serverInfo.id)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes each rebuild replace the extras of the
        // existing matching PendingIntent, the same one createContentIntent produces.
        val contentIntent = PendingIntent.getActivity(
            context, 0, notificationIntent,
            PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        notificationBuilder.setContentIntent(contentIntent)
        val contentTitle =
            context.getString(R.string.http_streaming_service_notification_title)
        notificationBuilder.setContentTitle(contentTitle)
        val statusText = when (playState) {
            PlaybackState.None -> context.getString(R.string.http_service_idle)
            PlaybackState.Starting -> context.getString(R.string.http_service_starting)
            PlaybackState.Playing -> context.getString(R.string.http_service_playing)
            PlaybackState.Stopped -> context.getString(R.string.http_service_stopped)
        }
        val mediaPlayer = mediaPlayer
        val subText = if (mediaPlayer != null) {
            val streamAddr = mediaPlayer.streamAddress
            val builder = StringBuilder()
            if (mediaPlayer.failed) {
                builder.append(mediaPlayer.errorMessage)
            } else {
                builder.append(context.getString(CommonHelpers.getPlayerStateStringRes(mediaPlayer.state)))
            }
            if (streamAddr != null) {
                builder.append(" – ")
                    .append(streamAddr.buildUrl())
            }
            val response = mediaPlayer.httpResponse
            if (response != null) {
                val headers = response.headers
                val contentType = headers["Content-Type"]
                if (contentType != null) {
                    builder.append(" – ").append(contentType)
                }
            }
            builder.toString()
        } else null
        // Example: with no player and playState Stopped, the text is just the stopped string.
        // While Playing, only the player line is shown. In Starting it is the starting string and
        // the player line, joined by the dash_separated_strings resource.
        val subtext = if (subText == null || subText.isEmpty()) statusText else {
            if (PlaybackState.Playing == playState) {
                subText
            } else {
                context.getString(
                    R.string.dash_separated_strings,
                    statusText, subText
                )
            }
        }
        notificationBuilder.setContentText(subtext)
        notificationBuilder.setCategory("status")
        notificationBuilder.setLocalOnly(true)
        notificationBuilder.setOnlyAlertOnce(true)

        // The only action is turn-off, with no icon, and it fires disableIntent.
        notificationBuilder.addAction(
            0, // no icon
            context.getString(R.string.http_streaming_service_turn_off_title),
            disableIntent
        )
        return notificationBuilder.build()
    }

    /**
     * Reattaching the same id is a no-op. Otherwise the current server is detached first, so
     * observers and remote state never point at two servers.
     */
    fun attachToServer(server: MpdServer) {
        val config = server.serverInfo
        if (serverConnection?.serverInfo?.id == config.id) {
            UserAgent.USER_AGENT
            return
        }
        detachFromServer()
        serverConnection = server
        val status = server.serverStats
        val currentTrack = status.currentTrack
        this.lastConfig = HttpStreamDescriptor(config)
        this.playerSettings = server.connectionSettings
        this.serverPackage = config.httpStreamingPlayer

        // Art is looked up only when the current track has a file, using a square artSize by
        // artSize spec.
        val artSpec = if (currentTrack != null && currentTrack.hasFile()) {
            ImageSpec.albumSpec(
                currentTrack.file,
                albumArtLoadHelper.artSize,
                albumArtLoadHelper.artSize
            )
        } else {
            null
        }

        var cachedArt: CachedBitmap? = null
        // Lookup order: the server's in-memory cache, when the spec is valid; on a miss an async
        // load is started and its key recorded as currentTitle; then a path placeholder, if empty
        // tags are shown; then the generic album placeholder.
        if (artSpec != null && server.hasAlbumArt()) {
            server.albumArtCache?.let { cache ->
                if (artSpec.isValid()) {
                    cachedArt = cache.loader.findInMemory(artSpec)
                }
                if (cachedArt == null) {
                    cache.load(albumArtLoadHelper.listener, artSpec)
                    albumArtLoadHelper.currentTitle = artSpec.getMemCacheKey()
                }
            }
        }
        if (cachedArt == null && artSpec != null && WidgetHelpers.getClient().isShowEmptyTags) {
            cachedArt = AlbumArtCache.instance.loadPathPlaceholder(artSpec)
        }
        if (cachedArt == null) {
            val cache =  AlbumArtCache.instance
            cachedArt = cache.getPlaceholder(
                this, MpdTag.album,
                albumArtLoadHelper.artSize,
                albumArtLoadHelper.artSize, false
            )
        }
        // If even the placeholder has no bitmap, the app logo decoded from resources is used.
        albumArtLoadHelper.setAlbumArt(cachedArt?.mBitmap
            ?: BitmapFactory.decodeResource(
                albumArtLoadHelper.context.resources, R.drawable.ic_notification_mafa_logo
            ))

        // From here on, status, connection and track callbacks for this server reach this service.
        server.addObserver(this)
        // refreshPlayback may stop the service when streaming is disabled, but the session and
        // metadata updates below still run.
        refreshPlayback()
        updatePlaybackState(status)
        updateMetadata(currentTrack)
        this.mediaSession?.let { session ->
            val intent = createContentIntent()
            session.setSessionActivity(intent)
            setMediaSessionActive(true)
        }
    }

    fun detachFromServer() {
        remoteControlController?.let {
            (it.tertiary as Handler).removeMessages(1)
            it.secondary = ServerStatus()
            (it.extra as PrefSubscription?)?.unsubscribe()
            it.extra = null
        }
        // refreshPlayback runs only when something was attached; with serverConnection now null,
        // it takes the branch that releases focus and the player.
        serverConnection?.let {
            it.removeObserver(this)
            serverConnection = null
            refreshPlayback()
        }
        setMediaSessionActive(false)
    }

    fun refreshPlayback() {
        val server = serverConnection
        UserAgent.USER_AGENT
        // No attached server: release focus and the player, and skip the listener and notification
        // updates below.
        if (server == null) {
            stopAudioFocus()
            stopPlayer()
            return
        }
        // Streaming turned off for this server: remove the foreground notification and stop the
        // service, without changing the player here.
        if (!(server.serverInfo.httpStreamingEnabled)) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            stopSelf()
            return
        }
        val serverInfo = server.serverInfo
        val serverStatus = server.serverStats
        val appContext: Context = this.context
        val playerPackageName = serverInfo.httpStreamingPlayer
        // The configured package must resolve through PackageManager; an uninstalled package is
        // logged and treated as if none were set.
        val playerPackageInfo: ApplicationInfo? = playerPackageName?.let {
            val pm = appContext.packageManager
            try {
                pm.getApplicationInfo(playerPackageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("f", "package not found: $playerPackageName")
                null
            }
        }
        val effectivePlayerPackage = if (playerPackageInfo!=null) serverInfo.httpStreamingPlayer else null
        // Example: if the package changes from null to an installed app, equals1 is false, the
        // running player is stopped and replaced below, and listener titles are refreshed.
        val equals1 = TextUtils.equals(serverPackage, effectivePlayerPackage)
        if (!equals1) {
            serverPackage = effectivePlayerPackage
        }
        val config = HttpStreamDescriptor(serverInfo)
        // Relies on HttpStreamDescriptor equality; any differing stream setting makes equals2
        // false and restarts the player.
        val equals2 = config == lastConfig
        if (!equals2) {
            lastConfig = config
        }
        if (server.isConnected) {
            if (!equals2 || !equals1) {
                stopPlayer()
            }
                // Server stopped: release focus and the player even when nothing changed.
                if (serverStatus.isStopped) {
                    stopAudioFocus()
                    stopPlayer()
                } else {
                    val mediaPlayer = mediaPlayer
                    // A new player is built only when none exists or the current one's state is 6;
                    // a running player is left alone.
                    if (mediaPlayer == null || mediaPlayer.state == 6) {
                        val streamPackage = this.serverPackage
                        val streamParams = playerSettings

                        stopPending = false
                        focusLost = false

                        // With an external player package, focus is not requested here and the
                        // result is taken as granted. A missing AudioManager, listener or handler
                        // yields 0, which is treated as failed.
                        val focusRequestResult = if (streamPackage != null) {
                            1
                        } else {
                            (getSystemService(AudioManager::class.java))?.let { service ->
                                (focusListener)?.let { listener ->
                                    handler?.let { handler ->
                                        val attrs: AudioAttributesCompat = AudioAttributesCompat.Builder()
                                            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                                            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                                            .build()
                                        // Asks for AUDIOFOCUS_GAIN for media/music audio, with
                                        // changes delivered on handler; the request is stored so
                                        // stopAudioFocus can abandon it.
                                        val afRequest = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                                            .setOnAudioFocusChangeListener(listener, handler)
                                            .setAudioAttributes(attrs)
                                            .build()
                                        val result = AudioManagerCompat.requestAudioFocus(service, afRequest)
                                        audioFocusRequest = afRequest
                                        result
                                    } ?: 0
                                } ?: 0
                            } ?: 0
                        }
                        // The values follow AudioManager's request results: 1 granted, 2 delayed,
                        // 0 failed. Delayed sets focusLost and starts nothing now.
                        when (focusRequestResult) {
                            1 -> {
                                hasFocus = true
                                focusLost = false
                            }

                            2 -> {
                                hasFocus = false
                                focusLost = true
                            }

                            0 -> {
                                hasFocus = false
                                focusLost = false
                            }
                        }
                        if (hasFocus) {
                            startPlayer(config, streamPackage, streamParams)
                        }
                    }
                }
        } else {
            stopAudioFocus()
            stopPlayer()
        }
        if (!equals1) {
            // The listeners are copied under the lock, so updateTitle runs without holding it.
            val listeners: List<MpdHttpStreamingConfig> = synchronized(serverListeners.listeners) {
                ArrayList(serverListeners.listeners as List<MpdHttpStreamingConfig>)
            }
            for (listener in listeners) {
                listener.updateTitle()
            }
        }
        // Unless one of the early returns above was taken, every refresh ends by re-applying
        // listener configs and reposting the notification.
        serverListeners.applyConfigs()
        showNotification()
    }

    /**
     * Resets both focus flags. The request is abandoned and cleared only when one exists and an
     * AudioManager is available; hasFocus is left as it is.
     */
    fun stopAudioFocus() {
        UserAgent.USER_AGENT
        stopPending = false
        focusLost = false
        val request = audioFocusRequest
        if (request != null) {
            val service = getSystemService(AudioManager::class.java)
            if (service != null) {
                AudioManagerCompat.abandonAudioFocusRequest(service, request)
                audioFocusRequest = null
            }
        }
    }

    /**
     * The player is registered with eventHandler before connect. If connect throws, the new player
     * is unregistered and released before the exception is rethrown, so it is never installed. The
     * outer catch logs the failure and stops the service.
     */
    fun startPlayer(
        config: HttpStreamDescriptor,
        streamPackage: String?, streamParams: NetRestrictions?
    ) {
        UserAgent.USER_AGENT
        try {
            val mediaPlayer = MediaPlaybackController(
                this.baseContext,
                MpdStandaloneApp.instance.selectorLoop, config,
                streamPackage, streamParams
            )
            mediaPlayer.register(eventHandler)
            try {
                mediaPlayer.connect()
            } catch (e: Exception) {
                mediaPlayer.unregister(eventHandler)
                mediaPlayer.releaseResources()
                throw e
            }
            // setPlayer runs before setPlayState, so the notification built during the state
            // change already sees the new player.
            setPlayer(mediaPlayer)
            setPlayState(PlaybackState.Starting)
        } catch (e: Exception) {
            Log.e("HttpStreamingService", "media player failed:", e)
            stopSelf()
        }
    }

    /**
     * Builds the same content intent as buildNotification and wraps it with the same request code
     * and flags.
     */
    fun createContentIntent(): PendingIntent {
        return serverConnection.run {
            if (this == null) {
                Intent(this@HttpStreamingService.context, MpdBrowseActivity::class.java)
                    .setAction("android.intent.action.VIEW").setFlags(872415232)
            } else {
                Intent(this@HttpStreamingService.context, MpdBrowseActivity::class.java)
                    .setAction(
                        "software.pelvivia.android.mpd.action.ACTION_OPEN_PLAYER"
                    ).setFlags(872415232)
                    .putExtra("mafa:server_id", this.serverInfo.id)
            }
        }.let {
            PendingIntent.getActivity(
                context, 0,
                it, PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
    }

    /**
     * Does nothing without a session. The shared lazyStore flag and its NotificationHandler
     * listeners are notified only when the value actually changes, with message 1 and arg1 set to
     * 1 or 0.
     */
    fun setMediaSessionActive(active: Boolean) {
        mediaSession?.let {
            it.setActive(active)
            val options =  MpdStandaloneApp.lazyStore
            if (options.active != active) {
                options.active = active
                val listeners = synchronized(options.listeners) {
                    ArrayList(options.listeners)
                }
                for (listener in listeners) {
                    (listener as NotificationHandler).obtainMessage(
                        1, if (active) 1 else 0, 0
                    ).sendToTarget()
                }
            }
        }
    }

    fun setPlayState(value: PlaybackState) {
        // Same-value calls return early, which also stops the noisy receiver from being registered
        // twice.
        if (playState != value) {
            UserAgent.USER_AGENT
            playState = value
            serverListeners.applyConfigs()
            showNotification()
            val mPlayer = mediaPlayer
            // The noisy receiver is handled only for an in-app player, that is, one with no
            // externalPackage.
            if (mPlayer != null && mPlayer.externalPackage == null) {
                if (value === PlaybackState.Playing) {
                    ContextCompat.registerReceiver(
                        this, becomingNoisyReceiver, becomingNoisyFilter,
                        ContextCompat.RECEIVER_NOT_EXPORTED
                    )
                } else if (value === PlaybackState.Stopped) {
                    try {
                        unregisterReceiver(becomingNoisyReceiver)
                    } catch (e: IllegalArgumentException) {
                        UserAgent.USER_AGENT
                    }
                }
            }
            // On Playing, the remote controller gets a copy of the server status and subscribes to
            // the remoteStatusUpdates preference; any other state undoes both.
            when (playState) {
                 PlaybackState.Playing -> {
                     serverConnection?.let { server ->
                         val status = server.serverStats
                         remoteControlController?.let {
                             it.secondary = status.copy()
                             val settings = it.payload as IntPreference
                             it.extra = settings.subscribe(
                                 settings.keys.remoteStatusUpdates, MultiCallback(4, it)
                             )
                             it.onStatusChanged(status)
                         }
                     }
                }
                else -> remoteControlController?.let {
                    (it.tertiary as Handler).removeMessages(1)
                    it.secondary = ServerStatus()
                    (it.extra as PrefSubscription?)?.unsubscribe()
                    it.extra = null
                }
            }
        }
    }

    override fun onConnected() {
        // Refreshes the connection settings before refreshPlayback, so a player started now gets
        // the current ones.
        playerSettings = serverConnection?.connectionSettings
        refreshPlayback()
    }

    override fun onDisconnected() {
        refreshPlayback()
    }

    /**
     * Playback decisions run first; then the session state and the remote controller follow the
     * new status.
     */
    override fun onStatusUpdate(status: ServerStatus) {
        refreshPlayback()
        updatePlaybackState(status)
        remoteControlController?.let { it.onStatusChanged(status) }
    }

    fun updatePlaybackState(status: ServerStatus) {
        // Without an attached server the session reports Disconnected.
        val socketStatus = serverConnection.run {
            if (this != null) {
                ServerUtils.connectionStateOf(this.connection)
            } else {
                ConnectionState.Disconnected
            }
        }
        val session = mediaSession
        session?.setPlaybackState(
            MediaSessionHelper.buildPlaybackState(status, socketStatus)
        )
        session?.run {
            val rawStatus = status.rawStatus
            // Example: repeat 1 with single "0" gives REPEAT_MODE_ALL; repeat 1 with any other
            // single value gives REPEAT_MODE_ONE; any other repeat value gives REPEAT_MODE_NONE.
            val repeatMode =
                if (rawStatus.repeat == 1) {
                    if ("0" == rawStatus.single) {
                        PlaybackStateCompat.REPEAT_MODE_ALL
                    } else {
                        PlaybackStateCompat.REPEAT_MODE_ONE
                    }
                } else {
                    PlaybackStateCompat.REPEAT_MODE_NONE
                }
            setRepeatMode(repeatMode)
        }

        // A stopped or disconnected server releases audio focus; the player itself is left to
        // refreshPlayback.
        if (status.isStopped || socketStatus == ConnectionState.Disconnected) {
            stopAudioFocus()
        }
    }

    override fun onCurrentTrackChanged(track: Command.TrackInfo?) {
        updateMetadata(track)
    }

    /**
     * A null track leaves the previous metadata in place. Otherwise metadata is built with the
     * helper's current album art, which may still be the placeholder set at attach.
     */
    fun updateMetadata(track: Command.TrackInfo?) {
        UserAgent.USER_AGENT
        track?.let { mediaSession?.setMetadata(
            MediaSessionHelper.buildMetadata(
                it, albumArtLoadHelper.albumArt
            )
        )}
    }

    override fun onServerIdleReply(idle: Command.Idle) {
    }

    /**
     * Output changes may turn streaming on or off, so playback is re-evaluated.
     */
    override fun onOutputsUpdated(outputs: List<*>?) {
        refreshPlayback()
    }

    override fun onPartitionsChanged(partitions: List<*>?) {
    }

    override fun onReplayGainModeUpdated(replayGainMode: Command.ReplayGainMode) {
    }

    override fun onStatsUpdate(stats: Command.Stats.Data) {
    }

    override fun onConnecting() {
    }

    /**
     * A failed connection is not isConnected, so refreshPlayback releases focus and the player.
     */
    override fun onConnectionFailed() {
        refreshPlayback()
    }

    override fun onConnectionState(connectionState: ConnectionState) {
    }

    override fun onEffectiveTagTypesChanged() {
    }

    fun onNameChanged(newName: String?) {
    }

    override fun onPasswordError(mpdFailure: Command.MpdFailure) {
    }

    override fun onPermissionsError(mpdFailure: Command.MpdFailure) {
    }

    override fun onPlayerQueueChanged() {
    }

    /**
     * Player callbacks: start, play, release and init only re-apply listener configs and repost
     * the notification, leaving playState unchanged.
     */
    override fun start() {
        serverListeners.applyConfigs()
        showNotification()
    }

    override fun play() {
        serverListeners.applyConfigs()
        showNotification()
    }

    /**
     * Moving to Stopped unregisters the noisy receiver for an in-app player and clears the remote
     * controller's status and subscription.
     */
    override fun stop() {
        setPlayState(PlaybackState.Stopped)
    }

    /**
     * Moving to Playing registers the noisy receiver for an in-app player and starts remote status
     * updates.
     */
    override fun close() {
        setPlayState(PlaybackState.Playing)
    }

    override fun release() {
        serverListeners.applyConfigs()
        showNotification()
    }

    override fun init() {
        serverListeners.applyConfigs()
        showNotification()
    }

    /**
     * These callbacks only re-apply listener configs; neither the notification nor playState
     * changes.
     */
    override fun reset() {
        serverListeners.applyConfigs()
    }

    override fun setHost(mediaPlayerInfo: String) {
        serverListeners.applyConfigs()
    }

    override fun setPath(mediaPlayerError: String) {
        serverListeners.applyConfigs()
    }

    override fun setVolume(volume: Int) {
        serverListeners.applyConfigs()
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * Reads the streaming preference, which defaults to true when it is unset; config must
         * already have been set by onCreate.
         */
        @JvmStatic
        fun isStreamingEnabled(service: HttpStreamingService): Boolean =
            service.config.let {
                it.prefs.getBoolean(it.keys.httpStreamingEnabled, true)
            }
    }
}
