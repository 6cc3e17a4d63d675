/*
 * A media-browser service that ties one MPD server at a time to a media session and a player
 * notification, while running in the foreground. onCreate goes foreground with a placeholder
 * notification, registers the attach receiver and the server-list, preference and lazy-store
 * listeners, builds the media session, and then applies volume routing and phone-call listening.
 * onStartCommand posts the foreground notification again and dispatches action strings. ATTACH
 * runs attachToServer, which sets currentServer and playback together. DETACH, DELETE and removal
 * of the attached server run detachFromServer and stopSelf. onDestroy undoes the registrations,
 * but only when onCreate got past its application check.
 */
package software.pelvivia.android.mpd.notification

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import intents.PendingIntentFlags
import app.config.ActionListener
import app.config.PrefSubscription
import connection.isAttachable
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import notify.NotificationHandler
import notify.MediaSessionCallback
import app.notify.PlayerNotification
import app.notify.ServiceEventHandler
import notify.VolumeHolder
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import phone.PhoneCallStateNotifier
import app.receiver.LocaleChangeReceiver
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdBrowseActivity
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.MpdObjects
import software.pelvivia.android.mpd.data.PlayerQueue
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.ConnectionState
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.MpdObserver
import software.pelvivia.android.mpd.server.MpdStateListener
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList
import software.pelvivia.android.mpd.server.ServerState
import software.pelvivia.android.mpd.server.ServerStatus
import app.db.server.MpdUris
import app.result.StreamUtils
import java.util.EnumSet

/**
 * A service that attaches to an MPD server and offers it to the system through a notification and
 * a media session.
 *
 * An Activity starts this service with the attach action. This "attaches" the service to the given
 * MPD server and begins listening to it and serving media session events.
 */
class MpdActivePlayerService : MediaBrowserServiceCompat(), MpdStateListener, MpdObserver, ActionListener {

    /**
     * Set in onCreate only after the application check passes, so isInitialized on this field
     * tells onStartCommand and onDestroy whether setup ran at all.
     */
    private lateinit var mContext: MpdActivePlayerService

    /**
     * Set together with playback in attachToServer and cleared together with it in
     * detachFromServer; the play, pause and other control actions in onStartCommand act on this
     * field.
     */
    private var currentServer: MpdServer? = null

    /**
     * Created at the end of onCreate; attachToServer stops the service instead of attaching while
     * this is still null.
     */
    private var mediaSession: MediaSessionCompat? = null

    /**
     * Active state of the lazy store when the service was created.
     */
    @JvmField var keepAlive = false

    /**
     * Registered with the lazy store in onCreate and handed back to it for unregistering in
     * onDestroy.
     */
    private var handler: NotificationHandler? = null
    /**
     * Listens for the ATTACH action; registered not exported in onCreate and unregistered in
     * onDestroy.
     */
    private var attachReceiver: LocaleChangeReceiver? = null

    private lateinit var mPhoneCallStateNotifier: PhoneCallStateNotifier
    /**
     * Created once, on the first call to updateVolumeRouting with remote routing, and reused by
     * later calls.
     */
    private var volumeProvider: VolumeHolder? = null
    private var phoneListening = false
    @JvmField var playback: PlayerNotification? = null
    /**
     * This field and the next two are created in onCreate for the phone-call, audio and
     * volume-type preference keys, with handler tags 0, 1 and 2. onDestroy unsubscribes each one
     * and clears it.
     */
    private var preferenceSubscription: PrefSubscription? = null
    private var audioSubscription: PrefSubscription? = null
    private var queueSubscription: PrefSubscription? = null

    override fun onStatusChanged(status: ServerList) {
    }

    /**
     * Copies the field first so the delayed lambda keeps the instance that was current at posting
     * time; the notification is redrawn 200 ms later on that notification's own handler.
     */
    override fun onSettingChanged() {
        val playback = playback
        if (playback != null) {
            playback.handler.postDelayed({ playback.updateNotification() }, 200)
        }
    }

