package app.ui2

/**
 * A screen that shows whether its item is among the selected ones (the favorites) and redraws
 * its controls when that set changes.
 */
interface ItemSelectionFragment {
    fun onSelectionChanged()
}
