/*
 * Keeps one player-widget object per home-screen widget id, ties each to an MPD server connection
 * from the app's server list, and runs as a foreground service while such widgets are installed.
 * onCreate attaches the service as a listener on the server list, posts the foreground
 * notification and starts the asynchronous server load. Until isServersReady holds, work that
 * needs the list is queued in pendingTasks, and flushPendingTasks runs the queue when
 * onStatusChanged sees the list ready. onStartCommand turns widget intents into configure, delete,
 * theme and playback calls and then checks whether any widgets remain. Widget inserts, updates and
 * deletions are reported to the server list through notifyWidgetChanged.
 */
package software.pelvivia.android.mpd.appwidget

import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.collection.SparseArrayCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.common.UserAgent
import app.core.util.BaseDao
import app.widget.BaseWidgetInfo
import app.widget.OneRowPlayerWidget
import app.widget.PlayerLayout
import app.widget.TwoRowPlayerWidget
import app.widget.UpdateKind
import app.widget.WidgetMapCallback
import app.widget.WidgetOperationLogger
import app.widget.WidgetTheme
import coroutines.PreferencePages
import intents.PendingIntentFlags
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.db.WidgetData
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.MpdStateListener
import software.pelvivia.android.mpd.server.SearchHistoryLoader
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList
import software.pelvivia.android.mpd.server.ServerState
import software.pelvivia.android.mpd.server.WidgetLoader
import app.result.StreamUtils
import widget.WidgetHelpers

/**
 * As an MpdStateListener the service receives onStatusChanged and the per-server add, update and
 * remove callbacks from the server list it attaches to in onCreate.
 */
class MpdWidgetService : Service(), MpdStateListener {

	companion object {
		/**
		 * Default for a missing widget id extra; it equals AppWidgetManager.INVALID_APPWIDGET_ID,
		 * so lookups with it normally find no widget.
		 */
		const val UNSET_ID = 0
	}

	/**
	 * Both lateinit fields are assigned in onCreate only after the Application cast succeeds;
	 * onDestroy reads mMpdServers.
	 */
	lateinit var mMpdApp: MpdStandaloneApp
	lateinit var mMpdServers: ServerList
	/**
	 * isServersReady needs this flag and the list's Loaded state together.
	 */
	@JvmField var serversLoaded = false

	var networkCallback: PreferencePages? = null
	var notificationChannelId : String? = null
	/**
	 * Type strings from the enabled and disabled intents; a missing extra is stored as null, and
	 * when the set empties the service stops.
	 */
	val enabledWidgetTypes = HashSet<String?>(2)
	/**
	 * Keyed by app widget id; every lookup, update and deletion in the service goes through this
	 * map.
	 */
	val widgetInfos = SparseArrayCompat<BaseWidgetInfo>(4)

	// tasks deferred until the server list is loaded
	val pendingTasks = mutableListOf<Runnable>()

	/**
	 * Returns no binder, so the service can only be started, never bound.
	 */
	override fun onBind(intent: Intent): IBinder? {
		UserAgent.USER_AGENT
		return null
	}