    fun onTagChanged(tag: String) {}
    override fun onItemAdded(item: ServerInfo) {
    }

    // The service offers no media to browse: no client gets a root, and no children are sent.
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? = null
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {}
    /**
     * Ignored unless a notification is showing and the removed entry's id matches the attached
     * server; in that case the service detaches and stops.
     */
    override fun onItemRemoved(item: ServerInfo) {
        if (playback != null) {
            val server = currentServer
            if (server != null && server.serverInfo.id == item.id) {
                detachFromServer()
                stopSelf()
            }
        }
    }

    /**
     * Attaches to the given server, or to the most recent one when the id is 0.
     *
     * @param serverId the server to attach to
     */
    fun attachToServer(serverId: Long) {
        // The app-wide connection that resolves ids to servers; the same object tracks the most
        // recent server id.
        val connection = MpdStandaloneApp.serverConnection
        // Id 0 becomes mostRecentId only while nothing is attached and the connection state is
        // Loaded. For example, 0 with playback already set stays 0, and the whole method then does
        // nothing.
        val resolvedId =
            if (serverId == 0L && playback == null && connection.state == ServerState.Loaded) {
                connection.mostRecentId
            } else {
                serverId
            }

        val current = playback
        // Attaching again to the id already shown is a no-op, so the current notification and
        // observer stay as they are.
        val alreadyAttached = current != null && current.server.serverInfo.id == resolvedId
        if (resolvedId != 0L && !alreadyAttached) {
            // Detaching comes before the lookup, so a failed lookup below leaves the service
            // detached as well as stopping it.
            detachFromServer()
            val server = connection.getConnection(resolvedId)
            val session = mediaSession
            if (server == null || session == null || !server.isAttachable()) {
                stopSelf()
            } else {
                // The server's player queue must resolve through its meta URI. It is only
                // type-checked here, and a missing queue logs an error and stops the service.
                val playerQueue = MpdObjects.findObjectByUri(
                    MpdUris.metaUri(server.serverInfo.id, PlayerQueue.meta)
                )
                if (playerQueue !is PlayerQueue) {
                    Log.e("MpdActivePlayerService", "failed to get player queue")
                    stopSelf()
                    return
                }
                currentServer = server
                playback?.release()
                // The notification gets the service, the server and the shared media session;
                // currentServer is already set at this point.
                playback = PlayerNotification(mContext, this, server, session)
                // The observer is added only after playback is set, so callbacks such as
                // onSettingChanged find the notification in place.
                server.addObserver(this)
            }
        }
    }

    /**
     * Stops observing the current server and releases the notification.
     */
    fun detachFromServer() {
        // Removing the observer before releasing the notification keeps server callbacks from
        // reaching a released notification. Both fields are nulled, so calling this twice is
        // harmless.
        val oldServer = currentServer
        if (oldServer != null) {
            oldServer.removeObserver(this)
            currentServer = null
        }
        val oldPlayback = playback
        if (oldPlayback != null) {
            oldPlayback.release()
            playback = null
        }
    }

    override fun onItemUpdated(item: ServerInfo) {
    }

