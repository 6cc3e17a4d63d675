/*
 * Snapshot of whether the HomeFragment behind a holder allows radio, compared and hashed by that
 * one flag using Boolean's own hash values.
 */
package home

import app.dispatch.MultiPurposeHolder

class SavedState(holder: MultiPurposeHolder) {
	val enabled = (holder.target as HomeFragment).preferences.isRadioAllowed()

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other?.javaClass != SavedState::class.java) return false
		other as SavedState
		return enabled == other.enabled
	}

	override fun hashCode(): Int {
		var result = if (enabled) 1231 else 1237
		return result
	}
}
