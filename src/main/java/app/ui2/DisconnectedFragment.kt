/*
 * Shows the pane for a server whose connection was lost. It shows that server's name, address and
 * error, and lists the other known servers so the user can retry or switch. onCreate builds the
 * server adapter, restores any pane content passed in the arguments and creates the DeferredAction
 * objects. onStart disconnects the current connection and starts scanning; onStop stops scanning.
 * The ServerCallbacks methods react only to testers whose server id matches getPosition(). A final
 * test result with reconnect enabled makes move adopt the tester and open the restored content, or
 * go back. Otherwise it schedules a retry after a backoff delay.
 */
package app.ui2

import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import android.os.Bundle
import android.content.DialogInterface
import app.ui3.ActionProvider
import app.ui3.TickHandler
import app.imageloader.DialogHost
import app.favorites.FragmentMenuProvider
import app.common.UserAgent
import app.ui4.TextHelper
import app.ui4.TextUtils2
import app.ui4.UiUtils
import app.util3.AppUtils
import app.dispatch.MultiPurposeHolder
import actions.ActionContext
import android.app.Dialog as PopupDialog
import prefs.PrefsProvider
import app.result.StreamUtils
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.panes.MpdDisconnectedPane
import software.pelvivia.android.mpd.panes.MpdPanesContent
import software.pelvivia.android.mpd.panes.PanesRestorer
import software.pelvivia.android.mpd.server.ConnectionState
import software.pelvivia.android.mpd.server.ConnectionTester
import software.pelvivia.android.mpd.server.ServerAdapter
import software.pelvivia.android.mpd.server.ServerCallbacks
import software.pelvivia.android.mpd.server.ServerItem
import software.pelvivia.android.mpd.server.ServerUtils
import widget.WidgetHelpers

class DisconnectedFragment : ServerFragment(), AdapterView.OnItemClickListener, ServerCallbacks {
	/**
	 * Each action field is a DeferredAction bound to this fragment with its own integer code, set
	 * in onCreate and exposed through the getters at the end of the class.
	 */
	private var connectRunnable: DeferredAction? = null
	private var reconnectRunnable: DeferredAction? = null
	private var retryRunnable: DeferredAction? = null
	private var startRunnable: DeferredAction? = null
	private var stateRunnable: DeferredAction? = null
	private var idleRunnable: DeferredAction? = null
	private var disconnectRunnable: DeferredAction? = null
	private var reconnectCountdownRunnable: DeferredAction? = null
	private var fixRunnable: DeferredAction? = null
	private var cancelRunnable: DeferredAction? = null

	@JvmField var serverAdapter: ServerAdapter? = null
	/**
	 * Panes to open once the connection recovers. When this is null, a successful move just goes
	 * back.
	 */
	private var pendingContent: MpdPanesContent? = null
	@JvmField var fixDialog: MultiPurposeHolder? = null
	/**
	 * Created lazily by seek; onDestroyView and remove cancel its pending message 1.
	 */
	private var reconnectHandler: TickHandler? = null

	private var reconnectDelayPolicy: PrefsProvider? = null

	private var serverNameView: TextView? = null
	private var serverInfoView: TextView? = null
	private var serverStateView: TextView? = null
	private var reconnectStateView: TextView? = null
	private var fixView: TextView? = null

