/*
 * Collects static Android helpers: theme attribute lookups, drawable tinting and rasterizing, HTML
 * and icon spans, window bar colors, locale flag emoji, a recursive parser for home item entries,
 * and launcher shortcuts with a painted adaptive icon. Several names are aliases that forward to
 * another helper here. parseItemEntry calls itself and unescapeString while taking lines off the
 * front of one shared list. buildShortcut and isLocationEnabled read app-wide state through
 * MpdStandaloneApp.
 */
package app.util3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowCompat
import androidx.core.graphics.drawable.IconCompat
import app.db.server.MpdUris
import app.db.server.FavoritesUris
import app.core.util.BaseDao
import app.ui.TriStateToggle
import app.ui2.BaseActivity
import app.ui2.FixedDrawableImageGetter
import app.ui4.SpanTagHandler
import home.HomeItem
import lists.ItemFactory
import parser.BadFormatException
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.launcher.ShortcutHandlerActivity
import ui.IconColors
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import kotlin.math.roundToInt

abstract class AppUtils {

    abstract fun getCount(): Int
    abstract fun matchesValue(value: Any?): Boolean
    abstract fun createItems(items: List<*>): ArrayList<*>
    abstract fun setFlag(item: Any?, bit: Boolean)

    companion object {

        @JvmStatic
        fun getPixelSizeAttr(context: Context): Int {
            val target = TypedValue()
            return if (context.theme.resolveAttribute(R.attr.appListItemImageSize, target, true)) {
                if (target.type == TypedValue.TYPE_DIMENSION)
                    TypedValue.complexToDimensionPixelSize(target.data, context.resources.displayMetrics)
                else {
                    Log.e("", "getPixelSizeAttr: attr id = ${R.attr.appListItemImageSize}, is not a dimension resource")
                    0
                }
            } else {
                Log.e("", "getPixelSizeAttr: failed to resolve res attr id = ${R.attr.appListItemImageSize}")
                0
            }
        }

        @JvmStatic
        fun isWhitespaceOrSpace(c: Char): Boolean {
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }


        @JvmStatic
        fun getThreadId(thread: Thread): Long {
            // Thread.threadId() (API 36) is not in the SDK this is built with.
            @Suppress("DEPRECATION")
            return thread.id
        }

        @JvmStatic
        fun tintedDrawable(context: Context, @DrawableRes drawableId: Int, @ColorRes colorId: Int): Drawable {
            val awesome14 = AppCompatResources.getDrawable(context, drawableId)!!
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource. A missing resource fails at the !! above.
            val d = awesome14.mutate()
            d.setTint(context.getColor(colorId))
            return d
        }


        @JvmStatic
        fun resolveResourceIdAttr(context: Context, @AttrRes attrId: Int): Int {
            val typedValue = TypedValue()
            if (context.theme.resolveAttribute(attrId, typedValue, true))
                return typedValue.resourceId
            return 0
        }


        @JvmStatic
        fun findShortcutById(context: Context, id: String): ShortcutInfoCompat? {
            for (shortcutInfo in ShortcutManagerCompat.getDynamicShortcuts(context))
                if (id == (shortcutInfo as ShortcutInfoCompat).id)
                    return shortcutInfo
            return null
        }

        @JvmStatic
        fun fromHtmlCompat(source: String, imageGetter: FixedDrawableImageGetter?, tagHandler: SpanTagHandler): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler)
        } else {
            @Suppress("DEPRECATION") Html.fromHtml(source, imageGetter, tagHandler)
        }

        @JvmStatic
        @Throws(BadFormatException::class)
        fun parseItemEntry(lines: ArrayList<String>, itemCreator: ItemFactory): HomeItem? {
            val line = lines.removeAt(0)
            val uuidChunks = line.split(',')
            if (uuidChunks.isEmpty()) {
                throw BadFormatException(line)
            }
            val idIn = uuidChunks[0].split('=')
            if (idIn.size != 2 || idIn[0] != "id") {
                throw BadFormatException(idIn[0])
            }
            val homeItem = itemCreator.create(unescapeString(idIn[1])) as HomeItem? ?: run {
                Log.w(HomeItem.tag, "Skipping unknown item id: ${idIn[1]}")
                return null
            }
            val items = homeItem.items
            val itemId = homeItem.itemId
            var itemCount = 0
            // Walks the same line again so the id is checked once more against the created item's
            // itemId. Pairs that do not split into exactly two parts are logged and skipped.
            // Unknown keys are ignored.
            for (i in line.split(',')) {
                val parts = i.split('=')
                if (parts.size == 2) {
                    val k = parts[0]
                    // Unescaping happens after the split, so a backslash cannot protect a comma or
                    // an equals sign inside a value.
                    val v = unescapeString(parts[1])
                    when (k) {
                        "id" -> if (v != itemId)
                            throw BadFormatException("id mismatch: $itemId != $v")
                        "items" -> itemCount = try {
                            v.toInt()
                        } catch (e: Exception) {
                            throw BadFormatException("invalid items count string: $v, line: $i")
                        }
                        "sel" -> homeItem.selected = parts[1].toBoolean()
                    }
                } else
                    Log.e(HomeItem.tag, "Invalid kv: '$i'")
            }
            // Existing children are dropped before the parsed ones are added. Each recursive call
            // consumes its own subtree of lines, so with items=2 the next two entries, and
            // whatever children they declare, become children here.
            items.clear()
            while (itemCount != 0) {
                val subItem = parseItemEntry(lines, itemCreator)
                // The count drops even when a child is skipped as unknown, so a skipped child
                // still takes one of the declared slots.
                itemCount -= 1
                if (subItem != null) {
                    items.add(subItem)
                }
            }
            return homeItem
        }

        @JvmStatic
        fun getBooleanOrNull(bundle: Bundle, l: String): Boolean? {
            if (bundle.containsKey(l))
                return bundle.getBoolean(l)
            return null
        }

        @JvmStatic
        fun setLightStatusBars(activity: Activity, light: Boolean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val window = activity.window
                WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = light
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val view = activity.window.decorView
                @Suppress("DEPRECATION")
                var sysUiVisibility = view.systemUiVisibility
                sysUiVisibility = if (light)
                    sysUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                else
                    sysUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                @Suppress("DEPRECATION")
                view.systemUiVisibility = sysUiVisibility
            }
        }

        @JvmStatic
        fun loadDrawable(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)

        @JvmStatic
        fun setupInfoGridTitle(context: Context, databaseObject: (Any?) -> Any?, textView: TextView, valueView: TextView, @DrawableRes flag: Int, icon: Boolean?) {
            val resources = context.resources
            val drawable = AppCompatResources.getDrawable(context, flag)!!
            var minSize = textView.textSize.roundToInt()
            val dpIsh = resources.getDimensionPixelSize(R.dimen.info_grid_title_min_drawable_size)
            if (minSize < dpIsh) {
                minSize = dpIsh
            }
            drawable.setBounds(0, 0, minSize, minSize)
            textView.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.info_grid_title_drawable_padding)
            textView.setCompoundDrawables(drawable, null, null, null)
            TriStateToggle(databaseObject, textView, valueView, icon)
        }



        @JvmStatic
        fun setBackgroundFromAttr(view: View, @AttrRes attrId: Int) {
            val context = view.context
            // getThemeResourceId yields 0 for an unresolved attribute, and
            // setBackgroundResource(0) removes the background.
            view.setBackgroundResource(getThemeResourceId(context, attrId))
        }

        @JvmStatic
        fun resolveColorAttr(context: Context, @AttrRes attrId: Int): Int {
            val t = TypedValue()
            return if (context.theme.resolveAttribute(attrId, t, true))
                t.data
            else (Color.BLACK)
        }





        // Helpers of this file under the names some callers use.
        @JvmStatic
        fun getAttrColor(context: Context, @AttrRes attrId: Int): Int = resolveColorAttr(context, attrId)

        @JvmStatic
        fun resolveColor(context: Context, @AttrRes attrId: Int): Int = resolveColorAttr(context, attrId)

        @JvmStatic
        fun resolveAttrResId(context: Context, @AttrRes attrId: Int): Int = resolveResourceIdAttr(context, attrId)

        @JvmStatic
        fun resolveResourceId(context: Context, @AttrRes attrId: Int): Int = resolveResourceIdAttr(context, attrId)

        @JvmStatic
        fun getDrawable(context: Context, resId: Int): Drawable? = loadDrawable(context, resId)

        // Takes a color attribute, not a color resource, so it forwards to tintedDrawableFromAttr
        // rather than tintedDrawable.
        @JvmStatic
        fun getTintedDrawable(context: Context, @DrawableRes drawable: Int, @AttrRes colorAttr: Int): Drawable =
            tintedDrawableFromAttr(context, drawable, colorAttr)

        @JvmStatic
        fun getQuantityString(context: Context, @PluralsRes resId: Int, @StringRes singleResId: Int, count: Int, vararg formatArgs: Any?): String =
            getQuantityString2(context, resId, singleResId, count, *formatArgs)

        @JvmStatic
        fun checkRadix(radix: Int) {
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }



        @JvmStatic
        fun buildShortcut(context: Context, mo: MpdObject, host: String): ShortcutInfoCompat {
            var iconLabel: String? = host
            val byNameUri = mo.byNameUri
            // An invalid URI is logged. Its parse error is thrown if present; otherwise building
            // goes on with the invalid URI.
            if (!byNameUri.isValid) {
                Log.e("", "invalid uri = $byNameUri")
                val error = byNameUri.parseError
                if (error != null) {
                    throw error
                }
            }
            val serverUri = MpdUris.serverUriBuilder(byNameUri.serverId).build().toString()
            val serverId = byNameUri.serverId
            val uriBuilder = FavoritesUris.CONTENT_URI.buildUpon().appendEncodedPath("server")
            // If the server id is not found in the server data, the numeric id stands in the
            // rewritten path instead of a name.
            val server = MpdStandaloneApp.instance.serverData.findById(serverId)
            if (server == null) {
                uriBuilder.appendEncodedPath(serverId.toString())
            } else {
                uriBuilder.appendEncodedPath(server.name)
            }
            val serverNameUri = uriBuilder.build().toString()
            // Refer to the server by name instead of by id
            val shortcutUri = byNameUri.uri.toString().replace(serverUri, serverNameUri)
            val intent = Intent(context, ShortcutHandlerActivity::class.java)
                .setAction("software.pelvivia.android.mpd.action.LOAD_MPD_SHORTCUT")
                .putExtra("mpd_shortcut_uri", shortcutUri)
                .setFlags(1484783616)
            val shortcutBuilder = ShortcutInfoCompat.Builder(context, shortcutUri)
                .setLongLabel(host)
                .setShortLabel(host)
                .setIntents(arrayOf(intent))
            val iconRes = mo.getdMeta().iconRes
            val settings = MpdStandaloneApp.settings
            // The label is drawn only when the shortcut icon label preference is on, and it
            // defaults to on.
            if (!settings.preferences.getBoolean(settings.keys.shortcutIconLabel, true)) {
                iconLabel = null
            }
            val featureColor = context.getColor(R.color.colorLogoFeature)
            val backgroundColor = context.getColor(R.color.colorLogoBackground)
            val foregroundColor = context.getColor(R.color.colorLogoForeground)
            val density = context.resources.displayMetrics.density
            val drawable = AppCompatResources.getDrawable(context, iconRes)!!
            // At density 2 this gives a 216px canvas, a 116px circle diameter and a 64px icon,
            // which centering offsets by 76px on each axis.
            var size = (108 * density).roundToInt()
            if (size < 1) {
                size = 1
            }
            val circleSize = (58 * density).roundToInt()
            var iconHeight = 32 * density
            val iconWidth = if (iconHeight < 1.0f) 1.0f else iconHeight
            if (iconHeight < 1.0f) {
                iconHeight = 1.0f
            }
            drawable.setBounds(0, 0, iconWidth.roundToInt(), iconHeight.roundToInt())
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(backgroundColor)
            val sizeF = size.toFloat()
            val center = sizeF / 2.0f
            val paint = Paint()
            paint.color = foregroundColor
            canvas.drawCircle(center, center, circleSize / 2.0f, paint)
            val dx = (sizeF - iconWidth) / 2.0f
            val dy = (sizeF - iconHeight) / 2.0f
            canvas.translate(dx, dy)
            // The save and restore confine the shadow's translate and scale, so the tinted icon
            // drawn after the finally block lands exactly at the centered position.
            val save = canvas.save()
            val offset = 2 * density
            try {
                canvas.translate(offset, offset)
                canvas.scale(1.01f, 1.01f)
                // Draw a fading shadow, one pixel further out per step
                var shadowColor = IconColors.SHADOW
                // Up to 6dp of steps, 12 at density 2. Each step draws a copy one pixel further
                // down and right with alpha cut to three quarters: 255 becomes 191, then 143, then
                // 107.
                val steps = (6 * density).roundToInt()
                for (i in 0 until steps) {
                    drawable.setTint(shadowColor)
                    drawable.draw(canvas)
                    val alpha = Color.alpha(shadowColor)
                    shadowColor = shadowColor and 0xffffff or ((alpha * 0.75).roundToInt() shl 24)
                    // Rounding stalls the decay at small alphas; for example, 2 times 0.75 rounds
                    // back to 2. The loop then stops instead of drawing identical copies.
                    if (alpha == Color.alpha(shadowColor)) {
                        break
                    }
                    canvas.translate(1.0f, 1.0f)
                }
            } finally {
                canvas.restoreToCount(save)
            }
            drawable.setTint(featureColor)
            drawable.draw(canvas)
            if (iconLabel != null) {
                // Undoes the centering translate so the arc is placed in full canvas coordinates.
                canvas.translate(-dx, -dy)
                val path = Path()
                val arcSize = 72 * density
                val arcStart = sizeF - arcSize
                // The arc's rectangle runs from 108dp minus 72dp to 72dp, 72 to 144px at density
                // 2. Starting at 135 degrees, lower left, the 270-degree clockwise sweep passes
                // over the top and ends at lower right.
                path.addArc(RectF(arcStart, arcStart, arcSize, arcSize), 135.0f, 270.0f)
                val (text, truncated) = if (iconLabel.length <= 18) {
                    Pair(iconLabel, false)
                } else {
                    Pair(String.format(Locale.getDefault(), "", iconLabel.substring(0, 18)), true)
                }
                val textOffset = -4 * density
                val textPaint = Paint()
                // A label of up to 18 characters is centered on the arc. A longer one goes through
                // the formatting branch and is drawn left-aligned from the arc's start.
                textPaint.textAlign = if (truncated) Paint.Align.LEFT else Paint.Align.CENTER
                textPaint.textSize = 10 * density
                textPaint.isAntiAlias = true
                textPaint.color = featureColor
                canvas.drawTextOnPath(text, path, 0.0f, textOffset, textPaint)
            }
            shortcutBuilder.setIcon(IconCompat.createWithAdaptiveBitmap(bitmap))
            return shortcutBuilder.build()
        }

        @JvmStatic
        fun countryFlagEmoji(l: Locale): String {
            return try {
                if (l.country.take(2).any { it !in 'A'..'Z' }) return ""
                val firstLetter = Character.codePointAt(l.country, 0) - 0x41 + 0x1F1E6
                val secondLetter = Character.codePointAt(l.country, 1) - 0x41 + 0x1F1E6
                String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
            } catch (exception: Exception) {
                ""
            }
        }


        @JvmStatic
        fun isLocationEnabled(): Boolean {
            val context: Context = MpdStandaloneApp.instance.appContext
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            var gps_enabled = false
            var network_enabled = false
            if (locationManager == null) {
                return false
            }
            try {
                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ignored: Exception) {
            }
            try {
                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ignored: Exception) {
            }
            return gps_enabled || network_enabled
        }



        @JvmStatic
        fun tintedDrawableFromAttr(context: Context, @DrawableRes drawable: Int, @AttrRes colorAttr: Int): Drawable {
            val awesome14 = AppCompatResources.getDrawable(context, drawable)
            val c = awesome14!!
            val d = c.mutate()
            d.setTint(resolveColorAttr(context, colorAttr))
            return d
        }

        @JvmStatic
        fun appendIconSpan(badge: SpannableStringBuilder, context: Context, isTransparent: Boolean?, @DrawableRes badgeIcon: Int, @StringRes textRes: Int, textSize: Float?) {
            val i = badge.length
            badge.append(" ")
            (AppCompatResources.getDrawable(context, badgeIcon)!!).apply {
                setTintFromResource(context, this, resolveResourceIdAttr(context, R.attr.appNormalIconTintList))
                mutate().apply {
                    val density = context.resources.displayMetrics.density
                    val px = textSize?.roundToInt() ?: (16 * density).toInt()
                    setBounds((Rect(0, 0, px, px)))
                    state = createCheckedStateSet(isTransparent != null, isTransparent ?: false)
                }.let {
                    ImageSpan(it, ImageSpan.ALIGN_BASELINE).apply {
                        // On Android R and later the span gets a content description naming the
                        // option and its state: on, off, or unchanged for null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            val desc = context.getString(textRes)
                            val t = if (isTransparent != null)
                                if (isTransparent) R.string.on else R.string.off
                            else
                                R.string.unchanged
                            contentDescription = context.getString(R.string.cd_player_option, desc, context.getString(t))
                        }
                    }.let {
                        badge.setSpan(it, i, badge.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }

        @JvmStatic
        fun setNavigationBarColor2(activity: androidx.appcompat.app.AppCompatActivity, indicatorColor: Int) {
            Throwable("Called from here:")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                val window = BaseDao.findInsetsOverlay(activity)
                if (window != null)
                    window.setColor(indicatorColor)
                return
            }
            @Suppress("DEPRECATION")
            activity.window.navigationBarColor = indicatorColor
            val window = BaseDao.findInsetsOverlay(activity)
            if (window != null)
                window.setColor(indicatorColor)
        }







        @JvmStatic
        fun getQuantityString2(context: Context, @PluralsRes resId: Int, @StringRes singleResId: Int, count: Int, vararg formatArgs: Any?): String {
            // A count of zero uses the separate single string without format arguments instead of
            // the plural resource. For example, 0 picks singleResId and 3 picks the plural form
            // for 3.
            return if (count == 0)
                context.getString(singleResId)
            else context.resources.getQuantityString(resId, count, *formatArgs)
        }


        @JvmStatic
        fun buildShortcutInfo(context: Context, mo: MpdObject): ShortcutInfoCompat {
            val uri = mo.uri
            var displayName = mo.displayName
            if (displayName.isEmpty() && uri.hasName()) {
                displayName = uri.mpdName.toCanonicalName()
            }
            return buildShortcut(context, mo, displayName)
        }


        @JvmStatic
        fun drawableToBitmap(context: Context, @DrawableRes drawable: Int): Bitmap {
            val awesome14 = AppCompatResources.getDrawable(context, drawable)
            val d = awesome14!!
            val bitmapDrawable = d.mutate()
            val color = context.getColor(R.color.gray_300)
            bitmapDrawable.setTint(color)
            val density = context.resources.displayMetrics.density
            val bitmap = Bitmap.createBitmap(
                Math.max(1, Math.round(64 * density)),
                Math.max(1, Math.round(64 * density)),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            bitmapDrawable.setBounds(0, 0, canvas.width, canvas.height)
            bitmapDrawable.draw(canvas)
            return bitmap
        }

        @JvmStatic
        fun getThemeResourceId(context: Context, @AttrRes resId: Int): Int {
            val target = TypedValue()
            // The result of resolveAttribute is not checked, so an undefined attribute leaves the
            // fresh TypedValue's resourceId at 0.
            context.theme.resolveAttribute(resId, target, true)
            return target.resourceId
        }

        @JvmStatic
        fun setTintFromResource(context: Context, drawable: Drawable, @ColorRes colorStateListRes: Int) {
            // Applies a whole color state list, so the drawn tint follows the drawable's current
            // state, such as checked or enabled.
            drawable.setTintList(context.getColorStateList(colorStateListRes))
        }

        @JvmStatic
        fun createCheckedStateSet(checkedEnabledSet: Boolean, checkedState: Boolean): IntArray {
            // Uses the platform convention that a negated state attribute means the state is
            // absent. For example, (true, false) gives state_enabled followed by -state_checked.
            return intArrayOf(if (checkedEnabledSet) android.R.attr.state_enabled else -android.R.attr.state_enabled, if (checkedState) android.R.attr.state_checked else -android.R.attr.state_checked)
        }

        @JvmStatic
        fun unescapeString(caption: String): String {
            val sb = StringBuilder()
            var escapeNext = false
            for (i in caption.indices) {
                val c = caption[i]
                if (!escapeNext && c == '\\') {
                    escapeNext = true
                } else {
                    sb.append(c)
                    escapeNext = false
                }
            }
            return sb.toString()
        }
    }
}
