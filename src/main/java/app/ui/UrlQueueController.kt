/*
 * Backs a dialog that adds a typed URL to a server queue. updateUi derives widget visibility,
 * enablement and the status line from the input, the client connection and the last sent command.
 * updateFieldButtons and syncTexts mirror the input into the reset and clear buttons and the text
 * views. enqueue turns the input into an add or replace command and keeps it in pendingCommand, so
 * later updateUi calls disable the actions until a reply arrives and then show any failure text.
 */
package app.ui

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.favorites.LongClickHandler
import app.config.PrefSubscription
import app.dispatch.MultiPurposeHolder
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdBrowseActivity
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.client.helper.AddToQueueOptionsDialog
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.ServerErrorKind
import software.pelvivia.android.mpd.server.ServerUtils
import software.pelvivia.android.mpd.view.CheckableImageView
import java.util.Locale

class UrlQueueController(@JvmField val activity: MpdBrowseActivity, @JvmField val mOpenUrlData: PlayerStateHolder) {
	companion object {
		/**
		 * isPlaylistUrl matches the lowercased text after the last dot against this list.
		 */
		@JvmField
		val PLAYLIST_EXTENSIONS = arrayListOf("asx", "m3u", "m3u8", "pls", "ram", "xspf")
	}

	@JvmField var client: MpdServer? = null
	@JvmField var dialogDelegate: MultiPurposeHolder? = null
	@JvmField var dialog: AlertDialog? = null
	@JvmField var titleView: TextView? = null
	@JvmField var urlInput: EditText? = null
	@JvmField var statusView: TextView? = null
	@JvmField var toggleView: CheckableImageView? = null
	@JvmField var resetView: ImageView? = null
	@JvmField var clearView: ImageView? = null
	@JvmField var appendCheckBox: AppCompatCheckBox? = null
	/**
	 * Set by enqueue. While its reply is not sent, the actions stay disabled and the status reads
	 * as pending.
	 */
	@JvmField var pendingCommand: Command? = null
	@JvmField var listener: EditTextWatcher? = null
	/**
	 * Must hold a String when updateUi or enqueue runs, since both cast it.
	 */
	@JvmField var input: CharSequence = ""
	@JvmField var updating = false
	@JvmField var optionsDialog: AddToQueueOptionsDialog? = null
	@JvmField var primaryAction: PrefSubscription? = null
	@JvmField var secondaryAction: PrefSubscription? = null
	@JvmField val actionViews = ArrayList<View>()

	@JvmField val observer = ServerEventListener(this)

	fun updateUi() {
		// Returns without changing any widget while updating is set.
		if (updating) return

		val url = input as String
		val client = client
		val connected = client?.isConnected == true
		val pending = pendingCommand
		val commandPending = pending != null && !pending.isReplySent
		val hasContent = url.isNotEmpty()
		toggleView?.isEnabled = hasContent
		// An empty input forces the toggle on, so the editable field is shown instead of the
		// title.
		if (!hasContent) {
			toggleView?.isChecked = true
		}
		val forceDetailedUi = toggleView?.isChecked == true || !hasContent
		val enableActions = connected && !commandPending && hasContent
		val clientConnected = client?.isConnected == true

		// Status priority is no client, then a connection problem, then the pending command. A
		// null result hides the status view.
		val clientStatus: String? = when {
			client == null -> activity.getString(R.string.disconnected)
			!clientConnected -> {
				val accessError = client.accessState
				val accessStatus = when (accessError) {
					ServerErrorKind.None,
					ServerErrorKind.Success -> ServerUtils.connectionStateOf(client.connection).label

					else -> {
						MpdStandaloneApp.getString(accessError.messageResId)
					}
				}
				val errorReason = client.errorReason
				// When there is a reason, both parts are joined with the dash-separated format
				// string.
				if (errorReason.isEmpty()) accessStatus
				else activity.getString(R.string.dash_separated_strings, accessStatus, errorReason)
			}

			pending != null -> when {
				!pending.isReplySent -> activity.getString(R.string.cmd_result_pending)
				!pending.isResultOk -> pending.resultString
				else -> null
			}

			else -> null
		}
		statusView?.apply {
			isVisible = !clientStatus.isNullOrEmpty()
			text = clientStatus
		}
		titleView?.isVisible = !forceDetailedUi
		urlInput?.isVisible = forceDetailedUi
		appendCheckBox?.isEnabled = enableActions

		actionViews.forEachIndexed { index, view ->
			view.setBackgroundResource(TypedValue().also {
				activity.theme.resolveAttribute(R.attr.selectableItemBackground, it, true)
			}.resourceId)
			// Every action view must be a CheckedTextView. Index 0 is the configurable add action
			// and index 1 is replace; any further view gets only the background.
			view as CheckedTextView
			when (index) {
				0 -> {
					view.text = MpdStandaloneApp.client.let {
						it.addToQueuePosition.buildLabel(it.playAfterAdd)
					}
					view.setCompoundDrawablesRelativeWithIntrinsicBounds(
						ContextCompat.getDrawable(
							activity,
							MpdStandaloneApp.client.let {
								it.addToQueuePosition.getIconRes(it.playAfterAdd)
							}
						),
						null, null, null
					)
					view.setOnClickListener(ActionClickListener2(this, 0))
					view.setOnLongClickListener(LongClickHandler(1, this))
					view.isEnabled = enableActions
				}

				1 -> {
					view.setText(R.string.action_replace_queue)
					view.setCompoundDrawablesRelativeWithIntrinsicBounds(
						ContextCompat.getDrawable(activity, R.drawable.ic_play_queue_replace_black_24px),
						null, null, null
					)
					view.setOnClickListener(ActionClickListener2(this, 1))
					view.isEnabled = enableActions
				}
			}
		}
	}

