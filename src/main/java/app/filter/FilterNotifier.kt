package app.filter

/**
 * Passes change notifications on to one callback. Changes made inside update are gathered and
 * passed on once when the outermost update ends.
 */
class FilterNotifier(val kind: Int, private val callback: () -> Any?) {
    private var updateDepth = 0
    private var pending = false

    fun notifyChange() {
        if (updateDepth > 0) {
            pending = true
        } else {
            callback()
        }
    }

    fun notifyChanged() = notifyChange()

    fun refresh() = notifyChange()

    /** True while an update has gathered a change not yet passed on. */
    fun hasChanges(): Boolean = pending

    fun update(block: () -> Unit) {
        updateDepth++
        try {
            block()
        } finally {
            updateDepth--
        }
        if (updateDepth == 0 && pending) {
            pending = false
            callback()
        }
    }
}
