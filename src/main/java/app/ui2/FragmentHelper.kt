package app.ui2

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/**
 * One per pane fragment (BasePaneFragment.fragmentHelper). register() and unregister() pair with
 * the fragment's onStart() and onStop(); the companion's attach() and detach() pair with
 * onViewCreated() and onDestroyView().
 */
class FragmentHelper(private val fragment: Fragment) {

    fun register() {
        registered.add(fragment)
    }

    fun unregister() {
        registered.remove(fragment)
    }

    /**
     * Registers the fragment when a click comes before onStart() did.
     */
    fun ensureReady() {
        if (!registered.contains(fragment)) {
            register()
        }
    }

    fun showSoftKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {
        private val registered = LinkedHashSet<Fragment>()

        /**
         * Registers the fragment with its BrowserCallbacks, so Back asks it first (isReady).
         */
        @JvmStatic
        fun <T> attach(fragment: T) where T : ActionModeFragment, T : ActionCallback {
            fragment.callbacks.addCallback(fragment)
        }

        @JvmStatic
        fun <T> detach(fragment: T) where T : ActionModeFragment, T : ActionCallback {
            fragment.callbacks.removeCallback(fragment)
        }

        /**
         * Forgets every registration still standing; each fragment registers again in its next
         * onStart() or ensureReady().
         */
        @JvmStatic
        fun clearPending() {
            registered.clear()
        }
    }
}