	/**
	 * Uses the server navigation item layout id as this pane's index.
	 */
	override fun getCurrentIndex(): Int {
		return software.pelvivia.android.mpd.R.layout.mpd_server_nav_item
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The backoff policy is keyed by serverId, so each server keeps its own retry delay.
		reconnectDelayPolicy = PrefsProvider(serverId)

		val context = requireContext()
		val app = MpdStandaloneApp.instance
		val servers = WidgetHelpers.getServerList()
		serverAdapter = ServerAdapter(context, this, servers).apply {
			showCurrentAlways = true
			showPlaybackTime = false
		}

		val args = arguments
		if (args != null) {
			val contentBundle = args.getBundle("mafa:content")
			if (contentBundle != null) {
				// The content bundle under "mafa:content" holds the panes that were on screen
				// before the disconnect.
				pendingContent = PanesRestorer.restorePanes(contentBundle)
			}
		}

		connectRunnable = DeferredAction(this, 0)
		reconnectRunnable = DeferredAction(this, 5)
		retryRunnable = DeferredAction(this, 6)
		startRunnable = DeferredAction(this, 7)
		stateRunnable = DeferredAction(this, 8)
		idleRunnable = DeferredAction(this, 9)
		disconnectRunnable = DeferredAction(this, 10)
		reconnectCountdownRunnable = DeferredAction(this, 11)
		fixRunnable = DeferredAction(this, 12)
		cancelRunnable = DeferredAction(this, 13)

		val activity = activity
		if (activity != null) {
			// The menu provider is tied to this fragment's lifecycle, so it goes away with the
			// fragment.
			activity.addMenuProvider(FragmentMenuProvider(this, 8), this)
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(software.pelvivia.android.mpd.R.layout.fragment_disconnected, container, false)
	}

	override fun onDestroy() {
		// The adapter is detached from the server list and its scan is stopped, so list changes no
		// longer reach an adapter that outlives this fragment.
		val adapter = serverAdapter
		if (adapter != null) {
			val list = adapter.serverList
			if (list != null) {
				list.detachObserver(adapter)
			}
			adapter.stopScan()
		}
		super.onDestroy()
	}

	override fun onDestroyView() {
		// Message 1 drives the countdown ticks; removing it stops updates to views that are being
		// destroyed.
		val handler = reconnectHandler
		if (handler != null) {
			handler.removeMessages(1)
		}
		val holder = fixDialog
		if (holder != null) {
			// The holder keeps the fix dialog in its second slot. The dialog is dismissed and the
			// slot cleared so it does not keep the old view alive.
			val dialog = holder.second as PopupDialog?
			if (dialog != null) {
				dialog.dismiss()
			}
			holder.second = null
		}
		super.onDestroyView()
	}

	override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		val activity = browseActivity ?: return
		val adapter = serverAdapter
		// Looks the row up in visibleItems, the filtered and sorted list the adapter shows, so
		// position matches what was tapped. With no item, the server id falls back to 0 and the
		// tap switches to server 0.
		val item: ServerItem? = if (adapter != null) adapter.visibleItems[position] else null
		val serverId = if (item != null) item.serverInfo.id else 0L

		// A tap on the current server retries it in place. A tap on any other server switches to
		// it.
		if (item != null && serverId == this.position) {
			val conn = connection
			if (conn != null) {
				val counters = conn.healthCounters
				if (counters != null) {
					// All three health counters are cleared before the retry, so earlier failures
					// do not count against the new attempt.
					if (counters.failCount != 0) {
						Throwable("Called from here:")
						counters.failCount = 0
					}
					if (counters.rejectCount != 0) {
						Throwable("Called from here:")
						counters.rejectCount = 0
					}
					if (counters.errorCount != 0) {
						Throwable("Called from here:")
						counters.errorCount = 0
					}
				}
			}

			val conn2 = item.connection
			val state = if (conn2 == null) {
				ConnectionState.Disconnected
			} else {
				ServerUtils.connectionStateOf(conn2.connection)
			}

			// If the server is already connected and its test has finished, there is nothing to
			// retry, so the pane just goes back.
			if (state == ConnectionState.Connected) {
				val conn3 = item.connection
				if (conn3 != null && conn3.testResult.isFinal()) {
					activity.goBack()
					return
				}
			}

			val conn4 = item.connection
			if (conn4 != null) {
				// The listener is cleared before closing, so the old connection's close does not
				// call back into the item. After that, connect(true) starts a fresh connection.
				conn4.listener = null
				conn4.closeConnection()
				item.connection = null
			}
			item.connect(true)
			return
		}

		activity.switchServer(serverId)
	}

