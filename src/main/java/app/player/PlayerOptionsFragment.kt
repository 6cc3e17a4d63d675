/*
 * Runs the player options bottom sheet for an MPD server, covering volume and crossfade bars,
 * random, repeat, single and consume toggles, replay gain and partition spinners, and a list of
 * audio outputs. Between onStart and onStop the fragment is registered as an MpdObserver. Status,
 * outputs, partitions, replay gain and preference callbacks are turned into redraws of the
 * matching controls through updateStatus, refreshOutputs or the spinners. User input flows the
 * other way through small listener objects built in onViewCreated, each given this fragment, the
 * server or an integer code naming the control. The sheet starts hidden and is then expanded, and
 * onSheetStateChanged drives the dimmed wrapper behind it. onDestroyView releases what
 * onViewCreated set up.
 */
package app.player

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.graphics.alpha
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red
import app.callbacks.DispatchCallback
import app.config.PrefSubscription
import app.favorites.ActionClickListener
import app.favorites.ActionDispatcher2
import app.partitions.PartitionSpinnerAdapter
import app.theme.getSizedDrawable
import app.util3.AppUtils.Companion.resolveColorAttr
import app.ui.ClickActionListener
import app.ui.ScrollTarget
import app.ui2.ActionCallback
import app.ui2.ActionModeFragment
import app.ui2.FragmentHelper
import app.ui2.OutputClickListener
import app.ui2.PartitionSpinnerListener
import app.ui2.PlaybackModeClickListener
import app.ui2.ReplayGainSpinnerListener
import app.ui2.SeekBarListener
import app.ui2.ServerActionClickListener
import app.ui2.StreamingLinkClickListener
import app.ui4.ObserverList
import app.ui4.ViewUtils
import app.ui3.ActionCallbacks
import app.ui3.EnumSpinnerAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.materialswitch.MaterialSwitch
import java.util.EnumSet
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdBrowseActivity
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.OutputWithPartition
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.ConnectionState
import software.pelvivia.android.mpd.server.MpdObserver
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerPreference
import software.pelvivia.android.mpd.server.ServerStatus

/**
 * Bottom sheet with the player options: volume, crossfade, playback modes, replay gain,
 * partitions and outputs.
 */
class PlayerOptionsFragment : ActionModeFragment(), MpdObserver, ActionCallback, ActionCallbacks {

    /**
     * Full-window view behind the sheet; setScrimAlpha paints it as a black dim, and
     * onSheetStateChanged makes it close the sheet on tap only while the sheet is expanded.
     */
    private var panelWrapper: View? = null

    private var optionsHeader: View? = null
    /**
     * Read from a resource boolean in onViewCreated; when false, updateHeaderColor and
     * applyHeaderColors return at once, the header keeps its layout colors, and the fragment is
     * never registered for host color changes.
     */
    private var useContentColor = false

    /**
     * Set in onViewCreated and nulled in onDestroyView, so callers outside the view lifecycle find
     * it null.
     */
    var bottomSheet: BottomSheetBehavior<*>? = null
    /**
     * Kept so that onDestroyView can remove exactly the callback that was added to the behavior.
     */
    private var sheetCallback: OptionsSheetCallback? = null

    /**
     * Holds one row per output; refreshOutputs rebinds its children in order rather than clearing
     * and rebuilding them.
     */
    private var outputsContainer: LinearLayout? = null

    private var randomToggle: CheckedTextView? = null
    private var repeatToggle: CheckedTextView? = null
    private var consumeToggle: CheckedTextView? = null
    private var singleToggle: CheckedTextView? = null

    /**
     * Subscription to the show-inactive-outputs setting; unsubscribed and cleared in
     * onDestroyView.
     */
    private var subscription: PrefSubscription? = null

    private var replayGainSpinner: AppCompatSpinner? = null
    private var partitionsSpinner: AppCompatSpinner? = null

