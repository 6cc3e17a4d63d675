/*
 * A switch preference whose dialog edits the HTTP album-art settings: host, path, port, file names
 * and extensions. Opening the dialog loads the stored values into two HttpConfig objects. One is
 * kept as a snapshot, and the other is rewritten on every keystroke by updateSampleUrls, which
 * also normalises the input and renders up to five sample URLs. When the dialog closes with OK and
 * the edited copy differs from the snapshot, the edited values are written to the preferences. The
 * summary shows the stored base URL while the switch is on.
 */
package software.pelvivia.android.mpd.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.FragmentManager
import androidx.annotation.Keep
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import config.HttpConfig
import androidx.core.text.HtmlCompat
import app.settings.HttpUrlTagHandler
import software.pelvivia.android.mpd.R
import app.ui4.TextUtils2

class HttpAlbumArtDialogPreference
@JvmOverloads
@Keep
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    SwitchWithDialogPreference(
        context,
        attrs,
    ),
    TextWatcher {
    private lateinit var hostEdit: EditText
    private lateinit var pathEdit: EditText
    private lateinit var portEdit: EditText
    private lateinit var namesEdit: EditText
    private lateinit var extensionsEdit: EditText
    private lateinit var sampleUrls: TextView
    // Snapshot of the stored values. onDialogClosed compares against it to skip writing when
    // nothing changed, and updateSampleUrls falls back to its port.
    private var savedConfig = HttpConfig(settings)
    // Working copy that updateSampleUrls overwrites with the normalised field contents, so it is
    // what OK saves.
    private var editedConfig = HttpConfig(settings)
    @JvmField val defaultHost = context.getString(R.string.http_default_host)
    private val sampleUrlTemplate = context.getString(R.string.http_form_template_sample_url)

    override fun onDialogClosed(positiveResult: Boolean) {
        // Cancel, the help button and an unchanged form all leave the preferences untouched. Names
        // and extensions are stored as one space-separated string each.
        if (positiveResult && editedConfig != savedConfig) {
            settings.apply {
                prefs
                    .edit {
                        putString(keys.hostNameKey, editedConfig.host)
                        putString(keys.authNameKey, editedConfig.path)
                        putInt(keys.portKey, editedConfig.port)
                        putString(keys.httpNamesKey, editedConfig.names.joinToString(" "))
                        putString(keys.extensionsKey, editedConfig.extensions.joinToString(" "))
                    }
            }
            dismissDialog()
        }
    }

    override fun showDialog(fragmentManager: FragmentManager) {
        val ctx: Context = context ?: return
        // Both copies are reloaded on every opening, so edits abandoned in an earlier dialog do
        // not carry over.
        savedConfig = HttpConfig(settings)
        editedConfig = HttpConfig(settings)
        val builder =
            MaterialAlertDialogBuilder(
                    ctx,
                    0,
                )
                .setTitle(R.string.prefs_dialog_title_http_server_settings)
                .setNeutralButton(R.string.menu_help, this)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
        val customView =
            LayoutInflater.from(ctx).inflate(R.layout.local_http_dialog_layout, null, false)
        hostEdit =
            customView.findViewById<EditText>(R.id.http_url_host)!!.also {
                it.setText(editedConfig.host)
            }
        pathEdit =
            customView.findViewById<EditText>(R.id.http_url_path)!!.also {
                it.setText(editedConfig.path)
            }
        portEdit =
            customView.findViewById<EditText>(R.id.http_port)!!.also {
                it.setText(editedConfig.port.toString())
            }
        namesEdit =
            customView.findViewById<EditText>(R.id.http_file_names)!!.also {
                it.setText(editedConfig.names.joinToString(" "))
            }
        extensionsEdit =
            customView.findViewById<EditText>(R.id.http_extensions)!!.also {
                it.setText(editedConfig.extensions.joinToString(" "))
            }
        // Listeners are attached only after all five fields hold their initial text. Otherwise the
        // setText calls above would run updateSampleUrls while later fields and sampleUrls are
        // still uninitialised lateinit properties.
        listOf<EditText>(hostEdit, pathEdit, portEdit, namesEdit, extensionsEdit).forEach {
            it.addTextChangedListener(this)
        }
        sampleUrls = customView.findViewById<TextView>(R.id.http_sample_url)!!
        updateSampleUrls()
        customView.findViewById<TextView>(R.id.http_url_legend)!!.apply {
            text = HtmlCompat.fromHtml(ctx.getString(R.string.http_form_legend_sample_url), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        builder.setView(customView)
        val alertDialog = builder.create()
        // Any dialog already showing is dismissed before the new one replaces it.
        dialog?.dismiss()
        dialog = alertDialog
        alertDialog.setOnDismissListener(this)
        alertDialog.show()
    }

    private fun updateSampleUrls() {
        val host = hostEdit.text.toString().trim()

        // An empty port uses the default port resource, and text that is not an integer falls back
        // to the saved port. For example, "" gives the default, "8o80" gives savedConfig.port, and
        // "8080" stays 8080.
        val port =
            portEdit.text.toString().trim().run {
                when {
                    isEmpty() ->
                        context.resources.getInteger(R.integer.http_default_port_number).toString()
                    else -> this
                }.run {
                    when {
                        toIntOrNull() != null -> this
                        else -> savedConfig.port.toString()
                    }
                }
            }

        // Surrounding whitespace and slashes are removed, trailing empty segments are dropped and
        // each segment is URL-encoded, so " /my covers/art/ " becomes "my%20covers/art". Empty
        // segments in the middle are kept, so "a//b" stays "a//b". Blank input gives an empty
        // path.
        val path =
            pathEdit.text.toString().trim().trimStart('/').trimEnd('/').run {
                val segments = split("/").toMutableList()
                val lastNonEmptyIndex = segments.indexOfLast { it.isNotEmpty() }

                // Drop trailing empty segments and URL-encode the rest.
                lastNonEmptyIndex.let { index ->
                    if (index < 0) {
                        ""
                    } else {
                        segments
                            .subList(0, index + 1)
                            .map(Uri::encode)
                            .joinToString(separator = "/")
                    }
                }
            }

        // Empty names or extensions fall back to default word lists from resources, and the result
        // is then split into words by TextUtils2.splitWords.
        val names =
            namesEdit.text.toString().trim().run {
                when {
                    isEmpty() -> context.getString(R.string.http_default_names)
                    else -> this
                }.run { TextUtils2.splitWords(this) }
            }

        val extensions =
            extensionsEdit.text.toString().trim().run {
                when {
                    isEmpty() -> context.getString(R.string.http_default_extensions)
                    else -> this
                }.run { TextUtils2.splitWords(this) }
            }

        // Because the values are written back here, the substituted defaults and the cleaned path
        // are what gets saved, not the raw text.
        editedConfig.apply {
            this.host = host
            this.path = path
            this.port = port.toInt()
            this.names.clear()
            this.names.addAll(names.map { it.toString() })
            this.extensions.clear()
            this.extensions.addAll(extensions.map { it.toString() })
        }
        SpannableStringBuilder().apply {
                // i counts lines across both loops. The inner break stops at five, and the outer
                // check ends the name loop too. So 3 names by 2 extensions give 5 lines, not 6.
                var i = 0
                for (name in editedConfig.names) {
                    for (extension in editedConfig.extensions) {
                        append(
                            run {
                                val tagHandler =
                                    HttpUrlTagHandler(
                                        this@HttpAlbumArtDialogPreference,
                                        host,
                                        port,
                                        path,
                                        name,
                                        extension,
                                    )
                                // The flags overload of Html.fromHtml exists only from API 24, so
                                // older devices use the two-argument form with the same tag
                                // handler.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Html.fromHtml(
                                        sampleUrlTemplate,
                                        Html.FROM_HTML_MODE_LEGACY,
                                        null,
                                        tagHandler,
                                    )
                                } else {
                                    Html.fromHtml(
                                        sampleUrlTemplate,
                                        null,
                                        tagHandler,
                                    )
                                }
                            }
                        )
                        append(System.lineSeparator())
                        if (++i == 5) break
                    }
                    if (i == 5) break
                }
            }
            .run { sampleUrls.text = this }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    // Any change in any of the five fields re-renders the samples immediately.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        updateSampleUrls()
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun getSummary() =
        context.resources.let { res ->
            StringBuilder().apply {
                if (isChecked) {
                    val names = ArrayList<String>()
                    val extensions = ArrayList<String>()
                    val host = settings.hostName.let { if (it.isNullOrEmpty()) defaultHost else it }
                    val port = settings.port
                    val name = settings.authName
                    names.addAll(settings.getHttpNames().map { it.toString() })
                    extensions.addAll(settings.getExtensions().map { it.toString() })
                    append("http://")
                    append(host)
                    append(':')
                    append(port)
                    append('/')
                    append(name)
                } else {
                    append(res.getString(R.string.disabled))
                }
            }.toString()
        }

    override fun onClick(
        di: DialogInterface,
        which: Int,
    ) {
        // The pressed button is recorded in clickResult. Only the neutral button has its own
        // action here.
        clickResult = which
        when (which) {
            DialogInterface.BUTTON_NEUTRAL -> {
                // Open help url in browser
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).apply {
                        // The help address joins a fixed base with a path from string resources,
                        // and it opens in whichever app handles ACTION_VIEW.
                        data =
                            Uri.parse("https://docs.example" + context.getString(R.string.http_form_help_url))
                    }
                )
            }
        }
    }
}
