/*
 * Shows a dialog for editing one server's HTTP stream settings and for choosing the player that
 * opens the stream. onCreate looks up the server from the id argument and keeps its stored player
 * package only if that package is installed. onCreateDialog inflates the layout and wires the
 * buttons, and bindViews, called from onViewCreated, finds the views, restores saved state and
 * builds the player list. populateFields copies the server's stored values into the edit fields,
 * and every edit to host, port or path rebuilds the sample URL through buildStreamUrl, which the
 * player query also uses.
 */
package app.streaming

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView

import app.compat.PackageManagerExtensions
import app.result.StreamUtils
import app.ui.OnCheckedChangeListener
import app.ui4.setVisible
import app.util3.AppUtils

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import androidx.appcompat.app.AppCompatDialogFragment

import kotlin.math.absoluteValue

import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.view.RadioGroupView

import widget.WidgetHelpers

/**
 * Implements a fragment dialog for the MPD HTTP streaming capability.
 * The caller is expected to pass in the server id as an
 * argument that references an MPD server connection.
 */
class HttpStreamingFragment : AppCompatDialogFragment(), TextWatcher,
        OnCheckedChangeListener {

    /**
     * Observer added to the server in onViewCreated and removed again in onDestroyView, so it is
     * only registered while the view exists.
     */
    @JvmField var serverListener: ServerEventListener? = null
    /**
     * Set by loadServer to whether the id resolved to a connection.
     */
    @JvmField var hasServer: Boolean = false
    /**
     * Package of the player to preselect; null stands for the internal player, both here and in
     * the radio tags.
     */
    @JvmField var selectedPackage: String? = null
    @JvmField var server: MpdServer? = null

    lateinit var mHostLabel : View
    lateinit var mHost: EditText
    lateinit var mPort: EditText
    lateinit var mPath: EditText
    lateinit var mPathLabel : View
    lateinit var mPlayerLabel : View
    lateinit var mPlayersRadioGroup: RadioGroupView
    lateinit var mSampleUrl: TextView
    lateinit var mMoreOptionsCheckable: CheckedTextView
    lateinit var mScrollView: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The id is read with getLong, so a missing argument is looked up as 0.
            loadServer(getLong("mpd_server_id"))
        }
    }

    override fun onDestroyView() {
        val server = server
        val listener = serverListener
        if (server != null && listener != null) {
            // Both must be present, since a missing server or a failed registration leaves nothing
            // to remove.
            server.removeObserver(listener)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The dismissal is passed on only when the parent fragment implements
        // DialogInterface.OnDismissListener.
        super.onDismiss(dialog)
        (parentFragment as? DialogInterface.OnDismissListener)?.onDismiss(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("mafa_more_options", mMoreOptionsCheckable.isChecked)
        // When no radio is checked the player key is left out, so on restore bindViews keeps the
        // package taken from the server settings.
        mPlayersRadioGroup.getChecked()?.let { checked ->
            outState.putString("mafa_http_player",
                    checked.getTag(R.id.http_streaming_tag_package_name) as? String
            )
        }
        // Restored in bindViews with a delayed scrollTo.
        outState.putInt("mafa_http_scroll", mScrollView.scrollY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews(view, savedInstanceState)
        server?.apply {
            // Registration runs after bindViews, so the view fields are already bound when the
            // listener is created.
            serverListener = ServerEventListener(this@HttpStreamingFragment).also { listener ->
                addObserver(listener)
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Host, port and path all share this watcher, so each keystroke in any of them rebuilds
        // the whole URL.
        mSampleUrl.text = buildStreamUrl()
    }

    /**
     * Creates a new dialog that provides configuration settings for
     * the Mpd HTTP streaming capability.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        val root = inflater.inflate(R.layout.http_streaming_settings_fragment, null)
        val titleView = inflater.inflate(R.layout.http_streaming_settings_dialog_title, null) as ViewGroup
        titleView.findViewById<TextView>(R.id.title)?.apply {
            setText(R.string.title_mpd_http_streaming_dialog)
        }
        titleView.findViewById<ImageView>(R.id.icon)?.apply {
            // The index passed to OptionsClickListener separates this title icon (1) from the
            // more-options toggle (0).
            setOnClickListener(OptionsClickListener(this@HttpStreamingFragment, 1))
        }
        val builder = MaterialAlertDialogBuilder(requireContext(), 0)
        builder.setView(root)
        // custom title view of the dialog
        builder.setCustomTitle(titleView)
        // DialogClickListener uses index 0 for the positive button and 1 for the help button;
        // cancel has no listener and just closes the dialog.
        builder.setPositiveButton(android.R.string.ok, DialogClickListener(this, 0))
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setNeutralButton(R.string.menu_help, DialogClickListener(this, 1))
        return builder.create().also { dialog ->
            dialog.setOnShowListener(DialogShowListener(this, root, savedInstanceState, 0))
        }
    }

    /**
     * The port field stays visible in both modes; only host, path, the player list and their
     * labels follow the more-options toggle.
     */
    fun refreshPlayerOptions() {
        val moreOptionsEnabled = mMoreOptionsCheckable.isChecked
        mHost.setVisible(moreOptionsEnabled)
        mHostLabel.setVisible(moreOptionsEnabled)
        mPath.setVisible(moreOptionsEnabled)
        mPathLabel.setVisible(moreOptionsEnabled)
        mPlayersRadioGroup.setVisible(moreOptionsEnabled)
        mPlayerLabel.setVisible(moreOptionsEnabled)
        if (!moreOptionsEnabled) {
            // Turning the options off drops every player row, so they are built again the next
            // time the options are turned on.
            mPlayersRadioGroup.removeAllViews()
            return
        }
        // Needs an attached context for inflation and the package query; without one the rows stay
        // unbuilt.
        val context = context ?: return

        val preferredPackage = selectedPackage
        val inflater = LayoutInflater.from(context)

        val internalRadio = addPlayerOption(
                context,
                inflater,
                getString(R.string.http_streaming_internal_player_title),
                StreamUtils.getDrawable(context, R.drawable.ic_android_black_24dp))

        // The tag is set to null on purpose, so saving state writes a null package for the
        // internal player.
        internalRadio.setTag(R.id.http_streaming_tag_package_name, null)
        // When a package is preferred this stays null until a matching row is found; if none is
        // found, the fallback at the end checks the internal player.
        var preferredRadio: View? = if (preferredPackage == null) internalRadio else null
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The query uses the URL as currently built, so the players offered are those that
            // accept an http URL with an audio type.
            setDataAndType(Uri.parse(buildStreamUrl()), "audio/*")
            // The flag is only set on API 30 and later, where it exists.
            if (Build.VERSION.SDK_INT >= 30) {
                setFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)
            }
        }
        val packageManager = context.packageManager
        if (packageManager != null) {
            // API 33 and later take the flags-object overload of queryIntentActivities; older
            // releases take the int flags.
            val matches = if (Build.VERSION.SDK_INT >= 33) {
                packageManager.queryIntentActivities(intent, PackageManagerExtensions.resolveInfoFlags())
            } else {
                packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA)
            }
            for (match in matches) {
                // Matches without activity info are skipped, since the package name comes from
                // there.
                val packageInfo = match.activityInfo ?: continue
                val packageName = packageInfo.packageName
                if (packageName !in EXCLUDED_PACKAGES) {
                    val radio = addPlayerOption(context, inflater, match.loadLabel(packageManager), match.loadIcon(packageManager))
                    // A package with several matching activities gets one row for each, and the
                    // last of them becomes the preselected row.
                    if (preferredPackage != null && preferredPackage == packageName) {
                        preferredRadio = radio
                    }
                    radio.setTag(R.id.http_streaming_tag_package_name, packageName)
                }
            }
        }
        mPlayersRadioGroup.setChecked(preferredRadio ?: internalRadio)
    }

    fun populateFields() {
        // Skips filling when the fragment is not attached or is being removed.
        if (!isAdded) return
        if (isRemoving) return

        // With no server or no server info, the fields keep whatever they hold.
        val info = server?.serverInfo ?: return
        mHost.setText(info.httpStreamingHost)
        // The hint shows the server's own host, which is also what buildStreamUrl falls back to
        // when the field is blank.
        mHost.setHint(info.host)
        // A null stored port gives an empty field, which buildStreamUrl reads as 8000, the value
        // shown in the hint.
        mPort.setText(info.httpStreamingPort?.toString())
        mPort.setHint("8000")
        mPath.setText(info.httpStreamingPath)
        mPath.setHint(getString(R.string.hint_http_streaming_path))
        // Rebuilt once more after all three fields are set, so the sample matches the loaded
        // values.
        mSampleUrl.text = buildStreamUrl()
    }

    /**
     * Looks up the server with the given id and remembers its
     * configured HTTP streaming player if that package is installed.
     *
     * @param serverId the id of the server to configure
     */
    fun loadServer(serverId: Long) {
        val serverConnections = WidgetHelpers.getServerConnection()
        // An unknown id leaves server null, so populateFields and the observer setup do nothing.
        server = serverConnections.getConnection(serverId)
        if (server == null) {
            Log.e("l", "invalid server id: $serverId")
        }

        var preferredPackage: String? = null
        val context = context
        if (context != null) {
            // Each return@run leaves preferredPackage null, which picks the internal player: no
            // server info, no stored player, or a player that is not installed.
            run {
                val info = server?.serverInfo ?: return@run
                val name = info.httpStreamingPlayer ?: return@run
                val applicationInfo = try {
                    // getApplicationInfo throws NameNotFoundException for a package that is not
                    // installed; that case is logged and treated as missing.
                    context.packageManager.getApplicationInfo(name, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.w("f", "package not found: $name")
                    null
                }
                if (applicationInfo == null) {
                    return@run
                }
                preferredPackage = info.httpStreamingPlayer
            }
        }
        selectedPackage = preferredPackage
        hasServer = server != null
    }

    /**
     * Binds the view's presentation components for configuring the
     * HTTP streaming parameters.
     *
     * @param root the root view for loading layout resources
     */
    fun bindViews(root: View, savedInstanceState: Bundle?) {
        // The stored more-options preference applies only to a fresh dialog; saved state overrides
        // it below.
        var popupOptionsEnabled = WidgetHelpers.getClient().run {
            preferences.getBoolean(keys.httpStreamingMoreOptions, false)
        }

        var scrollViewTop = 0
        if (savedInstanceState != null) {
            popupOptionsEnabled = savedInstanceState.getBoolean("mafa_more_options", false)
            // The internal player is saved as a null tag, so a present key is read as is, and
            // only a missing key keeps the package taken from the server settings.
            if (savedInstanceState.containsKey("mafa_http_player")) {
                selectedPackage = savedInstanceState.getString("mafa_http_player")
            }
            scrollViewTop = savedInstanceState.getInt("mafa_http_scroll", 0)
        }

        // The layout root has to be a ScrollView, otherwise this cast throws.
        val scrollView = (root as ScrollView).also {
            mScrollView = it
        }
        if (scrollViewTop != 0) {
            scrollView.requestFocus()
            // The restore is posted with a 100 ms delay rather than applied now, so it runs after
            // this call has returned.
            scrollView.postDelayed({
                scrollView.scrollTo(0, scrollViewTop)
            }, 100L)
        }

        // The text watchers are attached before populateFields sets any text, so loading stored
        // values also updates the sample URL.
        mHost = root.findViewById<EditText>(R.id.http_streaming_host).apply {
            addTextChangedListener(this@HttpStreamingFragment)
        }
        mHostLabel = root.findViewById(R.id.http_streaming_host_label)
        mPort = root.findViewById<EditText>(R.id.http_streaming_port).apply {
            addTextChangedListener(this@HttpStreamingFragment)
        }
        mPath = root.findViewById<EditText>(R.id.http_streaming_path).apply {
            addTextChangedListener(this@HttpStreamingFragment)
        }
        mPathLabel = root.findViewById(R.id.http_streaming_path_label)
        mPlayersRadioGroup = root.findViewById<RadioGroupView>(R.id.http_streaming_player_radio_group).apply {
            setOnCheckedChangeListener(this@HttpStreamingFragment)
        }
        mPlayerLabel = root.findViewById(R.id.http_streaming_player_label)
        mSampleUrl = root.findViewById(R.id.http_streaming_sample_url)
        mMoreOptionsCheckable = root.findViewById<CheckedTextView>(R.id.more_options_checkbox).apply {
            setOnClickListener(OptionsClickListener(this@HttpStreamingFragment, 0))
            // The check mark is drawn with a tinted arrow drawable taken from a theme attribute.
            checkMarkDrawable = AppUtils.tintedDrawableFromAttr(
                    requireContext(),
                    R.drawable.more_options_arrow,
                    R.attr.appIconColorEnabled)
            // Setting isChecked in code does not fire the click listener, so the player rows are
            // built by the explicit call below.
            isChecked = popupOptionsEnabled
        }

        // Must come last, because it calls buildStreamUrl, which reads the host, port and path
        // fields bound above.
        refreshPlayerOptions()
    }

    fun addPlayerOption(context: Context, inflater: LayoutInflater, label: CharSequence, icon: Drawable?): View {
        val resources = context.resources
        val root = mPlayersRadioGroup
        // The row is inflated against the group for its layout params without being attached, then
        // added explicitly at the end; the returned view is the row, which holds the package tag.
        return inflater.inflate(R.layout.http_streaming_player_item, root, false).apply {
            val itemRadio = findViewById<RadioButton>(R.id.radio)
            val itemImage = findViewById<ImageView>(R.id.image)
            itemRadio.text = label
            // A null icon leaves the row's image as the layout defines it.
            if (icon != null) {
                val iconSize = resources.getDimensionPixelSize(R.dimen.http_streaming_player_icon_size)
                icon.setBounds(0, 0, iconSize, iconSize)
                itemImage.setImageDrawable(icon)
            }
            mPlayersRadioGroup.addView(this)
        }
    }

    fun buildStreamUrl(): String {
        // Host falls back from the field to the server's host, then to "unknown-host"; for
        // example, a blank field with no server info gives "unknown-host".
        var host = mHost.text.toString()
        if (host.isBlank()) {
            host = server?.serverInfo?.host ?: host
        }
        val portString = mPort.text.toString().let {
            if (it.isBlank()) "8000" else it
        }
        var path: String = mPath.text.toString()
        // A port that doesn't parse becomes 0 and then 8000; for example, "-6600" becomes 6600,
        // while "-2147483648" keeps a negative absoluteValue and is also clamped to 8000.
        var port = portString.toIntOrNull()?.absoluteValue ?: 0
        /*
         * clamp host, port and path to sane default values
         */
        if (host.isEmpty()) host = "unknown-host"
        if (port < 1) port = 8000
        if (TextUtils.isEmpty(path)) path = ""
        return StringBuilder().apply {
            append("http://")
            append(host)
            append(':')
            append(port)
            path?.also {
                if (!it.startsWith("/")) append('/')
                append(it)
            }
        }.toString()
    }

    companion object {

        // players that are not offered for the HTTP stream
        val EXCLUDED_PACKAGES = listOf(
                "com.google.android.apps.photos",
                "com.namelessdev.mpdroid",
                "software.pelvivia.android.mpd",
                "software.pelvivia.android.mpd.dev",
        )

    }
}