    /**
     * Volume-buttons mode 2 routes volume to the remote VolumeHolder; any other value routes it
     * back to the local music stream. Both branches act only on SDK levels up to S and do nothing
     * on newer ones.
     */
    fun updateVolumeRouting() {
        val settings = MpdStandaloneApp.clientSettings
        val volumeRouting = settings.volumeButtonsMode
        if (volumeRouting == 2) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                if (volumeProvider == null) {
                    // The starting volume comes from the attached server's raw status, or 0 when
                    // nothing is attached, as during onCreate.
                    val status = currentServer?.serverStats
                    val systemVolume = if (status != null) {
                        status.rawStatus.volume
                    } else {
                        0
                    }
                    volumeProvider = VolumeHolder(
                        owner = this,
                        volume = systemVolume,
                        maxVolume = -1,
                        volumeControl = 0
                    )
                }
                val session = mediaSession
                if (session != null) {
                    session.setPlaybackToRemote(volumeProvider)
                }
            }
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                val session = mediaSession
                if (session != null) {
                    session.setPlaybackToLocal(AudioManager.STREAM_MUSIC)
                }
            }
        }
    }

    /**
     * With the phone-call preference on, this starts call-state listening once; with it off, it
     * stops the notifier and clears phoneListening.
     */
    fun updatePhoneCallListening() {
        val settings = MpdStandaloneApp.clientSettings
        if (settings.prefs.getBoolean(settings.keys.phoneCallKey, false)) {
            // Start listening to the call state unless already listening.
            val notifier = mPhoneCallStateNotifier
            val notifierContext = notifier.context
            // The listening flag keeps repeated calls, for example on preference changes, from
            // registering the notifier twice.
            if (!notifier.listening) {
                try {
                    // Without READ_PHONE_STATE nothing is registered and listening stays false, so
                    // a later call tries again.
                    if (MpdStandaloneApp.instance.applicationContext
                            .checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    ) {
                        val telephonyManager = notifierContext.getSystemService(TelephonyManager::class.java)
                        if (telephonyManager != null) {
                            // Seeds inCall from the current call state so it is correct before the
                            // first change is reported.
                            notifier.inCall = telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE
                            // From S onward the notifier's TelephonyCallback is registered on the
                            // main executor; older versions use PhoneStateListener with
                            // LISTEN_CALL_STATE.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                val callback = notifier.telephonyCallback
                                if (callback != null) {
                                    telephonyManager.registerTelephonyCallback(notifierContext.mainExecutor, callback)
                                }
                            } else {
                                telephonyManager.listen(notifier.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
                            }
                            notifier.listening = true
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from the permission check or the registration is logged, and
                    // listening stays false.
                    Log.e("q", "Failed to listen to phone state", e)
                }
            }
        } else {
            mPhoneCallStateNotifier.stopListening()
            phoneListening = false
        }
    }

    /**
     * Returning null instead of the browser binder means no client can bind to this service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onConnected() {}
    override fun onConnecting() {}
    override fun onConnectionFailed() {}
    override fun onConnectionState(state: ConnectionState) {}

    override fun onCreate() {
        super.onCreate()

        // Outside MpdStandaloneApp the service logs, stops and returns before mContext is set;
        // onStartCommand and onDestroy check for this case.
        if (application !is MpdStandaloneApp) {
            try {
                Log.e("MpdActivePlayerService", "Not running in MpdApp context or Application not created before service. application = " + application.packageName)
            } catch (ignored: Throwable) {
            }
            stopSelf()
            return
        }

        val settings = MpdStandaloneApp.clientSettings
        val keys = settings.keys

        mContext = this@MpdActivePlayerService

        // Goes foreground at once with the placeholder notification, before any server is
        // attached; onStartCommand later posts the player notification under the same id.
        StreamUtils.startForeground(
            this,
            R.id.active_player_notification_id,
            createNotification(this)
        )

        mPhoneCallStateNotifier =
            PhoneCallStateNotifier(this@MpdActivePlayerService.applicationContext, this)

        /*
         * Receiver for attach requests.
         */
        val receiver = LocaleChangeReceiver(3, this)
        attachReceiver = receiver
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering ATTACH to this receiver.
        ContextCompat.registerReceiver(
            this,
            receiver, IntentFilter("software.pelvivia.android.mpd.action.ATTACH"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        /*
         * Server list observer.
         */
        val serverConnection = MpdStandaloneApp.serverConnection
        serverConnection.attachObserver(this)

        /*
         * Preference listeners.
         */
        settings.changeNotifier.register(this)
        preferenceSubscription =
            settings.createPreference(keys.phoneCallKey, ServiceEventHandler(this, 0))
        audioSubscription =
            settings.createPreference(keys.audioKey, ServiceEventHandler(this, 1))
        queueSubscription =
            settings.createPreference(keys.volumeTypeKey, ServiceEventHandler(this, 2))

        /*
         * Lazy store listener.
         */
        val lazyStore = MpdStandaloneApp.lazyStore
        // A snapshot taken at creation; later changes reach the NotificationHandler registered
        // below instead.
        keepAlive = lazyStore.active

        // Uses the looper of the current thread, or the main looper if this thread has none.
        val looper: Looper = Looper.myLooper() ?: Looper.getMainLooper()
        val lazyStoreHandler = NotificationHandler(this, looper)
        handler = lazyStoreHandler

        lazyStore.register(lazyStoreHandler)

        /*
         * The media session.
         */
        val callData = Intent(Intent.ACTION_MEDIA_BUTTON)
        val cn =
            ComponentName(this@MpdActivePlayerService, MediaButtonReceiver::class.java.name)
        callData.component = cn
        val pi = PendingIntent.getBroadcast(
            this@MpdActivePlayerService,
            0,
            callData,
            PendingIntentFlags.of(0)
        )
        val mediaSession = MediaSessionCompat(
            this@MpdActivePlayerService,
            "mafa:media_session", cn, pi
        )

        // The session starts in STATE_NONE at position 0 and speed 0, and advertises only
        // ACTION_PLAY.
        val stateJson = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0, 0f, 0)
            .setActions(PlaybackStateCompat.ACTION_PLAY)
            .build()
        mediaSession.setPlaybackState(stateJson)

        // currentServer may still be null here.
        val serverId = currentServer?.serverInfo?.id ?: 0L

        // NEW_TASK is needed to start an activity from a service; CLEAR_TOP with SINGLE_TOP reuses
        // an existing player activity. The extra carries 0 when nothing is attached.
        val activityIntent = Intent(mContext, MpdBrowseActivity::class.java)
            .setAction("software.pelvivia.android.mpd.action.ACTION_OPEN_PLAYER")
            .setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            .putExtra("mafa:server_id", serverId)
        // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any pending intent
        // already made this way.
        val sessionActivity =
            PendingIntent.getActivity(
                mContext,
                0,
                activityIntent,
                PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        mediaSession.setSessionActivity(sessionActivity)

        mediaSession.setCallback(MediaSessionCallback(this@MpdActivePlayerService, 0), null)

        setSessionToken(mediaSession.sessionToken)

        // The field is set only after the session is fully configured, so attachToServer never
        // sees a half-built session.
        this.mediaSession = mediaSession

        // Both routines run after the session field is set, because volume routing changes that
        // session.
        updateVolumeRouting()
        updatePhoneCallListening()
    }

    override fun onCurrentTrackChanged(trackInfo: Command.TrackInfo) {}
    override fun onDestroy() {
        // If onCreate returned early, no listeners or fields exist, so only the base teardown
        // runs.
        if (!this::mContext.isInitialized) {
            super.onDestroy()
            return
        }
        mPhoneCallStateNotifier.stopListening()
        unregisterReceiver(attachReceiver)
        // Detaching before the session is released below lets the player notification let go while
        // its session is still live.
        detachFromServer()
        MpdStandaloneApp.serverConnection.detachObserver(this)
        MpdStandaloneApp.lazyStore.unregister(handler)
        MpdStandaloneApp.clientSettings.changeNotifier.unregister(this)
        val preferences = preferenceSubscription
        if (preferences != null) {
            preferences.unsubscribe()
            preferenceSubscription = null
        }
        val audio = audioSubscription
        if (audio != null) {
            audio.unsubscribe()
            audioSubscription = null
        }
        val queue = queueSubscription
        if (queue != null) {
            queue.unsubscribe()
            queueSubscription = null
        }
        val session = mediaSession
        if (session != null) {
            session.release()
            mediaSession = null
        }
        // Removes the notification posted under the foreground id, whether it is the placeholder
        // or the player one.
        NotificationManagerCompat.from(mContext).cancel(R.id.active_player_notification_id)

        super.onDestroy()
    }

    override fun onDisconnected() {
        phoneListening = false
    }

    override fun onEffectiveTagTypesChanged() {}
    override fun onOutputsUpdated(outputs: List<*>?) {}

    override fun onPartitionsChanged(partitions: List<*>?) {}
    override fun onPasswordError(passwordError: Command.MpdFailure) {}
    override fun onPermissionsError(error: Command.MpdFailure) {}
    override fun onPlayerQueueChanged() {}
    override fun onReplayGainModeUpdated(replayGainMode: Command.ReplayGainMode) {}
    override fun onServerIdleReply(idleReply: Command.Idle) {}
    override fun onServerInfoChanged(serverInfo: ServerInfo) {}
    override fun onServerPreferencesChanged(keys: EnumSet<*>?) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start that arrives without a completed onCreate does nothing and asks for the intent
        // to be delivered again.
        if (!this::mContext.isInitialized) {
            return Service.START_REDELIVER_INTENT
        }
        val server = currentServer
        val mediaSession = mediaSession
        val playback = playback
        // The player notification is shown only when server, session and notification all exist;
        // otherwise the placeholder is posted again under the same id.
        if (server != null && mediaSession != null && playback != null) {
            StreamUtils.startForeground(
                this@MpdActivePlayerService,
                R.id.active_player_notification_id,
                playback.buildNotification()
            )
        } else {
            StreamUtils.startForeground(
                this,
                R.id.active_player_notification_id,
                createNotification(mContext)
            )
        }
        // Control actions act on the attached server and are ignored when none is attached. ATTACH
        // passes "mpd_server_id", where a missing extra becomes 0 and is resolved by
        // attachToServer. CONNECT goes through the notification's server, and DELETE and DETACH
        // both detach and stop.
        if (intent != null) {
            when (intent.action) {
                "software.pelvivia.android.mpd.action.PAUSE" -> if (server != null) {
                    MpdServer.pauseOrStop(server)
                }

                "software.pelvivia.android.mpd.action.PLAY" -> server?.play()
                "software.pelvivia.android.mpd.action.ATTACH" -> {
                    attachToServer(
                        intent.getLongExtra(
                            "mpd_server_id", 0
                        )
                    )
                }

                "software.pelvivia.android.mpd.action.NEXT" -> server?.next()
                "software.pelvivia.android.mpd.action.PREV" -> server?.previous()
                "software.pelvivia.android.mpd.action.STOP" -> server?.stop()
                "software.pelvivia.android.mpd.action.CONNECT" -> playback?.server?.connect()
                "software.pelvivia.android.mpd.action.DELETE" -> {
                    detachFromServer()
                    stopSelf()
                }
                "software.pelvivia.android.mpd.action.DETACH" -> {
                    detachFromServer()
                    stopSelf()
                }
            }
        }
        // The return value comes from the base class regardless of which action ran.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onStatsUpdate(stats: Command.Stats.Data) {}
    override fun onStatusUpdate(status: ServerStatus) {}

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    companion object {
        const val NOTIFICATION_ID = 0

        /**
         * The channel comes from StreamUtils at low importance. The placeholder shows only the app
         * name, low priority and the "status" category, alerts once and stays local.
         * FOREGROUND_SERVICE_IMMEDIATE shows it right away instead of letting the system defer it.
         */
        fun createNotification(
            context: MpdActivePlayerService
        ): Notification {
            val channelId: String = StreamUtils.createNotificationChannel(
                context,
                R.string.active_player_service_channel_id,
                R.string.active_player_service_channel_name,
                R.string.active_player_service_channel_description,
                NotificationManager.IMPORTANCE_LOW
            )
            val serviceProgress = NotificationCompat.Builder(
                context,
                channelId
            )
            serviceProgress.setSmallIcon(R.drawable.ic_notification_mafa_logo)
            serviceProgress.setContentTitle(context.getString(R.string.app_name))
            serviceProgress.setPriority(NotificationCompat.PRIORITY_LOW)
            serviceProgress.setCategory("status")
            serviceProgress.setOnlyAlertOnce(true)
            serviceProgress.setLocalOnly(true)
            serviceProgress.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            return serviceProgress.build()
        }
    }
}