	override fun onStart() {
		super.onStart()
		fragmentHelper.register()

		// The adapter hides connected servers and sorts by activity. refreshVisible runs after
		// each flag so the visible list reflects it.
		val adapter = serverAdapter
		if (adapter != null) {
			adapter.showConnected = false
			adapter.refreshVisible()
			adapter.sortByActive = true
			adapter.refreshVisible()
		}

		val conn = connectionOrCreate
		val serverInfo = conn.serverInfo
		serverNameView?.text = serverInfo.displayName
		serverInfoView?.text = serverInfo.serverAddress

		val stateView = serverStateView
		if (stateView != null) {
			// The error reason is capped at 512 characters and drawn in the negative text colour.
			val ellipsized = TextHelper.ellipsize(512, conn.errorReason)
			val ctx = stateView.context
			stateView.text = TextHelper.coloredText(software.pelvivia.android.mpd.R.attr.appTextColorNegative, ctx, ellipsized)
		}

		// The current connection is disconnected on every start. A fresh tester result then drives
		// the rest of this pane through the callbacks.
		conn.disconnect()

		val act = activity
		if (act != null) {
			// The fix holder is created once and kept across stop and start, because only this
			// check and showFixButton create it.
			if (fixDialog == null) {
				fixDialog = MultiPurposeHolder(act)
				bindFixDialog()
			}
			val fv = fixView
			if (fv != null) {
				val testResult = conn.accessState
				val tester = conn.pendingTester
				// The version falls back in order: the pending tester's non-zero errorCode, then the
				// connection's errorCode, then 1 when there is neither.
				var version = 1
				if (tester != null && tester.errorCode != 0) {
					version = tester.errorCode
				} else {
					val connection = conn.connection
					if (connection != null) {
						version = connection.errorCode
					}
				}
				MultiPurposeHolder.bindConnectionFixHint(fv, testResult, version, connectionOrCreate, this)
			}
		}

		// Scanning runs only between onStart and onStop.
		serverAdapter?.startScan()
	}

	override fun onStop() {
		serverAdapter?.stopScan()
		fragmentHelper.unregister()
		super.onStop()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		serverNameView = view.findViewById(software.pelvivia.android.mpd.R.id.server_name)
		serverInfoView = view.findViewById(software.pelvivia.android.mpd.R.id.server_info)
		serverStateView = view.findViewById(software.pelvivia.android.mpd.R.id.server_state)
		reconnectStateView = view.findViewById(software.pelvivia.android.mpd.R.id.server_reconnect_state)
		fixView = view.findViewById(software.pelvivia.android.mpd.R.id.server_fix)

		// The list's item clicks go to onItemClick above.
		val listView = view.findViewById<ListView>(software.pelvivia.android.mpd.R.id.list)
		listView.adapter = serverAdapter
		listView.setOnItemClickListener(this)

		val ctx = requireContext()
		val icon = StreamUtils.loadDrawable(ctx, software.pelvivia.android.mpd.R.drawable.ic_lightbulb_outline_black_24dp)
		if (icon != null) {
			// The hint icon is tinted with the attention colour and placed at the start of the fix
			// text.
			icon.setTint(AppUtils.resolveColorAttr(ctx, software.pelvivia.android.mpd.R.attr.appTextColorAttention))
		}
		fixView?.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)

