package app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import kotlin.math.roundToInt

/**
 * The drawable with its bounds set to a square of sizeDp, as setCompoundDrawables needs them.
 * Null when the resource gives no drawable.
 */
fun getSizedDrawable(context: Context, drawableRes: Int, sizeDp: Int): Drawable? {
    val drawable = AppCompatResources.getDrawable(context, drawableRes)?.mutate() ?: return null
    val size = (sizeDp * context.resources.displayMetrics.density).roundToInt()
    drawable.setBounds(0, 0, size, size)
    return drawable
}