	fun updateFieldButtons() {
		val resetBtn = resetView
		val default = mOpenUrlData.tertiary as String
		val urlNotSave = default == mOpenUrlData.secondary
		resetBtn?.setVisibility(if (urlNotSave) View.INVISIBLE else View.VISIBLE)
		// Reset is INVISIBLE, keeping its space, when the default equals the saved URL. It is
		// enabled only when the input differs from the default.
		resetBtn?.setEnabled(input != default)
		val clearBtn = clearView
		val hasUrl = (mOpenUrlData.secondary as String).isNotEmpty()
		clearBtn?.setVisibility(if (hasUrl) View.VISIBLE else View.INVISIBLE)
		clearBtn?.setEnabled(input != mOpenUrlData.secondary)
	}

	fun syncTexts() {
		urlInput?.setText(input)
		titleView?.text = input
	}

	fun enqueue(id: Int) {
		// trim characters up to ' ' and replace non-printable characters
		val toAdd = (input as String).trim { it <= ' ' }
			.replace(Regex("[^\\p{Print}]"), " ")
		val client = client
		// With nothing to send, or no client, the dialog closes and no command is sent.
		if (TextUtils.isEmpty(toAdd) || null == client) {
			dialog?.dismiss()
			return
		}
		val stats = client.serverStats
		val playlistAction = appendCheckBox?.run { isChecked } == true
		val replace = R.id.action_replace == id
		val replyHandler = CommandResultHandler(this, id)
		val prefs = MpdStandaloneApp.client
		val mode = prefs.addToQueuePosition
		val playAfterAdd = prefs.playAfterAdd
		// queue position derived from the configured mode
		val position = when (mode.ordinal) {
			1 -> 0
			3 -> if (stats.hasSong()) stats.rawStatus.song + 1 else -1
			else -> -1
		}
		val cmd = (if (playlistAction) {
			Command.PlaylistAddToQueue(
				replace,
				position,
				stats.rawStatus.playlistlength,
				playAfterAdd,
				toAdd,
				null,
			)
		} else {
			Command.AddToQueue(
				replace,
				toAdd,
				position,
				playAfterAdd,
				stats.rawStatus.playlistlength,
				null,
			)
		}).apply {
			this.replyHandler = replyHandler
		}
		// Storing the command before updateUi makes enableActions false until its reply is sent.
		pendingCommand = client.sendCommand(cmd)
		updateUi()
	}

	fun isPlaylistUrl(): Boolean {
		return (mOpenUrlData.secondary as String).let {
			val i = if (it.isEmpty()) -1 else it.lastIndexOf('.')
			i != -1 && PLAYLIST_EXTENSIONS.contains(it.substring(i + 1).lowercase(Locale.getDefault()))
		}
	}
}
