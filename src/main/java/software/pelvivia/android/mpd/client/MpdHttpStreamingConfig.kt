/*
 * Shows and controls HTTP streaming for an MPD server inside player options. A switch binds or
 * unbinds HttpStreamingService, a title names the configured player app, and a summary reports the
 * state of the service and its player. getServer fetches the server lazily from a
 * PlayerOptionsFragment parent and registers serverObserver on it. bindingState and serviceBound
 * follow binding progress, and the summary shows the binding label until streamingService is set.
 * While playing, updateSummary reposts itself once a second through statsUpdater;
 * statsUpdateScheduled keeps the posts from piling up.
 */
package software.pelvivia.android.mpd.client

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment

import graphics.ColorMath
import app.imageloader.DialogHost
import app.net.stream.RateCounter
import app.streaming.PlaybackState
import app.descriptor.CommonHelpers
import app.ui2.BindingState
import app.ui2.HttpStreamingConnection
import app.ui2.MpdServerListener
import app.player.PlayerOptionsFragment
import app.ui4.TextHelper

import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.streaming.HttpStreamingService

class MpdHttpStreamingConfig: Fragment()
{
    /**
     * Both bindService and unbindService receive this one instance; Android only matches an unbind
     * to the connection object used when binding.
     */
    val serviceConnection = HttpStreamingConnection(this)
    @JvmField var bindingState = BindingState.None

    @JvmField var streamingService: DialogHost? = null
    /**
     * True while a statsUpdater post is pending. The runnable clears the flag before calling
     * updateSummary, so that call may schedule the next tick.
     */
    @JvmField var statsUpdateScheduled = false
    /**
     * Holds what bindService returned. unbindService is called only when this is true, because
     * unbinding a connection that was never bound throws IllegalArgumentException.
     */
    @JvmField var serviceBound = false
    @JvmField var enableSwitch: SwitchCompat? = null
    var summaryView: TextView? = null
    var titleView: TextView? = null
    private var server: MpdServer? = null

    val statsUpdater = Runnable {
        statsUpdateScheduled = false
        updateSummary()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.mpd_output_http_item, container, false)

