package app.util3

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
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
import app.db.server.MpdUriBuilder
import app.db.server.MpdUriRoot
import app.favorites.ItemPool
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

    abstract fun setItems(value: ArrayList<*>)
    abstract fun isSupported(): Boolean
    abstract fun getCount(): Int
    abstract fun setWeight(target: Any?, weight: Float)
    abstract fun matchesValue(value: Any?): Boolean
    abstract fun createItems(items: List<*>): ArrayList<*>
    abstract fun setTypefaceStyle(typeface: Typeface, b: Boolean)
    abstract fun setFlag(item: Any?, bit: Boolean)
    abstract fun setChecked(checked: Boolean)
    abstract fun getFloatValue(target: Any?): Float
    abstract fun decode(buffer: b3.a_2, data: ByteBuffer): s1.c0_2?
    abstract fun getName(): String
    abstract fun setSelectedIndex(value: Int)
    open fun isVisible(): Boolean = false
    open fun setAppearanceLightBars(navEnable: Boolean) {}

    open fun loadFont(buffer: b3.a_2): s1.c0_2? {
        val data = buffer.t
        // The decoder reads the backing array directly
        d5.q0_2.e(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0)
        return decode(buffer, data)
    }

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
        fun withTransactionContext(db: i4.v_2, block: v7.b_2, continuation: l7.c_2): Any? {
            if (db.m() && db.p() && db.n()) {
                return block.a(continuation)
            }
            if (continuation.context.u(i4.y_2.p) == null) {
                return block.a(continuation)
            }
            val transactionBlock = androidx.lifecycle.m0_2(block, null, 3)
            val dispatcher = (continuation.context.u(i4.f0_2.q) as i4.f0_2?)?.p
            if (dispatcher != null) {
                return va.v_2.x(dispatcher, transactionBlock, continuation)
            }
            val cancellable = va.g_2(1, c8.c0_2.X(continuation))
            cancellable.u()
            try {
                val executor = db.d
                    ?: throw UninitializedPropertyAccessException("lateinit property internalTransactionExecutor has not been initialized")
                executor.execute(i4.w_2(cancellable, db, transactionBlock))
            } catch (e: RejectedExecutionException) {
                cancellable.p(IllegalStateException("Unable to acquire a thread to perform the database transaction.", e))
            }
            return cancellable.t()
        }

        @JvmStatic
        fun getThreadId(thread: Thread): Long {
            return if (Build.VERSION.SDK_INT >= 36) {
                thread.threadId()
            } else {
                @Suppress("DEPRECATION")
                thread.id
            }
        }

        @JvmStatic
        fun tintedDrawable(context: Context, @DrawableRes drawableId: Int, @ColorRes colorId: Int): Drawable {
            val awesome14 = e5.z_2.y(context, drawableId)!!
            val d = awesome14.mutate()
            d.setTint(context.getColor(colorId))
            return d
        }

        @JvmStatic
        fun scaledDrawable(context: Context, @DrawableRes drawableId: Int, sizeDp: Int): Drawable? {
            val drawable = e5.z_2.y(context, drawableId) ?: return null
            val size = (context.resources.displayMetrics.density * sizeDp).roundToInt()
            drawable.setBounds(Rect(0, 0, size, size))
            c8.c0_2.h0(context, drawable)
            return drawable
        }

        @JvmStatic
        fun resolveResourceIdAttr(context: Context, @AttrRes attrId: Int): Int {
            val typedValue = TypedValue()
            if (context.theme.resolveAttribute(attrId, typedValue, true))
                return typedValue.resourceId
            return 0
        }

        @JvmStatic
        fun getFirstIssueText(semanticsSpecification: ma.e_2, typeOfDescriptor: b9.f_2): String? {
            if (!semanticsSpecification.b(typeOfDescriptor))
                return semanticsSpecification.a()
            return null
        }

        @JvmStatic
        fun findShortcutById(context: Context, id: String): ShortcutInfoCompat? {
            for (shortcutInfo in k0.f_2.E(context))
                if (id == (shortcutInfo as ShortcutInfoCompat).id)
                    return shortcutInfo
            return null
        }

        @JvmStatic
        fun fromHtmlCompat(source: String, imageGetter: FixedDrawableImageGetter, tagHandler: SpanTagHandler): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i2.d_2.i(source, imageGetter, tagHandler)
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
            val idIn = uuidChunks[0].split(*charArrayOf())
            if (idIn.size != 2 || idIn[0] != "") {
                throw BadFormatException(idIn[0])
            }
            val homeItem = itemCreator.create(unescapeString(idIn[1])) as HomeItem? ?: run {
                Log.w(HomeItem.TAG, "Skipping unknown item id: ${idIn[1]}")
                return null
            }
            val items = homeItem.items
            val itemId = homeItem.id
            var itemCount = 0
            for (i in line.split(',')) {
                val parts = i.split(*charArrayOf())
                if (parts.size == 2) {
                    val k = parts[0]
                    val v = unescapeString(parts[1])
                    when (k) {
                        "" -> if (v != itemId)
                            throw BadFormatException("id mismatch: $itemId != $v")
                        "items" -> itemCount = try {
                            v.toInt()
                        } catch (e: Exception) {
                            throw BadFormatException("invalid items count string: $v, line: $i")
                        }
                        "" -> homeItem.enabled = parts[1].toBoolean()
                    }
                } else
                    Log.e(HomeItem.TAG, "Invalid kv: '$i'")
            }
            items.clear()
            while (itemCount != 0) {
                val subItem = parseItemEntry(lines, itemCreator)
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
        fun setLightStatusBars(activity: androidx.fragment.app.p0, light: Boolean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val window = activity.window
                val keyboardController = sb.h_2(activity.window.decorView)
                val controller: AppUtils = if (Build.VERSION.SDK_INT >= 35)
                    u0.y1_2(window, keyboardController)
                else if (Build.VERSION.SDK_INT >= 30)
                    u0.x1_2(window, keyboardController)
                else if (Build.VERSION.SDK_INT >= 26)
                    u0.w1_2(window, keyboardController)
                else
                    u0.v1_2(window, keyboardController)
                controller.setAppearanceLightBars(light)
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
        fun getJavaField(property: c8.s_2): Field? {
            val impl: f8.m0_2? = when (property) {
                is f8.m0_2 -> property
                is w7.n_2 -> property.f() as? f8.m0_2
                else -> null
            }
            if (impl != null) {
                return (impl.x as h7.f_2).value as Field?
            }
            return null
        }

        @JvmStatic
        fun queryIndexColumns(database: p4.a_2, indexName: String, unique: Boolean): n4.i_2? {
            val statement = database.I("PRAGMA index_xinfo(`$indexName`)")
            return statement.use {
                val seqnoColumn = t1.g_2.r(statement, "seqno")
                val cidColumn = t1.g_2.r(statement, "")
                val nameColumn = t1.g_2.r(statement, "name")
                val descColumn = t1.g_2.r(statement, "desc")
                if (seqnoColumn == -1 || cidColumn == -1 || nameColumn == -1 || descColumn == -1) {
                    return@use null
                }
                val columnsMap = LinkedHashMap<Int, String>()
                val ordersMap = LinkedHashMap<Int, String>()
                while (statement.E()) {
                    // Skip columns that are not part of the index key
                    if (statement.getLong(cidColumn).toInt() < 0) {
                        continue
                    }
                    val seq = statement.getLong(seqnoColumn).toInt()
                    val columnName = statement.j(nameColumn)
                    val order = if (statement.getLong(descColumn) > 0L) "DESC" else ""
                    columnsMap[seq] = columnName
                    ordersMap[seq] = order
                }
                val columns = i7.n_2.a1(i7.n_2.W0(columnsMap.entries, ac.b0_2(10)).map { (it as Map.Entry<*, *>).value as String })
                val orders = i7.n_2.a1(i7.n_2.W0(ordersMap.entries, ac.b0_2(11)).map { (it as Map.Entry<*, *>).value as String })
                n4.i_2(indexName, unique, columns, orders)
            }
        }

        @JvmStatic
        fun createAnnotationInstance(annotationClass: Class<*>, values: Map<String, Any?>, methods: List<Method>): Any {
            val hashCodeValue = h7.m_2(a9.k(18, values))
            val toStringValue = h7.m_2(a9.c_2(9, annotationClass, values))
            return Proxy.newProxyInstance(
                annotationClass.classLoader, arrayOf(annotationClass),
                g8.d_2(annotationClass, values, toStringValue, hashCodeValue, methods)
            )
        }

        @JvmStatic
        fun loadDrawable(context: Context, resId: Int): Drawable? = e5.z_2.y(context, resId)

        @JvmStatic
        fun setupInfoGridTitle(context: Context, databaseObject: v7.b_2, textView: TextView, valueView: TextView, @DrawableRes flag: Int, icon: Boolean?) {
            val resources = context.resources
            val drawable = c8.c0_2.g0(context, flag)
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
        fun findPropertyAnnotationOwner(
            container: ca.w_2, isProperty: Boolean, isField: Boolean, isConst: Boolean?,
            isMovedFromInterfaceCompanion: Boolean, classFinder: q8.b_2, metadataVersion: m9.e_2,
        ): q8.c_2? {
            val source = container.d as l8.p0
            val interfaceKind = k9.j_2.INTERFACE
            if (isProperty) {
                if (isConst == null) {
                    throw IllegalStateException("isConst should not be null for property (container=$container)")
                }
                if (container is ca.u_2 && container.h == interfaceKind) {
                    return d5.q0_2.P(classFinder, container.g.d(p9.e_2.e("DefaultImpls")), metadataVersion)
                }
                if (isConst && container is ca.v_2) {
                    val facade = source as? i9.g_2
                    val facadeClassName = facade?.q
                    if (facadeClassName != null) {
                        val internalName = facadeClassName.d()
                        val fqName = p9.c_2(internalName.replace('/', '.'))
                        return d5.q0_2.P(classFinder, p9.b_2(fqName.b(), fqName.a.g()), metadataVersion)
                    }
                }
            }
            if (isField && container is ca.u_2 && container.h == k9.j_2.COMPANION_OBJECT) {
                val outerClass = container.f
                if (outerClass != null) {
                    val kind = outerClass.h
                    if (kind == k9.j_2.CLASS || kind == k9.j_2.ENUM_CLASS ||
                        isMovedFromInterfaceCompanion && (kind == interfaceKind || kind == k9.j_2.ANNOTATION_CLASS)
                    ) {
                        val outerSource = outerClass.d as l8.p0
                        return (outerSource as? i9.o_2)?.p
                    }
                }
            }
            if (container is ca.v_2 && source is i9.g_2) {
                return source.r ?: d5.q0_2.P(classFinder, source.a(), metadataVersion)
            }
            return null
        }

        @JvmStatic
        fun readCursorRows(statement: p4.c_2): List<*> {
            val idColumn = t1.g_2.r(statement, "")
            val seqColumn = t1.g_2.r(statement, "seq")
            val fromColumn = t1.g_2.r(statement, "from")
            val toColumn = t1.g_2.r(statement, "")
            val rows = i4.x_2.w()
            while (statement.E()) {
                rows.add(
                    n4.f_2(
                        statement.getLong(idColumn).toInt(), statement.getLong(seqColumn).toInt(),
                        statement.j(fromColumn), statement.j(toColumn)
                    )
                )
            }
            return i7.n_2.V0(i4.x_2.e(rows))
        }

        @JvmStatic
        fun setBackgroundFromAttr(view: View, @AttrRes attrId: Int) {
            val context = view.context
            view.setBackgroundResource(getThemeResourceId(context, attrId))
        }

        @JvmStatic
        fun resolveColorAttr(context: Context, @AttrRes attrId: Int): Int {
            val t = TypedValue()
            return if (context.theme.resolveAttribute(attrId, t, true))
                t.data
            else (Color.BLACK)
        }

        @JvmStatic
        fun withAdditionalAnnotations(context: ad.c_2, additionalAnnotations: m8.h_2): ad.c_2 {
            if (additionalAnnotations.isEmpty()) {
                return context
            }
            return ad.c_2(
                context.q as c9.a_2, context.r as c9.f_2,
                lazyWithMode(h7.g_2.NONE, a9.c_2(2, context, additionalAnnotations))
            )
        }

        @JvmStatic
        fun copyWithDefaults(context: ad.c_2, containingDeclaration: l8.h_2, typeParameterOwner: r8.o_2? = null): ad.c_2 {
            val lazyAnnotations = lazyWithMode(h7.g_2.NONE, a9.c_2(1, context, containingDeclaration))
            val components = context.q as c9.a_2
            val resolver = if (typeParameterOwner != null)
                c9.e_2(context, containingDeclaration, typeParameterOwner, 0)
            else
                context.r as c9.f_2
            return ad.c_2(components, resolver, lazyAnnotations)
        }

        @JvmStatic
        fun lazyWithMode(mode: h7.g_2, initializer: v7.a_2): h7.f_2 {
            val uninitialized = h7.r_2.a
            return when (mode.ordinal) {
                0 -> h7.m_2(initializer)
                1 -> h7.l_2().apply {
                    p = initializer
                    q = uninitialized
                }
                2 -> h7.u_2().apply {
                    p = initializer
                    q = uninitialized
                }
                else -> throw androidx.fragment.app.i0_2(0)
            }
        }

        @JvmStatic
        fun fillWithNull(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            var index = fromIndex
            while (index < toIndex) {
                array[index] = null
                index++
            }
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${b8.c_2(2, 36, 1)}")
            }
        }

        @JvmStatic
        fun arrayToString(array: Array<out Any?>, i: Int, i2: Int, `this`: i7.f_2): String {
            val sb = StringBuilder(i2 * 3 + 2)
            sb.append("[")
            var i3 = i
            while (i3 < i + i2) {
                if (i3 > i)
                    sb.append(", ")
                val any = array[i3]
                if (any === `this`)
                    sb.append("(this Collection)")
                else
                    sb.append(any)
                i3++
            }
            sb.append("]")
            return sb.toString()
        }

        @JvmStatic
        fun charsEqualIgnoreCase(charAt1: Char, charAt2: Char, z: Boolean): Boolean {
            if (charAt1 == charAt2)
                return true
            if (!z)
                return false
            var c1 = charAt1
            var c2 = charAt2
            if (Character.toUpperCase(c1) == Character.toUpperCase(c2))
                return true
            c1 = Character.toUpperCase(c1)
            c2 = Character.toUpperCase(c2)
            if (Character.toLowerCase(c1) == Character.toLowerCase(c2))
                return true
            return false
        }

        @JvmStatic
        fun buildShortcut(context: Context, mo: MpdObject, host: String): ShortcutInfoCompat {
            var iconLabel: String? = host
            val byNameUri = mo.byNameUri
            if (!byNameUri.isValid) {
                Log.e("", "invalid uri = $byNameUri")
                val error = byNameUri.error
                if (error != null) {
                    throw error
                }
            }
            val serverUri = MpdUriBuilder.forServer(byNameUri.serverId).build().toString()
            val serverId = byNameUri.serverId
            val uriBuilder = MpdUriRoot.BASE_URI.buildUpon().appendEncodedPath("server")
            val server = MpdStandaloneApp.getServerManager().findServer(serverId)
            if (server == null) {
                uriBuilder.appendEncodedPath(serverId.toString())
            } else {
                uriBuilder.appendEncodedPath(server.name)
            }
            val serverNameUri = uriBuilder.build().toString()
            // Refer to the server by name instead of by id
            val shortcutUri = MpdUriBuilder.toUriString(byNameUri.path).replace(serverUri, serverNameUri)
            val intent = Intent(context, ShortcutHandlerActivity::class.java)
                .setAction("software.pelvivia.android.mpd.action.LOAD_MPD_SHORTCUT")
                .putExtra("mpd_shortcut_uri", shortcutUri)
                .setFlags(1484783616)
            val shortcutBuilder = ShortcutInfoCompat.Builder(context, shortcutUri)
                .setLongLabel(host)
                .setShortLabel(host)
                .setIntents(arrayOf(intent))
            val iconRes = mo.getdMeta().icon
            val settings = MpdStandaloneApp.getSettings()
            if (!settings.preferences.getBoolean(settings.keys.shortcutIconLabel, true)) {
                iconLabel = null
            }
            val featureColor = context.getColor(R.color.colorLogoFeature)
            val backgroundColor = context.getColor(R.color.colorLogoBackground)
            val foregroundColor = context.getColor(R.color.colorLogoForeground)
            val density = context.resources.displayMetrics.density
            val drawable = e5.z_2.y(context, iconRes)!!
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
            val save = canvas.save()
            val offset = 2 * density
            try {
                canvas.translate(offset, offset)
                canvas.scale(1.01f, 1.01f)
                // Draw a fading shadow, one pixel further out per step
                var shadowColor = IconColors.SHADOW
                val steps = (6 * density).roundToInt()
                for (i in 0 until steps) {
                    drawable.setTint(shadowColor)
                    drawable.draw(canvas)
                    val alpha = Color.alpha(shadowColor)
                    shadowColor = shadowColor and 0xffffff or ((alpha * 0.75).roundToInt() shl 24)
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
                canvas.translate(-dx, -dy)
                val path = Path()
                val arcSize = 72 * density
                val arcStart = sizeF - arcSize
                path.addArc(RectF(arcStart, arcStart, arcSize, arcSize), 135.0f, 270.0f)
                val (text, truncated) = if (iconLabel.length <= 18) {
                    Pair(iconLabel, false)
                } else {
                    Pair(String.format(Locale.getDefault(), "", iconLabel.substring(0, 18)), true)
                }
                val textOffset = -4 * density
                val textPaint = Paint()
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
                val firstLetter = Character.codePointAt(l.country, 0) - 0x41 + 0x1F1E6
                val secondLetter = Character.codePointAt(l.country, 1) - 0x41 + 0x1F1E6
                String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
            } catch (exception: Exception) {
                ""
            }
        }

        @JvmStatic
        fun toExecutorFlow(executor: Executor, repairInProgress: String, nothing: v7.a_2): y.l_2 {
            return v8.m_2.c(d5.q_2(executor, repairInProgress, nothing, 1))
        }

        @JvmStatic
        fun isLocationEnabled(): Boolean {
            val context: Context = MpdStandaloneApp.getAppContext()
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
        fun minusKey(element: l7.f_2, key: l7.g_2): l7.h_2 {
            return if (element.key == key) l7.i_2.p else element
        }

        @JvmStatic
        fun plusContext(element: l7.f_2, context: l7.h_2): l7.h_2 {
            if (context === l7.i_2.p) {
                return element
            }
            return context.D(element, ab.v_2(11)) as l7.h_2
        }

        @JvmStatic
        fun tintedDrawableFromAttr(context: Context, @DrawableRes drawable: Int, @AttrRes colorAttr: Int): Drawable {
            val awesome14 = e5.z_2.y(context, drawable)
            val c = awesome14!!
            val d = c.mutate()
            d.setTint(resolveColorAttr(context, colorAttr))
            return d
        }

        @JvmStatic
        fun appendIconSpan(badge: SpannableStringBuilder, context: Context, isTransparent: Boolean?, @DrawableRes badgeIcon: Int, @StringRes textRes: Int, textSize: Float?) {
            val i = badge.length
            badge.append(" ")
            (e5.z_2.y(context, badgeIcon)!!).apply {
                setTintFromResource(context, this, resolveResourceIdAttr(context, R.attr.appNormalIconTintList))
                mutate().apply {
                    val density = context.resources.displayMetrics.density
                    val px = textSize?.roundToInt() ?: (16 * density).toInt()
                    setBounds((Rect(0, 0, px, px)))
                    state = createCheckedStateSet(isTransparent != null, isTransparent ?: false)
                }.let {
                    ImageSpan(it, ImageSpan.ALIGN_BASELINE).apply {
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
        fun setNavigationBarColor2(activity: BaseActivity, indicatorColor: Int) {
            ta.d_2.a(indicatorColor)
            Throwable("Called from here:")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                val window = ItemPool.findInsetsOverlay(activity)
                if (window != null)
                    window.setColor(indicatorColor)
                return
            }
            @Suppress("DEPRECATION")
            activity.window.navigationBarColor = indicatorColor
            val window = ItemPool.findInsetsOverlay(activity)
            if (window != null)
                window.setColor(indicatorColor)
        }

        @JvmStatic
        fun toFlow(c: l7.h_2, block: v7.c_2): y.l_2 {
            val start = va.u_2.DEFAULT
            return v8.m_2.c(d5.q_2(c, start, block))
        }

        @JvmStatic
        fun toJavaClassId(javaClass: Class<*>): u9.f_2 {
            var klass = javaClass
            var dimensions = 0
            while (klass.isArray) {
                dimensions++
                klass = klass.componentType
            }
            if (klass.isPrimitive) {
                if (klass == Void.TYPE) {
                    val fqName = i8.o_2.d.i()
                    return u9.f_2(p9.b_2(fqName.b(), fqName.a.g()), dimensions)
                }
                val primitiveType = x9.c_2.b(klass.name).d()
                if (dimensions > 0) {
                    val arrayFqName = (primitiveType.s as h7.f_2).value as p9.c_2
                    return u9.f_2(p9.b_2(arrayFqName.b(), arrayFqName.a.g()), dimensions - 1)
                }
                val typeFqName = (primitiveType.r as h7.f_2).value as p9.c_2
                return u9.f_2(p9.b_2(typeFqName.b(), typeFqName.a.g()), dimensions)
            }
            val classId = r8.d_2.a(klass)
            val fqName = classId.a()
            val mappedClassId = k8.d_2.h[fqName.a] as p9.b_2?
            return u9.f_2(mappedClassId ?: classId, dimensions)
        }

        @JvmStatic
        fun processAnnotation(visitor: i9.n_2, annotation: Annotation) {
            val annotationType = c8.c0_2.K(c8.c0_2.F(annotation))
            val argumentVisitor = visitor.d(r8.d_2.a(annotationType), q8.a_2(annotation))
            if (argumentVisitor != null) {
                processAnnotationArguments(argumentVisitor, annotation, annotationType)
            }
        }

        @JvmStatic
        fun processAnnotationArguments(visitor: i9.l_2, annotation: Annotation, annotationType: Class<*>) {
            for (method in annotationType.declaredMethods) {
                val value = try {
                    method.invoke(annotation)!!
                } catch (e: IllegalAccessException) {
                    continue
                }
                val name = p9.e_2.e(method.name)
                var valueClass: Class<*> = value.javaClass
                if (valueClass == Class::class.java) {
                    visitor.s(name, toJavaClassId(value as Class<*>))
                } else if (q8.d_2.a.contains(valueClass)) {
                    visitor.q(name, value)
                } else if (Enum::class.java.isAssignableFrom(valueClass)) {
                    // Enum constants with bodies are subclasses of the enum class
                    if (!valueClass.isEnum) {
                        valueClass = valueClass.enclosingClass
                    }
                    visitor.r(name, r8.d_2.a(valueClass), p9.e_2.e((value as Enum<*>).name))
                } else if (Annotation::class.java.isAssignableFrom(valueClass)) {
                    val nestedType = i7.j_2.s0(valueClass.interfaces) as Class<*>
                    val nestedVisitor = visitor.p(r8.d_2.a(nestedType), name)
                    if (nestedVisitor != null) {
                        processAnnotationArguments(nestedVisitor, value as Annotation, nestedType)
                    }
                } else {
                    if (!valueClass.isArray) {
                        throw UnsupportedOperationException("Unsupported annotation argument value ($valueClass): $value")
                    }
                    val arrayVisitor = visitor.n(name)
                    if (arrayVisitor != null) {
                        val componentType = valueClass.componentType
                        if (componentType.isEnum) {
                            val enumClassId = r8.d_2.a(componentType)
                            for (element in value as Array<*>) {
                                arrayVisitor.T0(enumClassId, p9.e_2.e((element as Enum<*>).name))
                            }
                        } else if (componentType == Class::class.java) {
                            for (element in value as Array<*>) {
                                arrayVisitor.h0(toJavaClassId(element as Class<*>))
                            }
                        } else if (Annotation::class.java.isAssignableFrom(componentType)) {
                            for (element in value as Array<*>) {
                                val nestedVisitor = arrayVisitor.v0(r8.d_2.a(componentType))
                                if (nestedVisitor != null) {
                                    processAnnotationArguments(nestedVisitor, element as Annotation, componentType)
                                }
                            }
                        } else {
                            for (element in value as Array<*>) {
                                arrayVisitor.S0(element)
                            }
                        }
                        arrayVisitor.m()
                    }
                }
            }
            visitor.m()
        }

        @JvmStatic
        fun createAnnotationFromMap(annotationClass: Class<*>, values: Map<String, Any?>): Any {
            return createAnnotationInstance(annotationClass, values, values.keys.map { annotationClass.getDeclaredMethod(it) })
        }

        @JvmStatic
        fun topLevelClassId(shortName: p9.e_2): p9.c_2 {
            val name = shortName.b()
            val root = p9.c_2.c.a
            return p9.c_2(p9.d_2(name, root, shortName))
        }

        @JvmStatic
        fun getQuantityString2(context: Context, @PluralsRes resId: Int, @StringRes singleResId: Int, count: Int, vararg formatArgs: Any?): String {
            return if (count == 0)
                context.getString(singleResId)
            else context.resources.getQuantityString(resId, count, *formatArgs)
        }

        @JvmStatic
        fun getJavaMethod(function: c8.g_2): Method? {
            val impl = f8.j2_2.a(function)
            val member = impl?.d()?.b()
            return member as? Method
        }

        @JvmStatic
        fun buildShortcutInfo(context: Context, mo: MpdObject): ShortcutInfoCompat {
            val uri = mo.uri
            var displayName = mo.displayName
            if (displayName.isEmpty() && uri.isServer) {
                displayName = uri.server.toCanonicalName()
            }
            return buildShortcut(context, mo, displayName)
        }

        @JvmStatic
        fun getElement(element: l7.f_2, key: l7.g_2): l7.f_2? {
            if (element.key == key) {
                return element
            }
            return null
        }

        @JvmStatic
        fun drawableToBitmap(context: Context, @DrawableRes drawable: Int): Bitmap {
            val awesome14 = e5.z_2.y(context, drawable)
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
            context.theme.resolveAttribute(resId, target, true)
            return target.resourceId
        }

        @JvmStatic
        fun setTintFromResource(context: Context, drawable: Drawable, @ColorRes colorStateListRes: Int) {
            drawable.setTintList(context.getColorStateList(colorStateListRes))
        }

        @JvmStatic
        fun createCheckedStateSet(checkedEnabledSet: Boolean, checkedState: Boolean): IntArray {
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
