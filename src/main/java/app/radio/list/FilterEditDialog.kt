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
import c6.b_2
import app.dispatch.x_2
import j.d0_2
import j.e_2
import radio.data.FilterField
import radio.data.StationFilter
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment

/**
 * Dialog that edits the value and exact flag of one station filter and reports the result to
 * parentFragment.
 */
class FilterEditDialog : d0_2() {

  internal lateinit var filter: StationFilter

  private lateinit var titleView: ViewGroup

  private lateinit var input: EditText

  private lateinit var exact: CheckBox

  private lateinit var confirmButton: Button

  private lateinit var parentFragment: StationsFilterFragment

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Saved state wins over arguments, so an edit in progress survives recreation. Without either,
    // it starts as an empty Name filter.
    savedInstanceState?.let { x_2.P(it, StationFilter::class.java, "filter") }?.also { filter = StationFilter(it) }
    if (!::filter.isInitialized) arguments?.let { x_2.P(it, StationFilter::class.java, "filter") }?.also { filter = StationFilter(it) }
    if (!::filter.isInitialized) filter = StationFilter(FilterField.Name, "", false)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Saves what is typed now, not the filter the dialog opened with.
    outState.putParcelable("filter", buildFilter())
  }

  override fun r1(savedInstanceState: Bundle?): Dialog {
    val context = requireContext()
    val layoutInflater = layoutInflater
    val view = layoutInflater.inflate(R.layout.rb_filter_edit_fragment, null)
    input = view.findViewById(R.id.text)
    exact = view.findViewById(R.id.exact)

    // The parent's labels refresh on every keystroke.
    input.addTextChangedListener(EditTextWatcher { _, _, _ -> parentFragment.updateLabels() })

    val builder = b_2(context, 0)
    val fieldTitle = view.context.getString(filter.key.labelRes)
    titleView = layoutInflater.inflate(R.layout.rb_filter_edit_title, null) as ViewGroup
    titleView.findViewById<TextView>(R.id.title)?.text = fieldTitle
    builder.C(view)
    (builder.r as e_2).f = titleView

    // Clearing keeps the key but empties the value and turns exact off. The original filter is
    // passed so the parent knows which one to replace.
    builder.v(R.string.rb_edit_filter_clear) { _, _ -> parentFragment.onFilterEdited(Action.EDIT, filter, StationFilter(filter.key, "", false)) }
    builder.z(R.string.rb_edit_filter_set) { _, _ -> parentFragment.onFilterEdited(Action.EDIT, filter, buildFilter()) }
    builder.w(android.R.string.cancel) { _, _ -> /* nop */ }

    val dialog = builder.g()
    dialog.setOnShowListener(DialogShowHandler { _, _ -> })
    dialog.window?.let { w ->
      w.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
      w.setDimAmount(0.6f)
    }
    return dialog
  }

  /**
   * Surrounding whitespace is dropped, so "  jazz " becomes "jazz".
   */
  internal fun buildFilter(): StationFilter = StationFilter(filter.key, input.text.trim().toString(), exact.isChecked)

  companion object {
    const val ZERO = 0
  }
}
