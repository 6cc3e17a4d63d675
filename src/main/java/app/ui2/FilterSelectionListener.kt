/*
 * Handles spinner selections in the preset tag filter editor. It replaces the holder's ByTag
 * filter with a new one and posts a PresetEditCallback to the holder's filterNotifier. The kind
 * given at construction picks the role. With 0, host is the tag spinner's adapter and the tag
 * changes; with any other value, host is the operator spinner and the operator changes. Nothing is
 * posted when the selection is, by identity, the current tag or operator.
 */
package app.ui2

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import app.adapter.MpdTagSpinnerAdapter
import software.pelvivia.android.mpd.server.FilterOperator
import tagfilter.ByTag

class FilterSelectionListener(
    val host: Any,
    val tagFilterHolder: PresetTagFilterFragment,
    val kind: Int
) : AdapterView.OnItemSelectedListener {
    /**
     * Both are empty, so clearing a spinner's selection leaves the filter unchanged.
     */
    private fun onAdapterIdle(adapter: AdapterView<*>?) {}
    private fun onAdapterReset(adapter: AdapterView<*>?) {}

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        when (kind) {
            0 -> {
                val mtsa = host as MpdTagSpinnerAdapter
                val tmp = mtsa.getItem(position)
                mtsa.selectedTag = tmp
                val tf = tagFilterHolder.tagFilter
                // Choosing the original tag again brings back its original value, any other tag
                // starts with an empty value, and the operator is kept in both cases.
                if (tmp !== tf.tag) {
                    val isPreviousFilter = tmp === tagFilterHolder.originalTagFilter.tag
                    val tagValue = if (isPreviousFilter) {
                        tagFilterHolder.originalTagFilter.value
                    } else ""
                    tagFilterHolder.tagFilter = ByTag(
                        tagValue = tagValue,
                        tag = tmp,
                        op = tf.operator
                    )
                    tagFilterHolder.filterNotifier.post(PresetEditCallback(tagFilterHolder, 1))
                }
            }
            else -> {
                // The operator spinner's adapter must return FilterOperator items; the tag and
                // value are carried over unchanged.
                val selectedOperator = (host as AppCompatSpinner).adapter.getItem(position) as FilterOperator
                val filter = tagFilterHolder.tagFilter
                if (selectedOperator !== filter.operator) {
                    val value = filter.value
                    val tag = filter.tag
                    tagFilterHolder.tagFilter = ByTag(
                        tagValue = value,
                        tag = tag,
                        op = selectedOperator
                    )
                    tagFilterHolder.filterNotifier.post(PresetEditCallback(tagFilterHolder, 1))
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        when (kind) {
            0 -> onAdapterReset(parent)
            else -> onAdapterIdle(parent)
        }
    }
}
