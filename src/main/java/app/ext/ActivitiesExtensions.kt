package app.ext

import android.content.Context
import android.util.TypedValue

/** The colour a theme attribute resolves to in this context, or 0 when the theme lacks it. */
fun Context.getColorAttr(attr: Int): Int {
    val a = obtainStyledAttributes(intArrayOf(attr))
    try {
        return a.getColor(0, 0)
    } finally {
        a.recycle()
    }
}

/**
 * A dimension theme attribute in whole pixels; by default the list row height, which list rows
 * use as their image size. 0 when the theme lacks it.
 */
@JvmOverloads
fun Context.getPixelSizeAttr(attr: Int = android.R.attr.listPreferredItemHeight): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) {
        return 0
    }
    return TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
}
