/*
 * Lets the user edit, as one comma-separated line in a dialog, the set of articles that sorting
 * ignores, and saves that set to shared preferences. showDialog reloads the stored set, fills the
 * text field with it and registers this object as text watcher, button listener and dismiss
 * listener. As the user types, onTextChanged keeps the trimmed text in currentValue. When the
 * dialog closes, onDialogClosed writes the parsed set only for a positive result whose text
 * differs from what was loaded.
 */
package software.pelvivia.android.mpd.settings

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.annotation.Keep
import androidx.collection.ArraySet
import androidx.core.text.HtmlCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import software.pelvivia.android.mpd.R

/**
 * Presents the sort articles editing dialog.  This pref stores a comma-separated list of articles
 * to ignore when sorting.  Each entry value is trimmed of whitespace and cut to 16 characters,
 * and blank entries are removed.
 */
class SortArticlesDialogPreference @Keep @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : SwitchWithDialogPreference(
	context,
	attrs
), TextWatcher {
	/**
	 * Holds the stored set as it was when the dialog opened; showDialog refreshes it, so
	 * onDialogClosed compares against that state and not the one from construction time.
	 */
	private var initialValue = settings.getIgnoredArticles().joinToString(",")
	private lateinit var mEditText: EditText
	private var currentValue = initialValue

	override fun onDialogClosed(positiveResult: Boolean) {
		// currentValue is trimmed, so an edit that only adds outer spaces counts as no change:
		// loaded "a,the" and typed " a,the " give "a,the", and nothing is written.
		if (!positiveResult || currentValue == initialValue) return
		val articles =
			mEditText.text.toString().split(",").mapNotNull {
				val article = it.trim()
				if (article.isBlank()) null else article.take(16)
			}.toCollection(ArraySet<String>(0))
		val editor = settings.sharedPreferences.edit()
		editor.putStringSet(settings.keys.ignoredArticlesKey, articles)
		settings.setIgnorePatterns(null)
		editor.apply()
		notifyChanged()
	}

	override fun onClick(dialogInterface: DialogInterface?, which: Int) {
		// Stores the pressed button in the inherited clickResult instead of acting on it here.
		clickResult = which
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		// Reads the field itself rather than s, and trims it before onDialogClosed compares it.
		currentValue = mEditText.text.toString().trim()
	}

	override fun afterTextChanged(s: Editable?) {
	}

	override fun showDialog(fragmentManager: FragmentManager) {
		val context = context ?: return
		initialValue = settings.getIgnoredArticles().joinToString(",")
		currentValue = initialValue
		val builder = MaterialAlertDialogBuilder(context, 0).apply {
			setTitle(R.string.prefs_dialog_title_sort_ignored_articles)
			setPositiveButton(android.R.string.ok, this@SortArticlesDialogPreference)
			setNegativeButton(android.R.string.cancel, this@SortArticlesDialogPreference)
			setView(
				LayoutInflater.from(context)
					.inflate(R.layout.alert_dialog_text_entry, null, false).apply {
					val textEntry = findViewById<EditText>(R.id.text)!!
					mEditText = textEntry
					textEntry.run {
						setText(initialValue)
						addTextChangedListener(this@SortArticlesDialogPreference)
						requestFocus()
					}
					findViewById<TextView>(R.id.error)!!.text = ""
					findViewById<TextView>(R.id.message)!!.run {
						text = context.getString(R.string.prefs_sort_ignored_articles_message)
						.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
						isVisible = true
					}
				}
			)
		}
		val alertDialog = builder.create()
		// Dismisses any dialog still open, so dialog only ever refers to the latest one.
		dialog?.dismiss()
		dialog = alertDialog
		alertDialog.setOnDismissListener(this)
		alertDialog.show()
	}
}
