/*
 * Standalone helpers for tinting a TextInputLayout icon from a state-dependent color list and
 * setting its focus and click flags. They also suspend a channel producer until close, map an
 * index to an ImageView scale type, and iterate children by index. Two more derive a name from a
 * prefixed one and pick the single extension for a type. The functions share no state, and each
 * works only on its arguments.
 */
package textinput

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView.ScaleType
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import e5.CaseUtils
import h4.SortedList
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import p9.Channel
import app.types.Extension
import app.types.ExtensionType
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

object TextInputUtils {
	@JvmStatic
	fun applyIconTint(
		textInputLayout: TextInputLayout,
		iconView: CheckableImageButton,
		it: ColorStateList?,
		mode: PorterDuff.Mode?
	) {
		// The drawable is mutated before tinting so the tint does not spread to other holders of
		// the same drawable state. A stateful list is collapsed to the one color matching the
		// merged layout and icon states.
		var icon = iconView.drawable

		if (icon != null) {
			icon = icon.mutate()
			if (it != null && it.isStateful) {
				val mergedStates = textInputLayout.drawableState + iconView.drawableState

				icon.setTintList(
					ColorStateList.valueOf(
						it.getColorForState(mergedStates, it.defaultColor)
					)
				)
			} else {
				icon.setTintList(it)
			}
			if (mode != null) {
				icon.setTintMode(mode)
			}
		}

		// mutate may return the same instance, in which case the image need not be set again.
		if (iconView.drawable !== icon) {
			iconView.setImageDrawable(icon)
		}
	}

	@JvmStatic
	suspend fun awaitClose(scope: ProducerScope<*>, block: () -> Unit) {
		// Throws IllegalStateException if not running in the producer context
		if (coroutineContext[Job] !== scope) {
			throw IllegalStateException("awaitClose() can only be invoked from the producer context")
		}

		// The finally makes block run whether the channel closes normally or the wait is
		// cancelled.
		try {
			suspendCancellableCoroutine<Unit> { cont ->
				scope.invokeOnClose { cont.resume(Unit) }
			}
		} finally {
			block()
		}
	}

	@JvmStatic
	fun toScaleType(index: Int): ScaleType {
		// Index 4, 7 and any other unlisted value fall back to CENTER.
		return when (index) {
			0 -> ScaleType.FIT_XY
			1 -> ScaleType.FIT_START
			2 -> ScaleType.FIT_CENTER
			3 -> ScaleType.FIT_END
			5 -> ScaleType.CENTER_CROP
			6 -> ScaleType.CENTER_INSIDE
			else -> ScaleType.CENTER
		}
	}

	@JvmStatic
	inline fun <T> SortedList<T>.forEachChild(block: (T) -> Unit) {
		// The count is read once before the loop, so children added during iteration are not
		// visited.
		val childCount = this.childCount

		for (i in 0 until childCount) {
			block(getChildAt(i))
		}
	}

	@JvmStatic
	fun resolvePrefixed(
		name: Channel,
		prefix: String,
		removePrefix: Boolean = true,
		replacementPrefix: String? = null
	): Channel? {
		// Returns null when name is closed, lacks prefix, equals prefix, or continues with a
		// lowercase letter. It also returns null when the result fails Channel.isValid. With
		// prefix "get", "getter" gives null. "getFoo" with replacementPrefix "set" gives "setFoo",
		// and with removePrefix false "getFoo" comes back unchanged.
		if (!name.isClosed) {
			val str = name.value()

			if (str.startsWith(prefix) && str.length != prefix.length) {
				val char = str[prefix.length]

				if (char !in 'a'..'z') {
					if (replacementPrefix != null) {
						return Channel.of(
							replacementPrefix + str.removePrefix(prefix)
						)
					}

					if (!removePrefix) return name

					var newName = str.removePrefix(prefix)

					if (newName.isNotEmpty() && CaseUtils.isUpperCaseAt(0, newName)) {
						if (newName.length != 1 && CaseUtils.isUpperCaseAt(1, newName)) {
							// Lower-case the leading run of capitals, keeping the last one before the next word
							val index = newName.indices.firstOrNull { i ->
								!CaseUtils.isUpperCaseAt(i, newName)
							}
							// Example: "URLValue" has its first non-capital at index 4, so end is
							// 3 and the result is "urlValue". "URL" has none and becomes "url".
							newName = if (index != null) {
								val end = index - 1
								CaseUtils.lowercaseAscii(newName.substring(0, end)) + newName.substring(end)
							} else {
								CaseUtils.lowercaseAscii(newName)
							}
						} else if (newName.isNotEmpty()) {
							// Reached when only the first letter is a capital, e.g. "Name" becomes
							// "name".
							val first = newName[0]
							if (first in 'A'..'Z') {
								newName = first.lowercaseChar().toString() + newName.substring(1)
							}
						}
					}

					if (Channel.isValid(newName)) {
						return Channel.of(newName)
					}
				}
			}
		}

		return null
	}

	@JvmStatic
	fun applyIconTintState(
		textInputLayout: TextInputLayout,
		iconView: CheckableImageButton, it: ColorStateList?
	) {
		val icon = iconView.drawable

		// Unlike applyIconTint, this changes nothing for a null or non-stateful list and sets no
		// tint mode.
		if (icon != null && it != null && it.isStateful) {
			val mergedStates = textInputLayout.drawableState +
				iconView.drawableState

			val tint = it.getColorForState(
				mergedStates, it.defaultColor
			)

			val mutated = icon.mutate()

			mutated.setTintList(
				ColorStateList.valueOf(tint)
			)

			iconView.setImageDrawable(mutated)
		}
	}

	@JvmStatic
	fun updateFocusability(iconView: CheckableImageButton, onLongClickListener: View.OnLongClickListener?) {
		val hasOnClick = iconView.hasOnClickListeners()
		val isLongClickable = onLongClickListener != null
		// The icon is focusable with either listener, but clickable and pressable only with a
		// click listener. Accessibility importance is 1 (yes) when focusable and 2 (no) otherwise.
		val isFocusable = hasOnClick || isLongClickable

		iconView.setFocusable(isFocusable)
		iconView.setClickable(hasOnClick)
		iconView.setPressable(hasOnClick)
		iconView.setLongClickable(isLongClickable)
		iconView.setImportantForAccessibility(if (!isFocusable) 2 else 1)
	}

	@JvmStatic
	fun Collection<Extension>.findExtension(type: ExtensionType): Extension {
		var found: Extension? = null

		// Exactly one extension whose clazz() equals type must exist; none or several throw
		// IllegalStateException.
		for (extension in this) {
			if (extension.clazz() == type) {
				if (found != null) {
					throw IllegalStateException("Multiple extensions handle the same extension type: $type")
				}
				found = extension
			}
		}

		if (found == null) {
			throw IllegalStateException("No extensions handle the extension type: $type")
		}
		return found
	}
}