    /**
     * Label and controls for partitions, shown or hidden together by updatePartitionVisibility.
     */
    private var partitionsLabel: View? = null
    private var partitionsControls: View? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.player_options_fragment, container, false)

    /**
     * Teardown mirrors onViewCreated: the color listener registration, setting subscription,
     * dialog and sheet callback are each released and their fields cleared, so a later view does
     * not inherit them.
     */
    override fun onDestroyView() {
        getBrowseHost()?.colorListeners?.unregister(this)
        subscription?.let {
            it.unsubscribe()
            subscription = null
        }
        dialog?.let {
            it.dismiss()
            dialog = null
        }

        bottomSheet?.let { sheet ->
            sheetCallback?.let {
                // The behavior belongs to the old options panel, and removing the callback stops
                // it from calling into this fragment after the view is gone.
                sheet.removeBottomSheetCallback(it)
                sheetCallback = null
            }

            bottomSheet = null
        }

        FragmentHelper.detach(this)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("mafa:in_action_mode", isActionModeActive())
        // Always written as true, so any bundle restored from this fragment makes onViewCreated
        // expand the sheet right away instead of waiting for layout.
        outState.putBoolean("saved_state", true)
    }

    override fun onStart() {
        super.onStart()
        // Re-applies the scrim and tap handling for whatever state the sheet is in now.
        bottomSheet?.let { onSheetStateChanged(it.state) }
        // Status and outputs are read directly here because the observer is unregistered in
        // onStop, so changes made while stopped are never pushed to this fragment.
        playerClient?.let {
            it.registerObserver(this)
            updateStatus(it.serverStats)
            refreshOutputs()
        }
    }

    override fun onStop() {
        playerClient?.unregisterObserver(this)
        super.onStop()
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        // Paired with FragmentHelper.detach in onDestroyView.
        FragmentHelper.attach(this)

        val optionsPanel = view.findViewById<View>(R.id.options_panel)

        volumeBar = view.findViewById<SeekBar>(R.id.volume).apply {
            // updateStatus writes the status volume straight into progress, so the bar shows
            // values from 0 to 100.
            max = 100
            setOnSeekBarChangeListener(SeekBarListener(this@PlayerOptionsFragment, VOLUME))
        }

        crossfadeBar = view.findViewById<SeekBar>(R.id.player_crossfade).apply {
            // The crossfade bar spans 0 to 15, and updateStatus writes the status xfade value
            // straight into its progress.
            max = 15
            setOnSeekBarChangeListener(SeekBarListener(this@PlayerOptionsFragment, CROSSFADE))
        }

        outputsContainer = view.findViewById<LinearLayout>(R.id.outputs)
        panelWrapper = view.findViewById<View>(R.id.panel_wrapper)
        optionsHeader = view.findViewById<View>(R.id.options_header)

        // Given code 1; the dimmed wrapper uses the same listener class with code 0 in
        // onSheetStateChanged.
        view.findViewById<View>(R.id.mpd_output_http)
                .setOnClickListener(ServerActionClickListener(this, 1))

        useContentColor = resources.getBoolean(R.bool.player_options_header_use_content_color)
        // The host's color listener list is created on first need and stored back on the host; the
        // registration is undone in onDestroyView.
        if (useContentColor) {
            getBrowseHost()?.let { host ->
                var listeners = host.colorListeners
                if (listeners == null) {
                    listeners = ObserverList()
                    host.colorListeners = listeners
                }
                listeners.register(this)
            }
        }
        // Called even when useContentColor is false, in which case it returns without touching the
        // header.
        updateHeaderColor()

        val client = playerClient
        view.findViewById<TextView>(R.id.server_name)?.let {
            updateServerName(client, it)
        }

        val callback = OptionsSheetCallback(1, this)
        sheetCallback = callback

        bottomSheet = BottomSheetBehavior.from(optionsPanel).also {
            // Hideable, with collapse skipped and a peek height of zero, the sheet has only two
            // resting places here: hidden and expanded.
            it.isHideable = true
            it.skipCollapsed = true
            it.peekHeight = 0
            it.state = BottomSheetBehavior.STATE_HIDDEN
            it.addBottomSheetCallback(callback)

            // On first creation the sheet starts hidden and is expanded after the wrapper is laid
            // out; on restore with the saved flag it is expanded at once.
            if (savedInstanceState == null) {
                // open the sheet once the panel has been laid out
                panelWrapper?.let { wrapper ->
                    ViewUtils.runAfterLayout(wrapper) {
                        it.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            } else {
                if (savedInstanceState.getBoolean("saved_state", false)) {
                    it.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }

        setStartIcon(view.findViewById(R.id.partitions_label), R.drawable.ic_baseline_speaker_group_24)
        setStartIcon(view.findViewById(R.id.player_outputs_label), R.drawable.ic_settings_input_component_black_24dp)
        setStartIcon(view.findViewById(R.id.player_crossfade_label), R.drawable.ic_cross_fade_black_24px)
        setStartIcon(view.findViewById(R.id.player_volume_label), R.drawable.ic_volume_up_black_24dp)

        // Random and repeat get their listeners even when the client is null, while single and
        // consume get listeners, icons and labels only when a client exists.
        randomToggle = view.findViewById<CheckedTextView>(R.id.random)?.also {
            setTopIcon(it, R.drawable.ic_random_black_24px)
            it.setOnClickListener(PlaybackModeClickListener(client, RANDOM))
        }

        repeatToggle = view.findViewById<CheckedTextView>(R.id.repeat)?.also {
            setTopIcon(it, R.drawable.ic_repeat_black_24dp)
            it.setOnClickListener(PlaybackModeClickListener(client, REPEAT))
        }

        singleToggle = view.findViewById<CheckedTextView>(R.id.single)?.also {
            client?.let { c ->
                val status = c.serverStats
                // A single value of oneshot swaps in the one-shot icon and label, and any other
                // value uses the plain ones; updateStatus repeats this on every status update.
                setTopIcon(it, if ("oneshot" == status.rawStatus.single) R.drawable.ic_single_oneshot_black_24px else R.drawable.ic_single_black_24px)
                it.setText(if ("oneshot" == status.rawStatus.single) R.string.label_single_oneshot else R.string.label_single)
                it.setOnClickListener(PlaybackModeClickListener(c, SINGLE))
            }
        }

        consumeToggle = view.findViewById<CheckedTextView>(R.id.consume)?.also {
            client?.let { c ->
                val status = c.serverStats
                setTopIcon(it, if ("oneshot" == status.rawStatus.consume) R.drawable.ic_consume_oneshot_24px_black else R.drawable.ic_consume_black_24px)
                it.setText(if ("oneshot" == status.rawStatus.consume) R.string.label_consume_oneshot else R.string.label_consume)
                it.setOnClickListener(PlaybackModeClickListener(c, CONSUME))
            }
        }

        view.findViewById<TextView>(R.id.replay_gain_mode_label)?.also {
            setStartIcon(it, R.drawable.ic_replay_gain_wave_black_24px)
        }

        replayGainSpinner = view.findViewById<AppCompatSpinner>(R.id.replay_gain_mode_spinner)?.also { spinner ->
            spinner.adapter = EnumSpinnerAdapter(R.layout.support_simple_spinner_dropdown_item, Command.ReplayGainMode::class.java)
            // The position selected is the ordinal of the client's current replay gain mode;
            // onReplayGainModeUpdated selects the same way.
            client?.let { spinner.setSelection(it.replayGainMode.ordinal) }

            spinner.onItemSelectedListener = ReplayGainSpinnerListener(this, client, spinner)
        }

        partitionsLabel = view.findViewById(R.id.partitions_label)
        partitionsControls = view.findViewById(R.id.partitions_controls)
        partitionsSpinner = view.findViewById<AppCompatSpinner>(R.id.partitions_spinner)?.also { spinner ->
            val adapter = PartitionSpinnerAdapter(
                playerClient,
                R.layout.support_simple_spinner_dropdown_item
            )
            spinner.adapter = adapter

            // The initial selection comes from the adapter and is applied only when a client
            // exists.
            client?.let { spinner.setSelection(adapter.findSelectedIndex()) }

            spinner.onItemSelectedListener = PartitionSpinnerListener(this, client, spinner)
        }

        if (client != null) {
            // The partition settings button gets a listener only if a client exists when the view
            // is created.
            view.findViewById<ImageView>(R.id.partitions_settings)
                .setOnClickListener(ClickActionListener(9, this, client))
        }

        // Hides the partition label and controls unless the server reports partitions.
        updatePartitionVisibility()

        subscription = MpdStandaloneApp.settings.let {
            it.subscribe(it.keys.showInactiveOutputs, DispatchCallback(28, this))
        }
    }

    private fun updateHeaderColor() {
        if (!useContentColor) return
        val defaultColor = resolveColorAttr(requireContext(), R.attr.P500)
        // Uses the host's overlayColor unless it is 0, and otherwise falls back to the theme's
        // P500 attribute.
        val color = getBrowseHost()?.run {
            overlayColor.takeIf { it != 0 }
        } ?: defaultColor
        val alpha = 0.4f
        val alphaComp = alpha.coerceIn(0f, 1f)
        // Keeps the alpha channel and scales red, green and blue by 0.4. For example, 0xFF2196F3
        // gives red 33*0.4=13, green 150*0.4=60 and blue 243*0.4=97, so 0xFF0D3C61.
        val compColor = (color.alpha shl 24) or (
                (color.red * alphaComp).toInt() shl 16) or (
                (color.green * alphaComp).toInt() shl 8) or
                (color.blue * alphaComp).toInt()
        applyHeaderColors(color, compColor)
    }

    private fun applyHeaderColors(headerColor: Int, compColor: Int) {
        if (!useContentColor) return
        optionsHeader?.let {
            ((it.background as LayerDrawable).getDrawable(0) as GradientDrawable)
                    .setColors(intArrayOf(headerColor, compColor))
            it.invalidate()
        }
    }

    /**
     * Applies a color pushed from outside using the same 0.4 darkening as updateHeaderColor;
     * applyHeaderColors still drops it when useContentColor is false.
     */
    override fun onIndexAction(color: Int) {
        applyHeaderColors(color, compColor = 0.4f.coerceIn(0f, 1f).let {
            (color.alpha shl 24) or (
                    (color.red * it).toInt() shl 16) or (
                    (color.green * it).toInt() shl 8) or
                    (color.blue * it).toInt()
        })
    }

    @JvmField var volumeBar: SeekBar? = null

    @JvmField var crossfadeBar: SeekBar? = null

    /**
     * While set, updateStatus leaves the volume bar's progress alone, so incoming status updates
     * do not move the bar.
     */
    @JvmField var volumeDragging = false

    /**
     * Applies a status update to the volume, crossfade and playback mode controls.
     *
     * @param status The new parsed status data
     */
    private fun updateStatus(status: ServerStatus) {
        volumeBar?.let {
            // A negative volume disables the bar and resets it to 0, and any value of 0 or above
            // re-enables it.
            if (status.rawStatus.volume >= 0) {
                it.isEnabled = true
                if (!volumeDragging) {
                    volumeBar?.progress = status.rawStatus.volume
                }
            } else {
                it.isEnabled = false
                it.progress = 0
            }
        }

        crossfadeBar?.progress = status.rawStatus.xfade

        repeatToggle?.let {
            // Repeat and random are integers where 1 means on; the checked state and bold text
            // both follow that value.
            it.isChecked = status.rawStatus.repeat == 1
            it.setTypeface(null, if (status.rawStatus.repeat == 1) Typeface.BOLD else 0)
        }

        randomToggle?.let {
            it.isChecked = status.rawStatus.random == 1
            it.setTypeface(null, if (status.rawStatus.random == 1) Typeface.BOLD else 0)
        }

        singleToggle?.let {
            // Single and consume are strings, and anything but 0 checks the toggle, so both 1 and
            // oneshot show as on. Only oneshot switches the icon and label.
            it.isChecked = "0" != status.rawStatus.single
            it.setTypeface(null, if ("0" != status.rawStatus.single) Typeface.BOLD else 0)
            setTopIcon(it, if ("oneshot" == status.rawStatus.single) R.drawable.ic_single_oneshot_black_24px else R.drawable.ic_single_black_24px)
            it.setText(if ("oneshot" == status.rawStatus.single) R.string.label_single_oneshot else R.string.label_single)
        }

        consumeToggle?.let {
            it.isChecked = "0" != status.rawStatus.consume
            it.setTypeface(null, if ("0" != status.rawStatus.consume) Typeface.BOLD else 0)
            setTopIcon(it, if ("oneshot" == status.rawStatus.consume) R.drawable.ic_consume_oneshot_24px_black else R.drawable.ic_consume_black_24px)
            it.setText(if ("oneshot" == status.rawStatus.consume) R.string.label_consume_oneshot else R.string.label_consume)
        }
    }

    override fun onConnected() {
        // Redraws the controls from the client's current status once a connection is made.
        playerClient?.let { updateStatus(it.serverStats) }
    }

    override fun onConnecting() {}

    override fun onConnectionFailed() {}

    override fun onConnectionState(connectionState: ConnectionState) {}

    override fun onDisconnected() {}

    override fun onEffectiveTagTypesChanged() {}

    override fun onPlayerQueueChanged() {}

    override fun onServerIdleReply(idle: Command.Idle) {}

    override fun onOutputsUpdated(outputs: List<*>) {
        // Redraws the outputs only while active is set.
        if (active) {
            refreshOutputs()
        }
    }

    override fun onPartitionsChanged(partitions: List<*>) {
        if (active) {
            partitionsSpinner?.let { spinner ->
                (spinner.adapter as? PartitionSpinnerAdapter)?.let {
                    spinner.setSelection(it.findSelectedIndex())
                    it.notifyDataSetChanged()
                }
            }
            refreshOutputs()
        }
    }

    override fun onReplayGainModeUpdated(replayGainMode: Command.ReplayGainMode) {
        if (active) {
            replayGainSpinner?.setSelection(replayGainMode.ordinal)
        }
    }

    override fun onServerPreferencesChanged(updated: EnumSet<*>) {
        // Other preference changes leave the outputs list untouched.
        if (updated.contains(ServerPreference.HttpStreamingOutputLinks)) {
            refreshOutputs()
        }
    }

    override fun onPermissionsError(mpdFailure: Command.MpdFailure) {}

    override fun onServerInfoChanged(serverInfo: ServerInfo) {}

    private fun updateServerName(
            client: MpdServer?,
            serverName: TextView
    ) {
        // Shows an empty name when there is no client or no server info.
        val name = client?.serverInfo?.getDisplayName() ?: ""
        serverName.text = name
    }

    override fun onCurrentTrackChanged(current: Command.TrackInfo?) {}

    override fun onStatusUpdate(status: ServerStatus) {
        updateStatus(status)
    }

    override fun onStatsUpdate(stats: Command.Stats.Data) {}

    val playerClient: MpdServer?
        get() = (activity as? MpdBrowseActivity)?.server

    override fun onPasswordError(mpdFailure: Command.MpdFailure) {}

    fun refreshOutputs() {
        // A status without a partition name is treated as the partition named default.
        val partition = playerClient?.serverStats?.partitionName() ?: "default"
        val data = playerClient?.let {
            // With partitions, outputs from every partition are flattened and tagged with their
            // partition name. Unless inactive outputs are shown, only those of the current
            // partition stay, and outputs with plugin dummy are always dropped. Without
            // partitions, every output is kept and tagged default.
            if (it.hasPartitions()) {
                ArrayList<OutputWithPartition>().apply {
                    val showInactive = MpdStandaloneApp.settings.isOutputShowInactive
                    addAll((it.partitionController.partitionsList as List<Command.PartitionInfo>).flatMap { p ->
                        p.outputs
                                .map { o -> OutputWithPartition(o, p.name) }
                                .filter { o ->
                                    (showInactive || o.partitionName == partition) && "dummy" != o.output.plugin
                                }
                    })
                }
            } else {
                it.outputs.map { o -> OutputWithPartition(o, "default") }
            }
        } ?: emptyList()

        // Sorts the current partition first, then partition names, then output names, both
        // case-insensitively. For example, with default current, one row in default and two in
        // kitchen, false.compareTo(true) is -1, so the default row comes first.
        val sortedData = data
                .sortedWith(Comparator { one, two ->
                    (two.partitionName == partition).compareTo(one.partitionName == partition).takeIf { it != 0 }
                            ?: one.partitionName.compareTo(two.partitionName, ignoreCase = true).takeIf { it != 0 }
                            ?: one.output.outputname.compareTo(two.output.outputname, ignoreCase = true)
                })

        // Returns after building the list when the view is gone.
        val outputs = outputsContainer ?: return

        // reuse the existing rows instead of rebuilding the whole list
        val outputCount = outputs.childCount
        val inflater = LayoutInflater.from(context)
        var outputIndex = 0
        // Existing rows are rebound in order, and new ones are inflated only past the end; with 3
        // rows and 5 outputs, rows 0 to 2 are reused and 2 are added.
        sortedData.forEach { output ->
            val row = if (outputCount > outputIndex)
                outputs.getChildAt(outputIndex)
            else
                inflater.inflate(R.layout.mpd_partition_output, outputs, false).also {
                    outputs.addView(it)
                }

            outputIndex++
            bindOutputRow(output, row)
        }

        if (outputIndex < outputCount) {
            // trim off the excess output views
            val extraCount = outputCount - outputIndex
            // Removing at the same index each time drops the tail; with 5 rows and 2 outputs,
            // index 2 is removed three times.
            for (i in 0 until extraCount) {
                outputs.removeViewAt(outputIndex)
            }
        }

        // An empty list still shows one row, bound with null so that bindOutputRow shows the
        // no-outputs text.
        if (outputs.childCount == 0) {
            // placeholder row showing that there are no outputs
            inflater.inflate(R.layout.mpd_partition_output, outputs, false).also {
                outputs.addView(it)
                bindOutputRow(item = null, rootView = it)
            }
        }
    }

    private fun updatePartitionVisibility() {
        val c = playerClient
        val show = c != null && c.hasPartitions()
        val vis = if (show) View.VISIBLE else View.GONE
        partitionsLabel?.visibility = vis
        partitionsControls?.visibility = vis
    }

    fun setupOptionToggle(
            item: OutputWithPartition?,
            rootView: View,
            id: Int,
            label: Int,
            checked: Boolean,
            target: View?
    ) {
        // Labels and checks the CompoundButton with id text1 inside the view with the given id,
        // and routes clicks on that view to StreamingLinkClickListener; it does nothing if that
        // view is missing.
        val wrapper = rootView.findViewById<ViewGroup>(id) ?: return
        wrapper.findViewById<CompoundButton>(android.R.id.text1)?.let {
            it.text = it.context.getString(label)
            it.isChecked = checked
        }
        wrapper.setOnClickListener(StreamingLinkClickListener(this, item, id, target))
    }

    /**
     * Update an output's data inside the options and also adds clicks listeners.
     *
     * @param item     The one output from the output list
     * @param rootView layout used to set data from the above Output model
     */
    fun bindOutputRow(
            item: OutputWithPartition?,
            rootView: View
    ) {

        // Without a client, partitions are treated as off and output control as allowed.
        val partitionsEnabled = playerClient?.hasPartitions() ?: false

        val streamingControlEnabled = playerClient?.isCommandAccessible("enableoutput") ?: true

        val controlsLayout = rootView.findViewById<View>(R.id.extra_controls)
        val wrapper = rootView.findViewById<ViewGroup>(R.id.output_switch_wrapper)
        val switch = rootView.findViewById<MaterialSwitch>(R.id.output_switch)
        val text1 = rootView.findViewById<TextView>(R.id.output_name)
        val text2 = rootView.findViewById<TextView>(R.id.output_plugin)
        val actionIcon = rootView.findViewById<ImageView>(R.id.output_action)
        val dividerText2 = rootView.findViewById<View>(R.id.divider_2)

        val output = item?.output

        // Rows are recycled, so each view this placeholder path hides must be shown again on the
        // normal path below, as the plugin line and extra controls are.
        if (item == null || output == null) {
            text2.visibility = View.GONE
            controlsLayout.visibility = View.GONE

            text1.visibility = View.VISIBLE
            text1.setText(R.string.no_outputs)
            return
        }

        val partition = playerClient?.serverStats?.partitionName() ?: "default"

        val outputPartition = item.partitionName
        // A row counts as another partition's unless it is in the current partition and its plugin
        // is not dummy, so dummy outputs of the current partition are treated as foreign too.
        val isOtherPartition = !(outputPartition == partition && "dummy" != output.plugin)

        val plugin = SpannableStringBuilder()
        if (output.plugin.isNotEmpty())
            plugin.append(output.plugin)
        // The second line reads plugin, en dash, then the partition in italics, so plugin alsa in
        // partition kitchen gives alsa – kitchen with kitchen italic; the partition is left out
        // when partitions are off.
        if (partitionsEnabled && outputPartition.isNotEmpty()) {
            if (plugin.isNotEmpty()) plugin.append(" – ")
            val start = plugin.length
            plugin.append(outputPartition)
            plugin.setSpan(StyleSpan(Typeface.ITALIC), start, plugin.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val hasPort = plugin.isNotEmpty()
        text1.visibility = View.VISIBLE
        val isFullPartition = !isOtherPartition
        text1.isEnabled = isFullPartition
        text1.text = output.outputname

        text2.visibility = if (hasPort) View.VISIBLE else View.GONE
        text2.isEnabled = isFullPartition
        text2.text = plugin

        dividerText2.visibility = if (isOtherPartition) View.GONE else View.VISIBLE

        controlsLayout.visibility = View.VISIBLE
        actionIcon.visibility = View.VISIBLE
        actionIcon.isEnabled = true
        // Outputs from another partition show an add icon described as moving them to the
        // partition, and the current partition name and code 2 go to OutputClickListener.
        if (isOtherPartition) {
            actionIcon.setImageResource(R.drawable.ic_add_white_24dp)
            actionIcon.contentDescription = getString(R.string.cd_move_to_partition)
            actionIcon.setOnClickListener(OutputClickListener(this, partition, item, 2))
        } else {
            // The stored link state for this output name picks the icon: no entry gives the
            // more-options arrow, true a link and false a crossed-out link.
            val outputLink = playerClient?.serverPrefs?.outputStates?.get(output.outputname)
            actionIcon.contentDescription = getString(R.string.cd_http_streaming_link)
            val icon = when (outputLink) {
                null -> R.drawable.more_options_arrow
                true -> R.drawable.ic_baseline_link_24
                false -> R.drawable.ic_baseline_link_off_24
            }

            actionIcon.setImageResource(icon)
            actionIcon.setOnClickListener(OutputClickListener(this, rootView, item, 1))
        }

        wrapper.visibility = if (isOtherPartition) View.GONE else View.VISIBLE
        switch.visibility = if (isOtherPartition) View.GONE else View.VISIBLE
        // The switch is enabled only for current-partition outputs when enableoutput is
        // accessible, and it is checked when outputenabled is 1.
        switch.isEnabled = !isOtherPartition && streamingControlEnabled
        switch.isChecked = output.outputenabled == 1

        // No dispatcher is built for another partition's output while output control is allowed;
        // in every other case, row clicks go to ActionDispatcher2 with code 19.
        val dispatcher = if (isOtherPartition && streamingControlEnabled)
            null
        else
            ActionDispatcher2(19, this, output)
        rootView.setOnClickListener(
                if (dispatcher != null) ActionClickListener(19, dispatcher) else null
        )
        // setOnClickListener makes the view clickable, so this line must come after it to leave
        // other-partition rows unclickable.
        rootView.isClickable = isFullPartition
    }

    fun hideOptions() {
        // Dismisses any open dialog before hiding the sheet.
        dialog?.let {
            it.dismiss()
            dialog = null
        }
        bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun onDone() {
        hideOptions()
    }

    override fun onAction() {
        updateHeaderColor()
    }

    override fun isReady(): Boolean {
        val sheet = bottomSheet
        // While the sheet is expanded, closes it and returns true without consulting super;
        // otherwise the base class answers.
        if (sheet != null && sheet.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideOptions()
            return true
        }
        return super.isReady()
    }

    /**
     * Dismissed and cleared by hideOptions and onDestroyView.
     */
    var dialog: AlertDialog? = null

    fun setScrimAlpha(newAlpha: Float) {
        // Values outside 0 to 1 are ignored. The dim has alpha 140 times the value, so 1 gives 140
        // and 0.5 gives 70; a header that is a ScrollTarget gets the value for vertical scroll and
        // half of it for horizontal scroll.
        if (newAlpha in 0f..1f) {
            panelWrapper?.setBackgroundColor(Color.argb((140 * newAlpha).toInt(), 0, 0, 0))

            (optionsHeader as? ScrollTarget)?.apply {
                setVerticalScroll(newAlpha)
                setHorizontalScroll(newAlpha * 0.5f)
            }
        }
    }

    fun onSheetStateChanged(newState: Int) {
        // Nothing is changed while the fragment is being removed.
        if (isRemoving) return
        val wrapper = panelWrapper ?: return
        wrapper.setOnClickListener(null)
        // setOnClickListener(null) leaves the view clickable: the window-wide wrapper would take
        // every touch meant for the browser under the closed sheet.
        wrapper.isClickable = false

        // Only the hidden and expanded states set the scrim; other states, such as dragging or
        // settling, leave it as it is.
        when (newState) {
            BottomSheetBehavior.STATE_HIDDEN -> {
                setScrimAlpha(0f)
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                setScrimAlpha(1f)
                // tapping the dimmed area closes the sheet
                wrapper.setOnClickListener(ServerActionClickListener(this, 0))
            }
            else -> {}
        }
    }
}

/** Sets an icon of size 24 above the text. */
private fun setTopIcon(view: CheckedTextView, icon: Int) {
    val context = view.context
    view.setCompoundDrawables(null, getSizedDrawable(context, icon, 24), null, null)
}

/** Sets an icon of size 20 before the text. */
private fun setStartIcon(view: TextView, icon: Int) {
    val context = view.context
    view.setCompoundDrawables(getSizedDrawable(context, icon, 20), null, null, null)
}

/**
 * Codes passed to PlaybackModeClickListener to name the toggle it drives.
 */
private const val RANDOM = 0
private const val REPEAT = 1
private const val SINGLE = 2
private const val CONSUME = 3

/**
 * Codes passed to SeekBarListener to tell the volume bar from the crossfade bar.
 */
private const val VOLUME = 0
private const val CROSSFADE = 1