    override fun onDestroy() {
        // Unbinding first already drops the service listener when bound; the block below covers a
        // service still held without a binding.
        unbindStreamingService()
        streamingService?.let {
            (it.target as HttpStreamingService).serverListeners.unregister(this)
            streamingService = null
        }
        server?.let {
            it.removeObserver(serverObserver)
            server = null
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val isHttpStreaming = getServer()?.serverInfo?.httpStreamingEnabled == true
        enableSwitch = view.findViewById<SwitchCompat>(R.id.mpd_http_enabled_switch)?.apply {
            // isChecked is set before the listener is attached, so restoring the state does not
            // fire a bind; the bind for an enabled server happens below instead.
            isChecked = isHttpStreaming
            // The switch only binds or unbinds; it never writes httpStreamingEnabled, so the
            // summary still reads disabled while that flag is false.
            setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    bindStreamingService()
                } else {
                    unbindStreamingService()
                }
            }
        }
        summaryView = view.findViewById(R.id.mpd_http_summary)
        titleView = view.findViewById(R.id.title)
        if (isHttpStreaming) {
            bindStreamingService()
        }
        updateTitle()
        updateSummary()
    }

    fun bindStreamingService() {
        // A detached fragment leaves all state unchanged.
        val ctx = context ?: return
        serviceBound = ctx.bindService(
            Intent(ctx, HttpStreamingService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
        // On failure serviceBound is false, so a later unbind does nothing and the summary shows
        // the BindingFailed label.
        bindingState = if (serviceBound) BindingState.Binding else BindingState.BindingFailed
    }

    fun unbindStreamingService() {
        val ctx = context
        // Without a context nothing happens, and serviceBound stays true.
        if (ctx != null && serviceBound) {
            bindingState = BindingState.Unbinding
            ctx.unbindService(serviceConnection)
            streamingService?.let {
                (it.target as HttpStreamingService).serverListeners.unregister(this)
                streamingService = null
            }
            serviceBound = false
            // Unbound is set before the summary is refreshed, so the summary shows the final
            // state.
            bindingState = BindingState.Unbound
            updateSummary()
        }
    }

    fun updateSummary() {
        // Returning here also ends the once-a-second chain, because statsUpdater reposts only
        // through this method.
        if (isRemoving) {
            return
        }
        val ctx = context ?: return
        val isEnabled = getServer()?.serverInfo?.httpStreamingEnabled == true
        val summary = summaryView ?: return
        // The first matching case wins: streaming disabled, then no service yet (binding label),
        // then the service details.
        summary.text = when {
            !isEnabled -> getString(R.string.http_service_disabled)

            streamingService == null -> ctx.getString(bindingState.labelResId)

            else -> {
                val service = streamingService!!.target as HttpStreamingService
                // A post is made only when none is pending and either the player state is 4 or the
                // service is Playing. postDelayed returns false if the view could not queue it,
                // which leaves the flag clear so a later call can try again.
                if (!statsUpdateScheduled) {
                    val player = service.mediaPlayer
                    if (player != null && player.state == 4 ||
                        service.playState == PlaybackState.Playing
                    ) {
                        statsUpdateScheduled = summary.postDelayed(statsUpdater, 1000L)
                    }
                }
                val attached = service.serverConnection
                val serviceContext = service.context
                // Collects player details; it stays null when the service has no mediaPlayer.
                var active: String? = null
                // The first failing check names the problem: no attached server, streaming
                // disabled on it, not connected, then stopped. Only when all of them pass is the
                // detailed text built.
                if (attached == null) {
                    serviceContext.getString(R.string.http_service_not_attached)
                } else if (!attached.serverInfo.httpStreamingEnabled) {
                    serviceContext.getString(R.string.http_service_disabled)
                } else if (!attached.isConnected) {
                    serviceContext.getString(R.string.http_service_mpd_not_connected)
                } else if (attached.serverStats.isStopped()) {
                    serviceContext.getString(R.string.http_service_mpd_not_playing)
                } else {
                    var text = when (service.playState) {
                        PlaybackState.Starting -> serviceContext.getString(R.string.http_service_starting)
                        PlaybackState.Playing -> serviceContext.getString(R.string.http_service_playing)
                        PlaybackState.Stopped -> serviceContext.getString(R.string.http_service_stopped)
                        else -> serviceContext.getString(R.string.http_service_idle)
                    }

                    val player = service.mediaPlayer
                    if (player != null) {
                        val streamAddress = player.streamAddress
                        val playerContext = player.context
                        val sb = StringBuilder()
                        // A failed player shows only its error message, though the address and
                        // content type are still added below.
                        if (player.failed) {
                            sb.append(player.errorMessage)
                        } else {
                            val prefix = serviceContext.getString(CommonHelpers.getPlayerStateStringRes(player.state))
                            if (player.state != 5) {
                                sb.append(prefix)
                            }
                            // Elapsed time is rounded to whole seconds. For example, 12 400 ms
                            // gives 12.4, which rounds to 12 s; that is over 10, so the
                            // slow-startup note is added.
                            if (player.state == 4 && player.startTimeMillis > 0L) {
                                val runTimeSec = Math.round((SystemClock.elapsedRealtime() - player.startTimeMillis) / 1000f)
                                sb.append(" – ")
                                    .append(TextHelper.formatShortDuration(serviceContext.resources, runTimeSec))
                                if (runTimeSec > 10) {
                                    sb.append(" – ")
                                        .append(serviceContext.getString(R.string.http_player_slow_startup))
                                }
                            }
                            if (player.state == 5) {
                                player.incomingConnection?.let { ic ->
                                    player.outgoingConnection?.let { oc ->
                                        val incomingStats = ic.bandwidth
                                        val outgoingStats = oc.bandwidth
                                        // Each rate is multiplied by 8 and divided by 1000, so
                                        // 250000 becomes 2000. The outgoing total is read while
                                        // holding the lock on its stats object; the incoming total
                                        // comes from getTotal.
                                        val outgoingRate = outgoingStats.getRate() * 8.0f / 1000f
                                        val incomingRate = incomingStats.getRate() * 8.0f / 1000f
                                        val totalOutgoing = synchronized(outgoingStats) {
                                            outgoingStats.total
                                        }
                                        val totalIncoming = incomingStats.getTotal()
                                        sb.append(
                                            serviceContext.getString(
                                                R.string.http_streaming_network_stats,
                                                Formatter.formatFileSize(playerContext, totalOutgoing),
                                                outgoingRate,
                                                Formatter.formatFileSize(playerContext, totalIncoming),
                                                incomingRate
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        // Stream URL and Content-Type header are each put on their own line,
                        // whether or not the player failed.
                        if (streamAddress != null) {
                            sb.append('\n').append(streamAddress.buildUrl())
                        }
                        player.httpResponse?.let { response ->
                            (response.headers["Content-Type"] as String?)?.let {
                                sb.append('\n').append(it)
                            }
                        }
                        active = sb.toString()
                    }
                    // When not Playing, the state word and the details are joined with
                    // dash_separated_strings. When Playing, the details replace the state word. If
                    // the details are empty, only the state word is shown.
                    if (active != null && active.isNotEmpty()) {
                        text = if (service.playState != PlaybackState.Playing) {
                            serviceContext.getString(R.string.dash_separated_strings, text, active)
                        } else {
                            active
                        }
                    }
                    text
                }
            }
        }
    }

    fun getServer(): MpdServer? {
        // The server comes from a PlayerOptionsFragment parent and gets the listener once. With
        // any other parent it stays null and is looked up again on the next call.
        if (server == null) {
            val parent = parentFragment
            if (parent is PlayerOptionsFragment) {
                server = parent.playerClient?.also {
                    it.addObserver(serverObserver)
                }
            }
        }
        return server
    }

    fun updateTitle() {
        if (isRemoving) {
            return
        }
        val ctx = context ?: return
        val server = getServer() ?: return
        val title = titleView ?: return
        val packageName = server.serverInfo.httpStreamingPlayer

        val pm = ctx.packageManager

        // A null package name and an unresolvable one are handled alike: both fall back to the
        // http_streaming_internal_player_title label and the default Android icon.
        val applicationInfo: ApplicationInfo? = if (packageName != null) {
            try {
                pm.getApplicationInfo(packageName, 0)
            } catch (ex: PackageManager.NameNotFoundException) {
                Log.w("f", "package not found: $packageName")
                null
            }
        } else {
            null
        }

        val label = applicationInfo?.loadLabel(pm)
            ?: ctx.getString(R.string.http_streaming_internal_player_title)
        title.text = ctx.getString(R.string.http_streaming_player_name_title, label)

        val icon = applicationInfo?.loadIcon(pm)
            ?: ColorMath.getDrawable(ctx, R.drawable.ic_android_black_24dp)
        val iconSize = resources.getDimensionPixelSize(R.dimen.http_streaming_player_icon_small_size)
        // setCompoundDrawables uses the drawable's own bounds, so the icon must be given a square
        // size here or it may not be drawn at that size.
        icon.setBounds(0, 0, iconSize, iconSize)
        title.setCompoundDrawables(null, null, icon, null)
    }

    /**
     * Created when the fragment is constructed; getServer registers it once and onDestroy removes
     * it.
     */
    val serverObserver = MpdServerListener(this)

    /**
     * Told by the streaming service after each refresh of its player (ConfigBroadcaster).
     */
    fun onHttpServiceUpdate() {
        updateSummary()
    }
}
