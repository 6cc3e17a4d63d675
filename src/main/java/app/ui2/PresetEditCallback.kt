/*
 * Runs a preset edit action: kind 0 asks the parent edit fragment to close, while any other kind
 * records filter changes and rebinds the value list.
 */
package app.ui2

class PresetEditCallback(f: PresetTagFilterFragment, val kind: Int) : () -> Unit {
	val presetFragment: PresetTagFilterFragment = f

	override fun invoke() {
		when (kind) {
			0 -> (presetFragment.parentFragment as PresetEditFragment).requestParentClose()
			else -> {
				presetFragment.filterNotifier.hasChanges()
				presetFragment.bindValueAdapter()
				presetFragment.onFilterValueChanged()
			}
		}
	}
}