		// The hosting activity must implement ActionContext, or this cast throws. Any dialogs it
		// holds are dismissed once the view exists.
		val clientHelper = (activity as ActionContext).clientHelper
		if (clientHelper != null) {
			@Suppress("UNCHECKED_CAST")
			for (dialog in clientHelper.dialogs as ArrayList<DialogInterface>) {
				dialog.dismiss()
			}
		}
	}

	override fun onMenuItemSelected(item: androidx.appcompat.app.ActionBar?): Boolean {
		// Returns false when there is no browse host. Otherwise it sets a close icon on the
		// toolbar and reports the item as handled.
		val host = browseHost ?: return false
		val flags = BaseActivity.NO_FLAGS
		host.setToolbarConfig(software.pelvivia.android.mpd.R.drawable.ic_close_white_24dp, 0)
		return true
	}

	// Clears the server's failure counters and leaves this pane.
	fun resetAndPop() {
		val activity = browseActivity
		// Nothing happens unless both the activity and the connection exist. Then the counters are
		// cleared as in onItemClick and the pane goes back.
		if (activity != null) {
			val conn = connection
			if (conn != null) {
				val counters = conn.healthCounters
				if (counters.failCount != 0) {
					Throwable("Called from here:")
					counters.failCount = 0
				}
				if (counters.rejectCount != 0) {
					Throwable("Called from here:")
					counters.rejectCount = 0
				}
				if (counters.errorCount != 0) {
					Throwable("Called from here:")
					counters.errorCount = 0
				}
				activity.goBack()
				return
			}
		}
	}

	/**
	 * Finishes the host activity as a side effect and always returns true.
	 */
	override fun isReady(): Boolean {
		val act = activity
		if (act != null) {
			act.finish()
		}
		return true
	}

	override fun add(tester: ConnectionTester) {
		// Shows the tester's status text, but only for the server this pane is showing.
		if (position == tester.serverInfo.id) {
			val tag = UserAgent.USER_AGENT
			val stateView = serverStateView
			if (stateView != null) {
				stateView.text = tester.statusText
			}
		}
	}

	override fun remove(tester: ConnectionTester) {
		if (position != tester.serverInfo.id) return

		val handler = reconnectHandler
		// Cancels any running countdown before showing the tester's status in the reconnect line.
		handler?.removeMessages(1)

		val view = reconnectStateView
		if (view == null) return

		view.text = tester.statusText
	}

	override fun move(tester: ConnectionTester) {
		val tag = UserAgent.USER_AGENT
		if (tester.serverInfo.id != position) return
		val reconnect = reconnectStateView
		if (reconnect != null) {
			reconnect.visibility = View.GONE
		}
		// A result that is not final means the test failed. The pane schedules a retry, or reports
		// that reconnect is disabled, and offers the fix hint.
		if (!tester.testResult.isFinal()) {
			val app = MpdStandaloneApp.instance
			val client = WidgetHelpers.getClient()
			var delay: Int
			try {
				// The retry delay in seconds comes from the reconnect delay preference, with "5"
				// as the default. If the value cannot be parsed, 5 is used.
				val value = client.prefs.getString(client.keys.reconnectDelayKey, "5")
				delay = value?.toInt() ?: 5
			} catch (e: Exception) {
				delay = 5
			}
			// The backoff policy turns the base delay into the actual delay, and its absence gives
			// 0. For example, if computeBackoff returns 5, the retry is scheduled after 5000 ms. A
			// negative result schedules nothing and shows the disabled message.
			delay = reconnectDelayPolicy?.computeBackoff(delay) ?: 0
			if (delay >= 0) {
				tester.scheduleRetry(delay * 1000L)
			} else {
				val view = reconnectStateView
				if (view != null) {
					view.visibility = View.VISIBLE
					view.setText(software.pelvivia.android.mpd.R.string.connection_test_reconnect_disabled)
				}
			}
			val stateView = serverStateView
			if (stateView != null) {
				stateView.text = tester.statusText
			}
			showFixButton(tester)
			return
		}
		val stateView = serverStateView
		if (stateView != null) {
			val pattern = TextUtils2.DIACRITICS_PATTERN
			val pw = tester.serverVersion
			// On a final result, the state line shows the server version, or is blank when there
			// is none.
			stateView.text = pw ?: ""
		}

		val conn = connectionOrCreate
		val counters = conn.healthCounters
		// If the connection's counters report reconnect disabled, the pane stays here and shows
		// the fix hint instead of adopting the tester.
		if (!counters.isReconnectEnabled()) {
			val view = reconnectStateView
			if (view != null) {
				view.visibility = View.VISIBLE
				view.setText(software.pelvivia.android.mpd.R.string.connection_test_reconnect_disabled)
			}
			showFixButton(tester)
			return
		}

		val fv = fixView
		if (fv != null) {
			fv.visibility = View.GONE
		}
		// The connection takes over the tester, and the pane then leaves.
		conn.adoptTester(tester)

		val activity = paneActivity
		if (activity == null) return
		val content = pendingContent
		if (content == null) {
			activity.goBack()
			return
		}
		// If the restored content would just show this disconnected pane again, the pane goes back
		// instead, so it does not reopen itself.
		if (content.panes.get(software.pelvivia.android.mpd.R.id.content_pane) is MpdDisconnectedPane) {
			Log.w("i0", "intended content is disconnected fragment, going back instead")
			activity.goBack()
		} else {
			activity.openPane(content, true)
		}
	}

	override fun replace(tester: ConnectionTester, state: ConnectionState) {
		if (position == tester.serverInfo.id) {
			val tag = UserAgent.USER_AGENT
			val stateView = serverStateView
			if (stateView != null) {
				stateView.text = tester.statusText
			}
			val reconnect = reconnectStateView
			if (reconnect != null) {
				// The reconnect line shows the label of the tester's new state.
				reconnect.text = state.label
			}
		}
	}

	override fun seek(tester: ConnectionTester, delayMs: Long) {
		if (tester.serverInfo.id != position) return

		var handler = reconnectHandler
		if (handler == null) {
			handler = TickHandler(DialogHost(7, this))
			reconnectHandler = handler
		}
		handler.removeMessages(1)
		// A zero or negative delay also sends message 2 at once. The deadline and the countdown
		// are still set.
		if (delayMs <= 0) {
			handler.sendMessage(handler.obtainMessage(2))
		}
		// The deadline uses elapsedRealtime, so the countdown is not affected by changes to the
		// wall clock.
		handler.deadline = SystemClock.elapsedRealtime() + delayMs
		handler.tick()
		updateReconnectCountdown(delayMs)
	}

	fun updateReconnectCountdown(delayMs: Long) {
		if (delayMs > 0) {
			val view = reconnectStateView ?: return
			view.visibility = View.VISIBLE
			val resources = view.resources
			// Converts the delay to whole seconds for the countdown text. For example, 4000 ms
			// becomes 4.0f and then 4.
			val seconds = UiUtils.roundFloatToInt(delayMs / 1000.0f).toInt()
			view.text = getString(
				software.pelvivia.android.mpd.R.string.connection_test_reconnect_count_down,
				TextHelper.formatDurationDetailed(resources, seconds, false)
			)
		} else {
			// A zero or negative delay hides the countdown line.
			reconnectStateView?.let { it.visibility = View.GONE }
		}
	}

	fun showFixButton(tester: ConnectionTester) {
		val activity = activity ?: return
		if (fixDialog == null) {
			fixDialog = MultiPurposeHolder(activity)
			bindFixDialog()
		}
		val text = fixView ?: return
		val accessState = tester.testResult
		// The hint uses the tester's own result and error code. onStart uses the connection's
		// stored state instead.
		val version = tester.errorCode
		val conn = connectionOrCreate
		val host = this
		MultiPurposeHolder.bindConnectionFixHint(text, accessState, version, conn, host)
	}

	// Binds a new fix holder to this pane and sets what its retry, cancel, done and close run
	// (DeferredAction codes 8 and 10 to 13; each of those ends in resetAndPop).
	private fun bindFixDialog() {
		stateRunnable?.run()
		disconnectRunnable?.run()
		reconnectCountdownRunnable?.run()
		fixRunnable?.run()
		cancelRunnable?.run()
	}

	override fun getPosition(): Long {
		// Returns the current connection's server id, or 0 when there is no connection. The
		// callbacks compare tester ids against this value.
		val conn = connection ?: return 0L
		return conn.serverInfo.id
	}

	fun getConnectAction() = connectRunnable
	fun getCancelAction() = cancelRunnable
	fun getFixAction() = fixRunnable
	fun getReconnectAction() = reconnectRunnable
	fun getStateAction() = stateRunnable
	fun getDisconnectAction() = disconnectRunnable
	fun getIdleAction() = idleRunnable
	/**
	 * The fallback and idle getters return the same action object.
	 */
	fun getFallbackAction() = idleRunnable
	fun getReconnectCountdownAction() = reconnectCountdownRunnable
	fun getRetryAction() = retryRunnable

	fun getStartAction() = startRunnable
}