	override fun onCreate() {
		super.onCreate()
		UserAgent.USER_AGENT
		val baseApp = this.application
		// The safe cast yields null under any other Application class, and the service then stops
		// instead of failing on the casts below.
		val mpdApp = baseApp as? MpdStandaloneApp
		if (mpdApp == null) {
			runCatching {
				Log.e("MpdWidgetService", ("Not running in MpdApp context or Application not created before service. application = " + application.packageName))
			}
			stopSelf()
			return
		}
		val baseContext = this.applicationContext
		if (baseContext == null) {
			stopSelf()
			return
		}
		this.mMpdApp = mpdApp
		mMpdServers = mpdApp.serverData
		// The listener is attached before the load starts so the status change that marks the list
		// loaded reaches onStatusChanged.
		mMpdServers.attachObserver(this)
		notificationChannelId = WidgetHelpers.ensureNotificationChannel(baseContext)
		// Posted here, before the asynchronous load, so the service is in the foreground from
		// creation.
		showForegroundNotification()
		// registerDefaultNetworkCallback exists only from API 24, so older devices run without a
		// network callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			val connectivityManager = BaseDao.getConnectivityManager(this)
			if (connectivityManager != null) {
				val callback = PreferencePages(2, this)
				connectivityManager.registerDefaultNetworkCallback(callback)
				// Kept so onDestroy can unregister exactly the callback that was registered.
				this.networkCallback = callback
			}
		}
		val servers = mMpdServers
		val callback = WidgetMapCallback(this, 0)
		val onFailure = WidgetMapCallback(this, 1)
		// Starts the asynchronous server load, with one WidgetMapCallback as the success handler
		// and the other as the failure handler.
		servers.loadPartitions(SearchHistoryLoader(servers, 1), callback, onFailure)
	}

	override fun onDestroy() {
		UserAgent.USER_AGENT
		val mpdServers = mMpdServers
		// Detaching first stops list callbacks from reaching widgets that are being torn down
		// below.
		mpdServers.detachObserver(this)
		val callback = this.networkCallback
		if (callback != null) {
			val connectivityManager = BaseDao.getConnectivityManager(this)
			if (connectivityManager != null) {
				connectivityManager.unregisterNetworkCallback(callback)
			}
			this.networkCallback = null
		}
		val widgetInfos = widgetInfos
		val size = widgetInfos.size()
		var i = 0
		// Each widget releases its server before the map is cleared, so no widget keeps a
		// connection after the service is gone.
		while (i < size) {
			widgetInfos.valueAt(i).detachServer()
			i++
		}
		widgetInfos.clear()
		super.onDestroy()
	}

	override fun onUnbind(intent: Intent): Boolean {
		UserAgent.USER_AGENT
		return super.onUnbind(intent)
	}

	override fun onStatusChanged(servers: ServerList) {
		UserAgent.USER_AGENT
		// Other status changes leave the queued tasks in place for a later call.
		if (this.isServersReady) {
			this.flushPendingTasks()
		}
	}

	override fun onItemUpdated(serverInfo: ServerInfo) {
		// Adds, updates and removals all go through refreshServer, which compares each widget's
		// server with the list's current entry.
		refreshServer(serverInfo.id)
	}

	override fun onItemRemoved(serverInfo: ServerInfo) {
		refreshServer(serverInfo.id)
	}

	override fun onItemAdded(serverInfo: ServerInfo) {
		refreshServer(serverInfo.id)
	}

	/**
	 * Every action except DISABLED and DELETED ends in updateAllWidgets, which does nothing until
	 * the list is ready; a null action does nothing, an unknown one only schedules updates, and
	 * stopIfNoWidgets runs after every call, even for a null intent.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		UserAgent.USER_AGENT
		// Reposted on every command so the widget count text in the notification stays current.
		showForegroundNotification()
		if (intent != null) {
			when (intent.action) {
				null -> {}
				"software.pelvivia.android.mpd.action.MPD_WIDGETS_ENABLED" -> {
					enabledWidgetTypes.add(intent.getStringExtra("mafa:widget_type"))
					updateAllWidgets()
				}
				"software.pelvivia.android.mpd.action.MPD_WIDGET_CONFIGURED" -> {
					val widgetId = intent.getIntExtra("mafa:widget_id", UNSET_ID)
					// The id arrives as a Long and is narrowed here; onWidgetConfigured widens it
					// again, so 5L becomes 5 and then 5L.
					val serverId = intent.getLongExtra("mafa:server_id", 0L).toInt()
					onWidgetConfigured(intent.getStringExtra("mafa:widget_type"), widgetId, serverId)
					updateAllWidgets()
				}
				"software.pelvivia.android.mpd.action.MPD_WIDGETS_UPDATE" -> {
					// The non-null assertion throws if the intent carries no id array.
					val widgetIds = intent.getIntArrayExtra("mafa:widget_ids")!!
					// Before the list is ready these per-widget updates are skipped, not queued.
					if (isServersReady) {
						for (widgetId in widgetIds) {
							val widgetInstance = widgetInfos.get(widgetId)
							if (widgetInstance != null) {
								widgetInstance.updateWidget()
							} else {
								Log.w("MpdWidgetService", "onWidgetsUpdate: no widget info for appWidgetId = $widgetId")
							}
						}
					}
					updateAllWidgets()
				}
				"software.pelvivia.android.mpd.action.MPD_WIDGETS_CHECK" -> {
					stopIfNoWidgets()
					updateAllWidgets()
				}
				"software.pelvivia.android.mpd.action.MPD_WIDGETS_DISABLED" -> {
					enabledWidgetTypes.remove(intent.getStringExtra("mafa:widget_type"))
					// Only when the last enabled type is removed does the service drop its
					// notification and stop.
					if (enabledWidgetTypes.isEmpty()) {
						ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
						this.stopSelf()
					}
				}
				"software.pelvivia.android.mpd.action.MPD_WIDGETS_ATTACH" -> {
					stopIfNoWidgets()
					updateAllWidgets()
				}
				"software.pelvivia.android.mpd.action.MPD_WIDGETS_DELETED" -> {
					onWidgetsDeleted(intent.getIntArrayExtra("mafa:widget_ids"))
				}
				"software.pelvivia.android.mpd.action.TOGGLE_THEME" -> {
					// The run block lets the early returns skip to updateAllWidgets below.
					run {
						val widgetId = intent.getIntExtra("mafa:widget_id", UNSET_ID)
						if (!isServersReady) return@run
						val wii = widgetInfos.get(widgetId)
						if (wii == null) return@run
						// Dark becomes Light, and any other theme becomes Dark.
						val newTheme =
							if (wii.theme == WidgetTheme.Dark) WidgetTheme.Light else WidgetTheme.Dark
						// store the new theme in the preferences
						val playbackLoader = mMpdApp.playbackLoader
						// The theme is stored under one shared preference key, not per widget, so
						// widgets created later in refreshWidgets and onWidgetConfigured start
						// with the last toggled theme.
						val editor = playbackLoader.prefs.edit()
						editor.putString(playbackLoader.keys.widgetTheme, newTheme.name)
						editor.apply()
						// update this widget
						wii.theme = newTheme
						notifyWidgetChanged(wii.widgetData, UpdateKind.Updated)
						wii.updateWidget()
					}
					updateAllWidgets()
				}
				"software.pelvivia.android.mpd.action.OPEN_PLAYER" -> {
						// No activity is started when the widget is unknown or has no server
						// attached.
						val server =
							getWidgetServer(intent.getIntExtra("mafa:widget_id", UNSET_ID))
						if (server != null) {
							// NEW_TASK is required to start an activity from a Service context;
							// CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top of
							// the stack.
							val playerIntent = Intent().setClassName(applicationContext, "software.pelvivia.android.mpd.client.MpdBrowseActivity")
								.setAction("software.pelvivia.android.mpd.action.ACTION_OPEN_PLAYER")
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									or Intent.FLAG_ACTIVITY_SINGLE_TOP
									or Intent.FLAG_ACTIVITY_NEW_TASK)
								.putExtra("mafa:server_id", server.serverInfo.id)
							startActivity(playerIntent)
						}
						updateAllWidgets()
					}
				"software.pelvivia.android.mpd.action.PLAY" -> {
						val server = getWidgetServer(intent.getIntExtra("mafa:widget_id", UNSET_ID))
						server?.play()
						updateAllWidgets()
					}
				"software.pelvivia.android.mpd.action.PREV" -> {
						val server = getWidgetServer(intent.getIntExtra("mafa:widget_id", UNSET_ID))
						server?.previous()
						updateAllWidgets()
					}
				"software.pelvivia.android.mpd.action.PAUSE" -> {
						val server = getWidgetServer(intent.getIntExtra("mafa:widget_id", UNSET_ID))
						if (server != null) {
							MpdServer.pauseOrStop(server)
						}
						updateAllWidgets()
					}
				"software.pelvivia.android.mpd.action.NEXT" -> {
						val server = getWidgetServer(intent.getIntExtra("mafa:widget_id", UNSET_ID))
						server?.next()
						updateAllWidgets()
					}
				"software.pelvivia.android.mpd.action.STOP" -> {
						val server = getWidgetServer(intent.getIntExtra("mafa:widget_id", UNSET_ID))
						if (server != null) {
							server.stop()
						}
						updateAllWidgets()
					}
				else -> updateAllWidgets()
			}
		}
		stopIfNoWidgets()
		return super.onStartCommand(intent, flags, startId)
	}

	/**
	 * Id 0 means no server. For each widget attached to the id, the widget drops its server if the
	 * list no longer has the entry, gets one if it had none, or else takes the new info,
	 * reconnecting when the endpoint changed and redrawing when the host or name changed.
	 */
	fun refreshServer(serverId: Long) {
		if (serverId == 0L) return
		UserAgent.USER_AGENT
		if (!this.isServersReady) {
			// The task calls this method again, so it is queued anew if the list is still not
			// ready when it runs.
			pendingTasks.add(Runnable { refreshServer(serverId) })
			return
		}
		val widgetIds = getWidgetIdsForServer(serverId)
		for (widgetId in widgetIds) {
			val wii = widgetInfos.get(widgetId)
			if (wii == null) continue
			val server = findServer(serverId)
			val info = server?.serverInfo
			UserAgent.USER_AGENT
			if (info == null) {
				if (wii.mpdServer != null) {
					wii.setServer(null)
					wii.updateWidget()
				}
			} else {
				val widgetServer = wii.mpdServer
				if (widgetServer == null) {
					wii.setServer(findServer(serverId))
					wii.updateWidget()
				} else {
					val oldInfo = widgetServer.serverInfo
					widgetServer.updateServerInfo(info)
					// A changed endpoint drops the old connection; scheduleUpdate then has the
					// widget refresh against the new info.
					if (!oldInfo.isSameEndpoint(info)) {
						widgetServer.disconnect()
						wii.scheduleUpdate()
					}
					// Names are compared ignoring case, so renaming "Home" to "home" causes no
					// redraw.
					if (!oldInfo.isSameHost(info) || !oldInfo.name.equals(info.name, true)) {
						wii.updateWidget()
					}
				}
			}
		}
		updateAllWidgets()
	}

	val isServersReady: Boolean
		get() = this.mMpdServers.state == ServerState.Loaded && this.serversLoaded

	/**
	 * Tasks are copied and the queue cleared before running, so a task that queues itself again is
	 * left for the next flush and the loop never iterates a list being appended to.
	 */
	fun flushPendingTasks() {
		UserAgent.USER_AGENT
		val pendingRunning = pendingRunning
		// A flush already in progress returns at once. The flag is cleared once the tasks have run.
		if (pendingRunning) return
		this.pendingRunning = true
		val snapshot = ArrayList(pendingTasks)
		pendingTasks.clear()
		for (task in snapshot) {
			task.run()
		}
		this.pendingRunning = false
		stopIfNoWidgets()
	}

	/**
	 * Guards flushPendingTasks against re-entry while its tasks are running.
	 */
	var pendingRunning = false

	/**
	 * Builds a silent, low-priority notification that opens the browse activity when tapped; a
	 * missing channel id is created and cached first.
	 */
	fun showForegroundNotification() {
		val ctx = applicationContext
		val activityIntent = Intent().setClassName(ctx, "software.pelvivia.android.mpd.client.MpdBrowseActivity")
			.setAction(Intent.ACTION_VIEW)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				or Intent.FLAG_ACTIVITY_SINGLE_TOP
				or Intent.FLAG_ACTIVITY_NEW_TASK)
		// With request code 0 and the same intent, each call reuses one PendingIntent.
		val pendingIntent = PendingIntent.getActivity(this,
			0,
			activityIntent,
			PendingIntentFlags.compat(0))
		val channelId = notificationChannelId
			?: WidgetHelpers.ensureNotificationChannel(this).also {
				notificationChannelId = it
			}
		val builder = NotificationCompat.Builder(this, channelId).apply {
				setContentTitle(
					getText(R.string.widget_service_notification_title))
				setContentText(WidgetHelpers.getWidgetsCountText(this@MpdWidgetService))
				setSmallIcon(R.drawable.ic_notification_mafa_logo)
				setContentIntent(pendingIntent)
				setSilent(true)
				setPriority(NotificationCompat.PRIORITY_LOW)
				setTicker(
					getText(R.string.widget_service_ticker_text))
				setCategory("transport")
				setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
				setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
				setLocalOnly(true)
				setOnlyAlertOnce(true)
				// FOREGROUND_SERVICE_IMMEDIATE asks the system to show the notification at once
				// rather than deferring it.
				setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
			}
		val notification = builder.build()
		UserAgent.USER_AGENT
		// The same resource id is used on every call, so each call replaces the notification
		// instead of adding one.
		StreamUtils.startForeground(this, R.id.widget_service_foreground_id, notification)
	}

	/**
	 * Reconciles stored widget data with installed widgets: stored entries no longer installed are
	 * detached, removed and reported Deleted; installed ones get their stored server and theme;
	 * installed ids with no stored entry are created unattached. Installed {7: one row, 9: two
	 * row} with stored [7, 12] keeps 7, deletes 12 and creates 9.
	 */
	fun refreshWidgets(widgetDataList: List<WidgetData>) {
		if (!this.isServersReady) {
			val task = Runnable { refreshWidgets(widgetDataList) }
			UserAgent.USER_AGENT
			pendingTasks.add(task)
			return
		}
		// An id returned by both providers ends up with the two-row layout, because the second
		// putAll overwrites it.
		val installedWidgets = LinkedHashMap<Int, PlayerLayout>()
		val appWidgetManager = AppWidgetManager.getInstance(this.applicationContext)
		if (appWidgetManager != null) {
			run {
				val miniPlayerWidgetIds = WidgetHelpers.getWidgetIds(
					this, appWidgetManager, MiniPlayerWidgetProvider::class.java)
				val elements1 = ArrayList<Pair<Int, PlayerLayout>>(miniPlayerWidgetIds.size)
				for (widgetId in miniPlayerWidgetIds) {
					elements1.add(Pair(widgetId, PlayerLayout.OneRowPlayer))
				}
				installedWidgets.putAll(elements1)
			}
			run {
				val fullPlayerWidgetIds = WidgetHelpers.getWidgetIds(
					this, appWidgetManager, FullPlayerWidgetProvider::class.java)
				val elements1 = ArrayList<Pair<Int, PlayerLayout>>(fullPlayerWidgetIds.size)
				for (widgetId in fullPlayerWidgetIds) {
					elements1.add(Pair(widgetId, PlayerLayout.TwoRowPlayer))
				}
				installedWidgets.putAll(elements1)
			}
			UserAgent.USER_AGENT
		}
		for (widgetInfo in widgetDataList) {
			// Removing matched ids leaves only installed widgets without stored data for the loop
			// below.
			val installedWidgetType = installedWidgets
				.remove(widgetInfo.widgetId.toInt())
			if (installedWidgetType == null) {
				widgetInfo.widgetId
				widgetInfo.widgetId.toInt().also { widgetId ->
					val widgetInstance = widgetInfos.get(widgetId)
					widgetInstance?.detachServer()
				}
				widgetInfos.remove(widgetInfo.widgetId.toInt())
				notifyWidgetChanged(WidgetData(widgetInfo.widgetId), UpdateKind.Deleted)
			} else {
				widgetInfo.widgetId
				ensureWidgetInfo(widgetInfo.widgetId,
					widgetInfo.serverId ?: 0L,
					widgetInfo.widgetType,
					widgetInfo.widgetTheme)
			}
		}
		installedWidgets.toString()
		// These widgets have no stored server, so each starts unattached with the theme from
		// preferences.
		for ((widgetId, widgetType) in installedWidgets) {
			val theme = run {
				val playbackLoader = mMpdApp.playbackLoader
				try {
					val themeName = playbackLoader.prefs.getString(playbackLoader.keys.widgetTheme, null)
					if (themeName != null) {
						// valueOf throws on an unknown name, and the catch falls back to Light.
						WidgetTheme.valueOf(themeName) ?: WidgetTheme.Light
					} else {
						WidgetTheme.Light
					}
				} catch (e: Exception) {
					WidgetTheme.Light
				}
			}
			ensureWidgetInfo(widgetId.toLong(), 0L, widgetType, theme)
		}
	}

	/**
	 * Id 0 is treated as no server and never looked up.
	 */
	fun findServer(serverId: Long): MpdServer? {
		if (serverId == 0L) return null
		return this.mMpdServers.getConnection(serverId)
	}


	/**
	 * Returns true when the widget is newly created or its server id differs; the server is set
	 * again and the widget redrawn either way. An existing widget on server 3 called with 5
	 * returns true, and with 3 returns false. Any exception is logged and the flag reached so far
	 * is returned.
	 */
	fun ensureWidgetInfo(appWidgetId: Long, serverId: Long, widgetType: PlayerLayout, theme: WidgetTheme): Boolean {
		val appWidgetIdInt = appWidgetId.toInt()
		var serverChanged = false
		try {
			var widgetInstance = this@MpdWidgetService.widgetInfos.get(appWidgetIdInt)
			if (widgetInstance == null) {
				widgetInstance = when (widgetType) {
					PlayerLayout.OneRowPlayer -> {
						OneRowPlayerWidget(this, appWidgetIdInt)
					}
					PlayerLayout.TwoRowPlayer -> {
						TwoRowPlayerWidget(this, appWidgetIdInt)
					}
				}
				// The theme applies only to new widgets; existing ones keep theirs.
				widgetInstance.theme = theme
				widgetInfos.put(appWidgetIdInt, widgetInstance)
				serverChanged = true
			} else {
				val mpdServer = widgetInstance.mpdServer
				val id = if (mpdServer != null) mpdServer.serverInfo.id else 0L
				if (id != serverId) serverChanged = true
			}
			widgetInstance.setServer(findServer(serverId))
			widgetInstance.updateWidget()
		} catch (e: Exception) {
			Log.e("MpdWidgetService", "failed to construct widget info: widget type = " + widgetType, e)
		}
		return serverChanged
	}

	/**
	 * Rejects a zero widget id, zero server id or missing type, and queues itself until the list
	 * is ready. When the server is gone, the widgets attached to that id drop their servers and
	 * are reported Updated; otherwise the widget is created or rebound and reported Inserted.
	 */
	fun onWidgetConfigured(widgetIdType: String?, widgetIdInt: Int, serverId: Int) {
		UserAgent.USER_AGENT
		if (widgetIdInt == UNSET_ID || serverId == 0 || widgetIdType == null) {
			Log.e("MpdWidgetService", ("onWidgetConfigured invalid args: widgetId = " + widgetIdInt + ", serverId = " + serverId + ", widgetType = " + widgetIdType))
			return
		}
		if (!this.isServersReady) {
			pendingTasks.add(Runnable { onWidgetConfigured(widgetIdType, widgetIdInt, serverId) })
			return
		}
		try {
			val server = findServer(serverId.toLong())
			if (server == null) {
				Log.e("MpdWidgetService", ("onWidgetConfigured: server not found: server id = " + serverId))
				// These widgets may still hold a connection to a server the list no longer has.
				val widgetIds = getWidgetIdsForServer(serverId.toLong())
				for (widgetId in widgetIds) {
					val wii = widgetInfos.get(widgetId)
					if (wii != null) {
						wii.detachServer()
						wii.updateWidget()
						notifyWidgetChanged(wii.widgetData, UpdateKind.Updated)
					}
				}
			} else {
				// valueOf throws on an unknown type name, which the outer catch logs.
				val widgetType = PlayerLayout.valueOf(widgetIdType)
				val playbackLoader = this.mMpdApp.playbackLoader
				var theme = WidgetTheme.Light
				try {
					playbackLoader.prefs.getString(playbackLoader.keys.widgetTheme, null)
						?.let { themeName ->
							theme = WidgetTheme.valueOf(themeName) ?: WidgetTheme.Light
						}
				} catch (e: Exception) {
					theme = WidgetTheme.Light
				}
				// Reconfiguring a widget onto the server it already has reports nothing.
				if (ensureWidgetInfo(widgetIdInt.toLong(), serverId.toLong(), widgetType, theme)) {
					val wii = widgetInfos.get(widgetIdInt)
					if (wii != null) {
						// notify about that new widget
						notifyWidgetChanged(wii.widgetData, UpdateKind.Inserted)
					}
				}
			}
		} catch (e: Exception) {
			Log.e("MpdWidgetService", "failed to create widget info", e)
		}
	}

	fun getWidgetServer(widgetId: Int): MpdServer? {
		val info = widgetInfos.get(widgetId)
		return info?.mpdServer
	}

	/**
	 * Scans every widget; unattached widgets count as server 0, so asking for 0 returns them.
	 */
	fun getWidgetIdsForServer(serverId: Long): Array<Int> {
		val w = widgetInfos.size()
		val r = ArrayList<Int>(w)
		for (i in 0..<w) {
			val widget = widgetInfos.valueAt(i)
			val server = widget.mpdServer
			val id = if (server != null) server.serverInfo.id else 0L
			if (id == serverId) r.add(widgetInfos.keyAt(i))
		}
		return r.toTypedArray<Int>()
	}

	/**
	 * Does nothing until the list is ready; afterwards every widget only schedules an update.
	 */
	fun updateAllWidgets() {
		if (!this.isServersReady) return
		val widgetInfos = this.widgetInfos
		for (widgetId in 0..<widgetInfos.size()) {
			widgetInfos.valueAt(widgetId).scheduleUpdate()
		}
	}

	/**
	 * Counts installed widgets through AppWidgetManager, not the local map, and is skipped until
	 * the list is ready so the service is not stopped mid-load; a null manager counts as zero and
	 * stops the service.
	 */
	fun stopIfNoWidgets() {
		if (!this.isServersReady) return
		var widgetCount = 0
		val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
		if (appWidgetManager != null) {
			val miniWidgets = WidgetHelpers.getWidgetIds(this, appWidgetManager, MiniPlayerWidgetProvider::class.java)
			val fullWidgets = WidgetHelpers.getWidgetIds(this, appWidgetManager, FullPlayerWidgetProvider::class.java)
			widgetCount += miniWidgets.size + fullWidgets.size
		}
		UserAgent.USER_AGENT
		if (widgetCount == 0) {
			ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
			this.stopSelf()
		}
	}

	/**
	 * Deletion is reported for every given id, even one with no local widget object.
	 */
	fun onWidgetsDeleted(widgetIds: IntArray?) {
		UserAgent.USER_AGENT
		if (!this.isServersReady) {
			pendingTasks.add(Runnable { onWidgetsDeleted(widgetIds) })
			return
		}
		if (widgetIds != null) {
			for (widgetId in widgetIds) {
				val widgetInstance = widgetInfos.get(widgetId)
				if (widgetInstance != null) {
					widgetInstance.detachServer()
					widgetInfos.remove(widgetId)
				}
				notifyWidgetChanged(WidgetData(widgetId.toLong()), UpdateKind.Deleted)
			}
		}
	}

	/**
	 * Each kind pairs a WidgetLoader built with its own numeric argument with two
	 * WidgetOperationLogger handlers, then passes them to the server list's loadPartitions.
	 */
	fun notifyWidgetChanged(widgetInfo: WidgetData, updateKind: UpdateKind) {
		UserAgent.USER_AGENT
		val servers = mMpdServers
		when (updateKind) {
			UpdateKind.Inserted -> {
				val callback = WidgetOperationLogger(updateKind, widgetInfo, 1)
				val errorHandler = WidgetOperationLogger(updateKind, widgetInfo, 2)
				servers.loadPartitions(WidgetLoader(servers, widgetInfo, 1),
					callback,
					errorHandler)
			}
			UpdateKind.Updated -> {
				val callback = WidgetOperationLogger(updateKind, widgetInfo, 3)
				val errorHandler = WidgetOperationLogger(updateKind, widgetInfo, 4)
				servers.loadPartitions(WidgetLoader(servers, widgetInfo, 2),
					callback,
					errorHandler)
			}
			UpdateKind.Deleted -> {
				val callback = WidgetOperationLogger(updateKind, widgetInfo, 5)
				val errorHandler = WidgetOperationLogger(updateKind, widgetInfo, 0)
				servers.loadPartitions(WidgetLoader(servers, widgetInfo, 0),
					callback,
					errorHandler)
			}
		}
	}
}
