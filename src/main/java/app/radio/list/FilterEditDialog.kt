/*
 * Dialog that edits one station filter's value and exact-match flag while keeping its key fixed.
 * The starting filter comes from saved state, then from the arguments, then from a name filter
 * with an empty value. onCreateDialog builds the form and titles it with the key's label.
 * buildFilter reads the form back into a new filter, which is also saved on recreation so typed
 * text survives.
 */
package app.radio.list

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.ui.DialogShowHandler
import app.ui.EditTextWatcher
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.BundleCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import radio.data.FilterField
import radio.data.StationFilter
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment

class FilterEditDialog : AppCompatDialogFragment() {

  /**
   * Starting filter; its key sets the title and is kept by buildFilter.
   */
  lateinit var filter: StationFilter

  @JvmField
  var titleView: ViewGroup? = null

  lateinit var input: EditText

  lateinit var exact: CheckBox

  @JvmField
  var confirmButton: Button? = null

  @JvmField
  var listener: StationsFilterFragment? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Saved state wins over arguments, so edits made before recreation are not lost.
    savedInstanceState?.let { BundleCompat.getParcelable(it, "filter", StationFilter::class.java) }?.also { filter = StationFilter(it) }
    if (!::filter.isInitialized) arguments?.let { BundleCompat.getParcelable(it, "filter", StationFilter::class.java) }?.also { filter = StationFilter(it) }
    // Fallback when neither bundle holds a filter.
    if (!::filter.isInitialized) filter = StationFilter(FilterField.Name, "", false)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Needs onCreateDialog to have bound input and exact, since buildFilter reads both.
    outState.putParcelable("filter", buildFilter())
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val context = requireContext()
    val layoutInflater = layoutInflater
    val view = layoutInflater.inflate(R.layout.rb_filter_edit_fragment, null)
    input = view.requireViewById(R.id.text)
    exact = view.requireViewById(R.id.exact)

    // Every keystroke checks the value's length and enables the confirm button.
    input.addTextChangedListener(EditTextWatcher(1, this))

    val builder = MaterialAlertDialogBuilder(context, 0)
    // The title shows the label of the filter's key.
    val fieldTitle = view.context.getString(filter.key.labelRes)
    val titleView = layoutInflater.inflate(R.layout.rb_filter_edit_title, null) as ViewGroup
    this.titleView = titleView
    titleView.findViewById<TextView>(R.id.title)?.text = fieldTitle
    builder.setView(view)
    builder.setCustomTitle(titleView)

    // Clearing keeps the key but empties the value and turns exact off; the parent replaces the
    // filter with the same key.
    builder.setNeutralButton(R.string.rb_edit_filter_clear, FilterDialogClickListener(this, 0))
    builder.setPositiveButton(R.string.rb_edit_filter_set, FilterDialogClickListener(this, 1))
    // A null listener just dismisses the dialog.
    builder.setNegativeButton(android.R.string.cancel, null)

    val dialog = builder.create()
    dialog.setOnShowListener(DialogShowHandler(1, this))
    dialog.window?.let { w ->
      w.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
      w.setDimAmount(0.6f)
    }
    return dialog
  }

  /**
   * Throws if the fragment is detached or hosted by another activity type.
   */
  val browserActivity: RadioBrowserActivity
    get() = requireActivity() as RadioBrowserActivity

  /**
   * The value is trimmed, e.g. '  jazz ' becomes 'jazz'; the key stays that of the starting
   * filter.
   */
  fun buildFilter(): StationFilter = StationFilter(filter.key, input.text.trim().toString(), exact.isChecked)

  companion object {
    const val ZERO = 0
  }
}
