package app.core.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.View.FOCUS_DOWN
import android.view.View.FOCUS_LEFT
import android.view.View.FOCUS_RIGHT
import android.view.View.FOCUS_UP
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.emoji2.text.r_2
import androidx.fragment.app.i0_2
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import c8.c0_2
import f8.d2_2
import f8.j2_2
import f8.l1_2
import f8.t1_2
import f8.w0_2
import f8.x0_2
import f8.y0_2
import f8.y_2
import f8.z0_2
import g8.a0_2
import g8.t_2
import g8.v_2
import g8.w_2
import g8.x_2
import h4.c1_2
import h4.q0_2
import java.io.File
import java.lang.reflect.AccessibleObject
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import k9.h1_2
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.KCallable
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.superclasses
import kotlin.reflect.jvm.javaConstructor
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.javaMethod
import kotlin.reflect.jvm.javaSetter
import app.descriptor.g0_2
import app.descriptor.t0_2
import o8.b0_2
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.server.MpdName
import software.pelvivia.android.mpd.view.InsetsOverlayView
import status.AppStatusItem
import app.status.StatusItemType
import app.status.StatusMessageType

abstract class BaseDao(@JvmField val kind: Int) {

    /**
     * The flag is ignored, so this always gives kind 3.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(useDefaultKind: Boolean) : this(3)

    abstract fun describe(): String

    abstract fun bind(statement: SQLiteStatement, entity: Any)

    abstract fun createQuery(): String

    fun insert(connection: SQLiteConnection, entity: Any?) {
        if (entity == null) {
            return
        }
        // A null entity is a no-op. The statement is closed on both the success and the failure
        // path, and the failure is rethrown after closing.
        val statement = connection.prepare(createQuery())
        try {
            bind(statement, entity)
            statement.step()
        } catch (e: Throwable) {
            closeStatement(statement, e)
            throw e
        }
        closeStatement(statement, null)
    }

    /**
     * Returns -1 for a null entity, and also when the step wrote no row (see lastInsertRowId).
     */
    fun insertAndReturnId(connection: SQLiteConnection, entity: Any?): Long {
        if (entity == null) {
            return -1L
        }
        val statement = connection.prepare(createQuery())
        try {
            bind(statement, entity)
            statement.step()
        } catch (e: Throwable) {
            closeStatement(statement, e)
            throw e
        }
        closeStatement(statement, null)
        return lastInsertRowId(connection)
    }

    /**
     * The result has one slot per element in iteration order. Null elements get -1 and are not
     * inserted. One prepared statement is reused for all rows.
     */
    fun insertAndReturnIdsArray(connection: SQLiteConnection, entities: Collection<*>?): Array<Long> {
        if (entities == null) {
            return arrayOf()
        }
        val statement = connection.prepare(createQuery())
        val ids = try {
            Array(entities.size) { index ->
                val entity = entities.elementAt(index)
                if (entity != null) {
                    bind(statement, entity)
                    statement.step()
                    statement.reset()
                    lastInsertRowId(connection)
                } else {
                    -1L
                }
            }
        } catch (e: Throwable) {
            closeStatement(statement, e)
            throw e
        }
        closeStatement(statement, null)
        return ids
    }

    /**
     * Same contract as insertAndReturnIdsArray, but the list itself must not be null.
     */
    fun insertAndReturnIdsList(connection: SQLiteConnection, entities: ArrayList<*>): List<Long> {
        return buildList {
            val statement = connection.prepare(createQuery())
            try {
                for (entity in entities) {
                    if (entity != null) {
                        bind(statement, entity)
                        statement.step()
                        statement.reset()
                        add(lastInsertRowId(connection))
                        continue
                    }
                    add(-1L)
                }
            } catch (e: Throwable) {
                closeStatement(statement, e)
                throw e
            }
            closeStatement(statement, null)
        }
    }

    override fun toString(): String {
        // describe() is used only for kind 19. Every other kind falls back to the identity string.
        return when (kind) {
            19 -> describe()
            else -> super.toString()
        }
    }

    companion object {

        const val NONE = 0

        @JvmStatic
        fun createPropertyAccessor(accessor: y_2, isGetter: Boolean): g8.g_2 {
            // Accessors whose name matches l1_2.p get the shared a0_2.a caller.
            if (l1_2.p.matches(accessor.F().v)) {
                return a0_2.a
            }
            val signature = d2_2.b(accessor.F().C())
            val caller: g8.g_2
            if (signature is y0_2) {
                val nameResolver = signature.d
                val jvmSignature = signature.c
                var method: Method? = null
                val accessorSignature = if (isGetter) {
                    if (jvmSignature.i()) jvmSignature.t else null
                } else if ((jvmSignature.q and 8) == 8) {
                    jvmSignature.u
                } else {
                    null
                }
                if (accessorSignature != null) {
                    method = accessor.F().t.B(
                        nameResolver.getString(accessorSignature.r),
                        nameResolver.getString(accessorSignature.s)
                    )
                }
                // When no accessor method resolves, the inline-class path or the backing field is
                // used. Both throw t1_2 if nothing is found.
                if (method == null) {
                    if (s9.g_2.d(accessor.F().C()) && accessor.F().C().d() == l8.q_2.d) {
                        val inlineClass = c0_2.t0(accessor.F().C().v_4())
                            ?: throw t1_2("Underlying property of inline class " + accessor.F() + " should have a field")
                        val getter = c0_2.J(inlineClass, accessor.F().C())
                        caller = if (c0_2.Y(accessor))
                            x_2(getter, createReceiver(accessor))
                        else
                            g8.y_2(getter, i4.x_2.S(getter.declaringClass))
                    } else {
                        val field = (accessor.F().x as Lazy<*>).value as Field?
                            ?: throw t1_2("No accessors or field is found for property " + accessor.F())
                        caller = createFieldAccessor(accessor, isGetter, field)
                    }
                } else {
                    caller = if (!Modifier.isStatic(method.modifiers))
                        if (c0_2.Y(accessor))
                            g8.r_2(method, createReceiver(accessor))
                        else
                            v_2(method)
                    else if (accessor.F().C().annotations.a(j2_2.a_3))
                        if (c0_2.Y(accessor))
                            g8.s_2(method, false, 4)
                        else
                            v_2(method, true, 4, 1)
                    else
                        if (c0_2.Y(accessor))
                            t_2(method, false, createReceiver(accessor))
                        else
                            v_2(method, false, 6, 2)
                }
            } else if (signature is w0_2) {
                caller = createFieldAccessor(accessor, isGetter, signature.a)
            } else if (signature is x0_2) {
                val method = if (isGetter) {
                    signature.a
                } else {
                    signature.b
                        ?: throw t1_2("No source found for setter of Java method property: " + signature.a)
                }
                caller = if (c0_2.Y(accessor)) {
                    g8.r_2(method, createReceiver(accessor))
                } else {
                    v_2(method)
                }
            } else if (signature is z0_2) {
                val methodSignature = if (isGetter) {
                    signature.a
                } else {
                    signature.b ?: throw t1_2("No setter found for property " + accessor.F())
                }
                val containerLookup = accessor.F().t
                val descriptor = methodSignature.d
                val method = containerLookup.B(descriptor.r, descriptor.s)
                    ?: throw t1_2("No accessor found for property " + accessor.F())
                Modifier.isStatic(method.modifiers)
                // Mapped properties are returned without the final wrapping step
                return if (c0_2.Y(accessor)) {
                    g8.r_2(method, createReceiver(accessor))
                } else {
                    v_2(method)
                }
            } else {
                throw i0_2(0)
            }

            // Every branch except the z0_2 one is finished by c0_2.z.
            return c0_2.z(caller, accessor.E(), false)
        }

        @JvmStatic
        fun createFieldAccessor(accessor: y_2, isGetter: Boolean, field: Field): w_2 {
            val descriptor = accessor.F().C()
            val container = descriptor.v_4()
            val usesInstanceField = s9.e_2.k(container) &&
                ((!s9.e_2.l(container.v_4(), l8.g_2.INTERFACE) && !s9.e_2.l(container.v_4(), l8.g_2.ANNOTATION_CLASS)) ||
                    (descriptor is ea.t_2 && o9.g_2.d(descriptor.P)))
            // The static-field callers are used only when the field is static and
            // usesInstanceField is false.
            if (!usesInstanceField && Modifier.isStatic(field.modifiers)) {
                if (accessor.F().C().annotations.a(j2_2.a_3)) {
                    if (isGetter) {
                        return if (c0_2.Y(accessor)) {
                            g8.k(field, false)
                        } else {
                            g8.l_2(field, true, 1)
                        }
                    }
                    return if (c0_2.Y(accessor)) {
                        g8.o_2(field, isNotNullable(accessor), false)
                    } else {
                        g8.p_2(field, isNotNullable(accessor), true, 1)
                    }
                }
                if (isGetter) {
                    return g8.l_2(field, false, 2)
                }
                return g8.p_2(field, isNotNullable(accessor), false, 2)
            }
            if (isGetter) {
                return if (c0_2.Y(accessor)) {
                    g8.j_2(field, createReceiver(accessor))
                } else {
                    g8.l_2(field, true, 0)
                }
            }
            return if (c0_2.Y(accessor)) {
                g8.n_2(field, isNotNullable(accessor), createReceiver(accessor))
            } else {
                g8.p_2(field, isNotNullable(accessor), true, 0)
            }
        }

        @JvmStatic
        fun isNotNullable(accessor: y_2): Boolean {
            return !ga.x0_2.e(accessor.F().C().b())
        }

        @JvmStatic
        fun createReceiver(accessor: y_2): Any? {
            val property = accessor.F()
            return c0_2.t(property.w, property.C())
        }

        @JvmStatic
        fun findMutableProperty(obj: Any, propertyName: String): Result<KMutableProperty1<out Any, *>> {
            // memberProperties includes inherited properties. The first name match wins, and
            // failure is returned rather than thrown.
            val property = obj::class.memberProperties.firstOrNull { it.name == propertyName }
                ?: return Result.failure(Exception("property not found: \"$propertyName\", in $obj"))
            return runCatching {
                @Suppress("UNCHECKED_CAST")
                property as? KMutableProperty1<out Any, *>
                    ?: throw Exception("property found but is not mutable:  \"$propertyName\", in $obj")
            }
        }

        @JvmStatic
        fun escapeIdentifier(name: p9.e_2): String {
            val identifier = name.b()
            // Names found in r9.n_2.a are always quoted.
            if (r9.n_2.a.contains(identifier)) {
                return "`$identifier`"
            }
            // Any character other than a letter, digit or underscore forces backticks. For
            // example, "a-b" becomes "`a-b`".
            for (ch in identifier) {
                if (Character.isLetterOrDigit(ch) || ch == '_') {
                    continue
                }
                return "`$identifier`"
            }
            // Empty names, and names whose first code point cannot start a Java identifier (such
            // as "1abc"), are quoted too.
            if (identifier.isNotEmpty() && Character.isJavaIdentifierStart(identifier.codePointAt(0))) {
                return identifier
            }
            return "`$identifier`"
        }

        @JvmStatic
        fun joinNames(names: List<p9.e_2>): String {
            val sb = StringBuilder()
            for (name in names) {
                if (sb.length > 0) {
                    sb.append(".")
                }
                sb.append(escapeIdentifier(name))
            }
            return sb.toString()
        }

        @JvmStatic
        fun recordLookup(tracker: t8.b_2, from: t8.a_2, scopeOwner: g0_2, name: p9.e_2) {
            val packageFqName = (scopeOwner as b0_2).t.a.a
            name.b()
        }

        @JvmStatic
        fun renderFoldedMutableType(
            lowerRendered: String,
            upperRendered: String,
            prefixProvider: () -> String,
            arrayPrefixProvider: () -> String,
            escape: (String) -> String
        ): String? {
            val prefix = prefixProvider()

            // Example: lower "kotlin.collections.MutableList<String>" with upper
            // "kotlin.collections.List<String>" gives "kotlin.collections.(Mutable)List<String>".
            // For map entries the remainders here differ, so this returns null and the next pair
            // handles them.
            val mutableResult = renderIfPrefixesMatch(
                lowerRendered = lowerRendered,
                lowerPrefix = "${prefix}Mutable",
                upperRendered = upperRendered,
                upperPrefix = prefix,
                foldedPrefix = "${prefix}(Mutable)"
            )
            if (mutableResult != null) {
                return mutableResult
            }

            val entryResult = renderIfPrefixesMatch(
                lowerRendered = lowerRendered,
                lowerPrefix = "${prefix}MutableMap.MutableEntry",
                upperRendered = upperRendered,
                upperPrefix = "${prefix}Map.Entry",
                foldedPrefix = "${prefix}(Mutable)Map.(Mutable)Entry"
            )
            if (entryResult != null) {
                return entryResult
            }

            val arrayPrefix = arrayPrefixProvider()
            val arrayResult = renderIfPrefixesMatch(
                lowerRendered = lowerRendered,
                lowerPrefix = arrayPrefix + escape("Array<"),
                upperRendered = upperRendered,
                upperPrefix = arrayPrefix + escape("Array<out "),
                foldedPrefix = arrayPrefix + escape("Array<(out) ")
            )

            if (arrayResult != null) {
                return arrayResult
            }

            return null
        }

        @JvmStatic
        fun renderIfPrefixesMatch(
            lowerRendered: String,
            lowerPrefix: String,
            upperRendered: String,
            upperPrefix: String,
            foldedPrefix: String
        ): String? {
            if (lowerRendered.startsWith(lowerPrefix) && upperRendered.startsWith(upperPrefix)) {
                val renderedArgument1 = lowerRendered.substring(lowerPrefix.length)
                val renderedArgument2 = upperRendered.substring(upperPrefix.length)
                val result = foldedPrefix + renderedArgument1
                if (renderedArgument1 == renderedArgument2) {
                    return result
                }
                // A nullability-only difference is rendered with a trailing "!". For example,
                // lower "String" with upper "String?" gives "…String!".
                if (isNullableVariantOf(renderedArgument1, renderedArgument2)) {
                    return "$result!"
                }
            }
            return null
        }

        @JvmStatic
        fun isNullableVariantOf(lower: String, upper: String): Boolean {
            // Accepts the upper text with every '?' removed, the lower text plus one trailing '?',
            // or the parenthesized lower text plus '?'.
            return lower == upper.replace("?", "") ||
                    (upper.endsWith("?") && lower + "?" == upper) ||
                    "(" + lower + ")?" == upper
        }

        @JvmStatic
        fun resolveThemeAttribute(context: Context, attributeResId: Int): TypedValue? {
            val typedValue = TypedValue()
            // Passing true follows references, so the value is the final resolved one. An
            // attribute the theme does not set gives null.
            if (context.theme.resolveAttribute(attributeResId, typedValue, true)) {
                return typedValue
            }
            return null
        }

        @JvmStatic
        fun getThemeBoolean(
            context: Context,
            attr: Int,
            defaultValue: Boolean
        ): Boolean {
            val boolValue = resolveThemeAttribute(context, attr)
            // A value of any other type falls back to defaultValue.
            if (boolValue != null && boolValue.type == TypedValue.TYPE_INT_BOOLEAN) {
                return boolValue.data != 0
            }
            return defaultValue
        }

        @JvmStatic
        fun getMinTouchTargetSize(context: Context): Int {
            val defaultMinTouchTargetSize =
                context.resources.getDimension(R.dimen.mtrl_min_touch_target_size)
            val minTouchTargetSizeValue =
                resolveThemeAttribute(context, R.attr.minTouchTargetSize)
            val minTouchTargetSize =
                if (minTouchTargetSizeValue != null && minTouchTargetSizeValue.type == TypedValue.TYPE_DIMENSION) {
                    minTouchTargetSizeValue.getDimension(context.resources.displayMetrics)
                } else defaultMinTouchTargetSize
            // The dimension is truncated, not rounded.
            return minTouchTargetSize.toInt()
        }

        @JvmStatic
        fun resolveThemeAttributeOrThrow(
            attribute: Int,
            context: Context,
            errorMessage: String
        ): TypedValue {
            return resolveThemeAttribute(context, attribute) ?: throw IllegalArgumentException(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant)."
                    .format(
                        errorMessage,
                        context.resources.getResourceName(attribute)
                    )
            )
        }

        @JvmStatic
        fun getDominantColor(bitmap: Bitmap): Int {
            return try {
                val builder = r_2(bitmap)
                builder.c = 4096
                builder.d = -1
                // A missing dominant swatch and any failure both end in the same fallback color
                // value.
                val dominantSwatch = builder.a().d
                m0.a_2.c(0.5f, dominantSwatch?.d ?: -12303292, -16777216)
            } catch (e: Throwable) {
                Log.e("BitmapUtils", "Failed to generate palette from bitmap", e)
                -12303292
            }
        }

        @JvmStatic
        fun getDominantColorValue(color: Int): Int {
            return try {
                m0.a_2.c(0.5f, color, -16777216)
            } catch (e: Throwable) {
                Log.e("BitmapUtils", "Failed to generate palette from bitmap", e)
                -12303292
            }
        }

        @JvmStatic
        fun createPlaceholderBitmap(context: Context, resId: Int): Bitmap? {
            return try {
                val dimension = context.resources
                    .getDimensionPixelSize(R.dimen.item_image_placeholder_size)

                val placeholder = y4.a_2
                    .A(context, resId, R.color.black_50)
                    .apply {
                        setBounds(0, 0, dimension, dimension)
                        alpha = 127
                    }

                // The bounds use the raw dimension, but createBitmap throws for a zero size, so
                // the bitmap is at least 1x1.
                val size = max(1, dimension)

                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also { bitmap ->
                    placeholder.draw(Canvas(bitmap))
                }
            } catch (_: OutOfMemoryError) {
                null
            } catch (_: Exception) {
                null
            }
        }

        @JvmStatic
        fun getConnectivityManager(context: Context): ConnectivityManager? {
            // Going through the application context avoids keeping an activity reachable. The
            // result is null if the service is unavailable.
            return context.applicationContext.getSystemService(ConnectivityManager::class.java)
        }

        @JvmStatic
        fun mapPrimitiveType(possiblyPrimitiveType: Any, boxPrimitive: Boolean): Any {
            // With boxing off, the input is returned untouched.
            if (!boxPrimitive) {
                return possiblyPrimitiveType
            }
            // When boxing is requested, the value must be an i9.k, or this cast throws.
            val type = possiblyPrimitiveType as i9.k
            if (type is i9.j_2) {
                val primitiveType = type.i
                if (primitiveType != null) {
                    val internalName = x9.b_2.b(primitiveType.s).d()
                    return i9.f_2.d(internalName)
                }
            }
            return type
        }

        @JvmStatic
        fun alignToStep(start: Int, endExclusive: Int, step: Int): Int {
            if (step > 0) {
                if (start < endExclusive) {
                    // Returns the largest value not past endExclusive that differs from start by a
                    // multiple of step. Example: start 0, end 10, step 3: 10 mod 3 = 1 and 0 mod 3
                    // = 0, so the difference is 1 and 9 is returned. mod() is never negative, so
                    // negative bounds work too.
                    val difference = (endExclusive.mod(step) - start.mod(step)).mod(step)
                    return endExclusive - difference
                }
            } else if (step < 0) {
                if (start > endExclusive) {
                    val positiveStep = -step
                    // Mirror case for negative steps. Example: start 10, end 0, step -3 gives a
                    // difference of 1 and returns 1 (10, 7, 4, 1).
                    val difference = (start.mod(positiveStep) - endExclusive.mod(positiveStep)).mod(positiveStep)
                    return endExclusive + difference
                }
            } else {
                throw IllegalArgumentException("Step is zero.")
            }
            // An empty range returns endExclusive unchanged. Only a zero step throws.
            return endExclusive
        }

        @JvmStatic
        fun getScrollPosition(
            itemCount: c1_2,
            orientationHelper: androidx.emoji2.text.g_2,
            startChild: View?,
            endChild: View?,
            layoutManager: q0_2,
            canUseExistingSpace: Boolean,
            reverseLayout: Boolean,
        ): Int {
            if (layoutManager.v() == 0 || itemCount.b() == 0 || startChild == null || endChild == null) {
                return 0
            }
            val minPosition = min(
                q0_2.K(startChild),
                q0_2.K(endChild)
            )
            val maxPosition = max(
                q0_2.K(startChild),
                q0_2.K(endChild)
            )
            // With reverseLayout, items are counted from the end of the adapter. Example: 100
            // items with children at positions 10..14 give 100 - 14 - 1 = 85. Otherwise the count
            // is 10.
            val itemsBefore = if (reverseLayout) max(
                0,
                itemCount.b() - maxPosition - 1
            ) else max(0, minPosition)
            // Without existing space, the result is in items rather than a scaled size.
            if (!canUseExistingSpace) {
                return itemsBefore
            }
            val laidOutArea: Int = abs(orientationHelper.d(endChild) - orientationHelper.g(startChild))
            val itemRange = abs(
                q0_2.K(startChild) - q0_2.K(endChild)
            ) + 1
            // laidOutArea is spread over the inclusive position count. Example: 500 over positions
            // 10..14 gives 100 per item, so 10 items before contribute 1000, plus the start-child
            // offset term.
            val avgSizePerRow = laidOutArea.toFloat() / itemRange
            return Math.round(itemsBefore * avgSizePerRow + (orientationHelper.m() - orientationHelper.g(startChild)))
        }

        @JvmStatic
        fun getItemSizeEstimate(
            itemCount: c1_2,
            orientationHelper: androidx.emoji2.text.g_2,
            startChild: View?,
            endChild: View?,
            layoutManager: q0_2,
            canUseExistingSpace: Boolean,
        ): Int {
            if (layoutManager.v() == 0 || itemCount.b() == 0 || startChild == null || endChild == null) {
                return 0
            }
            if (!canUseExistingSpace) {
                return itemCount.b()
            }
            // Unlike getScrollPosition, this value is not passed through abs.
            val laidOutArea: Int = orientationHelper.d(endChild) - orientationHelper.g(startChild)
            val itemRange =
                abs(q0_2.K(startChild) - q0_2.K(endChild)) + 1
            val avgSizePerRow = laidOutArea.toFloat() / itemRange
            // Example: 100 per item times 100 items gives 10000.
            return (avgSizePerRow * itemCount.b()).toInt()
        }

        @JvmStatic
        fun countItems(
            itemCount: c1_2,
            orientationHelper: androidx.emoji2.text.g_2,
            startChild: View?,
            endChild: View?,
            layoutManager: q0_2,
            smoothScrollbarEnabled: Boolean,
        ): Int {
            if (layoutManager.v() == 0 || itemCount.b() == 0 || startChild == null || endChild == null) {
                return 0
            }
            if (!smoothScrollbarEnabled) {
                // Inclusive position count. Children at 10 and 14 give 5.
                return abs(q0_2.K(startChild) - q0_2.K(endChild)) + 1
            }
            val extent = orientationHelper.d(endChild) - orientationHelper.g(startChild)
            // The measured extent is capped by orientationHelper.n().
            return min(orientationHelper.n(), extent)
        }

        @JvmStatic
        fun getCenterDistance(direction: Int, sceneArea: Rect, item: Rect): Int {
            return when (direction) {
                // A vertical move measures horizontal center offset, and a horizontal move
                // measures vertical offset. Integer division rounds each center down.
                FOCUS_UP, FOCUS_DOWN -> abs(
                    (sceneArea.left + sceneArea.width() / 2) -
                            (item.left + item.width() / 2)
                )

                FOCUS_LEFT, FOCUS_RIGHT -> abs(
                    (sceneArea.top + sceneArea.height() / 2) -
                            (item.top + item.height() / 2)
                )

                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
        }

        @JvmStatic
        fun isCallableAccessible(callable: KCallable<*>): Boolean {
            // Order matters. KMutableProperty must be tested before KProperty, and the
            // Getter/Setter accessors before KFunction, because each of those is a subtype of the
            // later case. A member that is null (no backing field, no getter) does not count as
            // inaccessible.
            when (callable) {
                is KMutableProperty<*> -> {
                    if (callable.javaField?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaGetter?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaSetter?.isAccessible == false) {
                        return false
                    }
                }

                is KProperty<*> -> {
                    if (callable.javaField?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaGetter?.isAccessible == false) {
                        return false
                    }
                }

                is KProperty.Getter<*> -> {
                    if (callable.property.javaField?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaMethod?.isAccessible == false) {
                        return false
                    }
                }

                is KMutableProperty.Setter<*> -> {
                    if (callable.property.javaField?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaMethod?.isAccessible == false) {
                        return false
                    }
                }

                is KFunction<*> -> {
                    if (callable.javaMethod?.isAccessible == false) {
                        return false
                    }
                    val defaultCallerMember = j2_2.a(callable)?.n()?.b() as? AccessibleObject
                    if (defaultCallerMember?.isAccessible == false) {
                        return false
                    }
                    if (callable.javaConstructor?.isAccessible == false) {
                        return false
                    }
                }

                else -> throw UnsupportedOperationException("Unknown callable: " + callable + " (" + callable.javaClass + ")")
            }
            return true
        }

        @JvmStatic
        fun isInDirection(direction: Int, sceneArea: Rect, other: Rect): Boolean {
            when (direction) {
                // other must start beyond the source's leading edge, and either end before the
                // source's far edge or lie entirely past the leading edge.
                FOCUS_LEFT -> return (sceneArea.right > other.right || sceneArea.left >= other.right) &&
                        sceneArea.left > other.left
                FOCUS_RIGHT -> return (sceneArea.left < other.left || sceneArea.right <= other.left) &&
                        sceneArea.right < other.right
                FOCUS_UP -> return (sceneArea.bottom > other.bottom || sceneArea.top >= other.bottom) &&
                        sceneArea.top > other.top
                FOCUS_DOWN -> return (sceneArea.top < other.top || sceneArea.bottom <= other.top) &&
                        sceneArea.bottom < other.bottom
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
        }

        @JvmStatic
        fun hasDirectionOverlap(direction: Int, srcRect: Rect, r1: Rect, r2: Rect): Boolean {
            val overlapInSrc = isOverlappingInDirection(direction, srcRect, r1)
            // r1 wins only when it overlaps the source on the cross axis and r2 does not.
            if (isOverlappingInDirection(direction, srcRect, r2) || !overlapInSrc) {
                return false
            }
            // r2 does not lie fully in the given direction
            val r2NotInDirection = when (direction) {
                FOCUS_LEFT -> srcRect.left < r2.right
                FOCUS_RIGHT -> srcRect.right > r2.left
                FOCUS_UP -> srcRect.top < r2.bottom
                FOCUS_DOWN -> srcRect.bottom > r2.top
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
            if (r2NotInDirection) {
                return true
            }
            // For horizontal moves, cross-axis overlap alone decides. Only vertical moves go on to
            // compare distances.
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                return true
            }
            val distToR1: Int = getEdgeGap(direction, srcRect, r1)
            val farEdgeDistToR2 = when (direction) {
                FOCUS_LEFT -> srcRect.left - r2.left
                FOCUS_RIGHT -> r2.right - srcRect.right
                FOCUS_UP -> srcRect.top - r2.top
                FOCUS_DOWN -> r2.bottom - srcRect.bottom
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
            // r1 wins when its gap is smaller than r2's far-edge distance. The floor of 1 lets a
            // zero gap beat a far edge of zero or less.
            return distToR1 < max(1, farEdgeDistToR2)
        }

        @JvmStatic
        fun getEdgeGap(direction: Int, sceneArea: Rect, item: Rect): Int {
            val nearEdge: Int
            val farEdge: Int
            when (direction) {
                FOCUS_LEFT -> {
                    nearEdge = sceneArea.left
                    farEdge = item.right
                }
                FOCUS_RIGHT -> {
                    nearEdge = item.left
                    farEdge = sceneArea.right
                }
                FOCUS_UP -> {
                    nearEdge = sceneArea.top
                    farEdge = item.bottom
                }
                FOCUS_DOWN -> {
                    nearEdge = item.top
                    farEdge = sceneArea.bottom
                }
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
            // Overlapping or touching rects give 0, never a negative gap.
            return max(0, nearEdge - farEdge)
        }

        @JvmStatic
        fun isOverlappingInDirection(direction: Int, sceneArea: Rect, item: Rect): Boolean {
            return when (direction) {
                // Comparisons are inclusive, so rects that only share an edge count as
                // overlapping.
                FOCUS_LEFT, FOCUS_RIGHT -> item.bottom >= sceneArea.top && item.top <= sceneArea.bottom
                FOCUS_UP, FOCUS_DOWN -> item.right >= sceneArea.left && item.left <= sceneArea.right
                else -> throw IllegalArgumentException(
                    "direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
        }

        @JvmStatic
        fun isLocalhost(host: String): Boolean {
            return host.equals("localhost", ignoreCase = true) ||
                    host.equals("127.0.0.1", ignoreCase = true) ||
                    host.equals("::1", ignoreCase = true)
        }

        @JvmStatic
        fun playTogether(animatorSet: AnimatorSet, animators: ArrayList<Animator>) {
            var totalDuration = 0L
            for (index in 0 until animators.size) {
                val animator = animators[index]
                totalDuration = max(totalDuration, animator.duration + animator.startDelay)
            }
            // Keeps the set running for the longest child animation
            val spacer: Animator = ValueAnimator.ofInt(0, 0)
            spacer.duration = totalDuration
            animators.add(0, spacer)
            animatorSet.playTogether(animators)
        }

        @JvmStatic
        fun createDefaultExecutor(isTaskExecutor: Boolean): ExecutorService {
            val threadFactory = d5.d_2(isTaskExecutor)
            return Executors.newFixedThreadPool(
                max(2, min(Runtime.getRuntime().availableProcessors() - 1, 4)),
                threadFactory
            )
        }

        @JvmStatic
        @Suppress("DEPRECATION")
        fun setLightStatusBar(window: Window, decorFitsSystemWindows: Boolean) {
            val sdkInt = Build.VERSION.SDK_INT
            // Check from the newest API level down, since each branch returns. Older levels edit
            // the decor view flags directly.
            if (sdkInt >= 35) {
                j0.b_2.f(window, decorFitsSystemWindows)
                return
            }
            if (sdkInt >= 30) {
                j0.b_2.e(window, decorFitsSystemWindows)
                return
            }
            val decorView = window.decorView
            val systemUiVisibility = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (decorFitsSystemWindows) {
                systemUiVisibility and 0x700.inv()
            } else {
                systemUiVisibility or 0x700
            }
        }

        @JvmStatic
        fun collectDescendants(kClass: KClass<*>): List<KProperty1<*, *>> {
            // Follows only the first entry of superclasses at each level, so properties from other
            // supertypes are skipped. Subclass properties come first. The walk ends at a class
            // with no supertypes.
            return generateSequence(kClass) { it.superclasses.firstOrNull() }
                .flatMap { it.declaredMemberProperties }
                .toList()
        }

        @JvmStatic
        fun <T> singletonSet(element: T): Set<T> {
            return setOf(element)
        }

        @JvmStatic
        fun findInsetsOverlay(activity: AppCompatActivity): InsetsOverlayView? {
            // Null when the current layout has no view with this id.
            return activity.findViewById(R.id.app_insets_overlay)
        }

        @JvmStatic
        fun writePreferences(preferences: Map<*, *>, editor: SharedPreferences.Editor) {
            for ((entryKey, value) in preferences) {
                // The cast is outside the try, so a non-String key aborts the whole loop.
                val key = entryKey as String
                try {
                    // Null values and unlisted types are skipped silently. Only HashSet values are
                    // stored as sets, and non-String elements are dropped. Nothing here commits or
                    // applies the editor.
                    when (value) {
                        is Int -> editor.putInt(key, value)
                        is Long -> editor.putLong(key, value)
                        is String -> editor.putString(key, value)
                        is Boolean -> editor.putBoolean(key, value)
                        is Float -> editor.putFloat(key, value)
                        is HashSet<*> -> {
                            val strings = value.mapNotNull { (if (it is String) it else null) }.toSet()
                            editor.putStringSet(key, strings)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("g", "Failed to set preference: key = $key, value = $value")
                }
            }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun setPropertyValue(obj: Any, property: KMutableProperty1<*, *>, value: String) {
            // Opened up so private members can be called through reflection.
            property.javaField?.isAccessible = true
            property.javaGetter?.isAccessible = true
            property.javaSetter?.isAccessible = true
            Objects.toString(property.returnType.classifier)
            val classifier = property.returnType.classifier
            when (classifier) {
                // Malformed numbers throw NumberFormatException to the caller.
                Int::class -> property.setter.call(obj, value.toInt())
                Long::class -> property.setter.call(obj, value.toLong())
                String::class -> property.setter.call(obj, value)
                // Any text other than "true" (case-insensitive) sets false.
                Boolean::class -> property.setter.call(obj, value.toBoolean())
                Float::class -> property.setter.call(obj, value.toFloat())
                Double::class -> property.setter.call(obj, value.toDouble())
                MpdName::class -> {
                    // An existing MpdName gets the value appended instead of being replaced. A new
                    // one is created only when the current value is null.
                    val current = property.getter.call(obj) as? MpdName
                    if (current == null) {
                        property.setter.call(obj, MpdName(value))
                    } else {
                        current.add(value)
                    }
                }
                else -> {
                    if (classifier !is KClass<*> || !classifier.java.isEnum) {
                        throw Exception("setProperty: " + classifier + ": property type not implemented")
                    }
                    // Enum constants are matched by name, ignoring case. No match throws.
                    val enumValue = classifier.java.enumConstants
                        ?.firstOrNull { (it as? Enum<*>)?.name?.equals(value, ignoreCase = true) == true }
                        ?: throw Exception("setProperty: Invalid enum value: " + value + " for " + classifier.simpleName)
                    property.setter.call(obj, enumValue)
                }
            }
        }

        @JvmStatic
        fun requirementsFromTable(table: h1_2): m9.j_2 {
            // An empty q list maps to the shared m9.j_2.b instance.
            if (table.q.size == 0) {
                return m9.j_2.b
            }
            return m9.j_2(table.q)
        }

        @JvmStatic
        fun createTypeParameterSubstitution(from: l8.f_2, to: l8.f_2): ga.g0_2 {
            from.x().size
            to.x().size
            val typeConstructors = from.x().map { (it as t0_2).j() }
            val typeProjections = to.x().map { t1.g_2.l((it as t0_2).p()) }
            // zip stops at the shorter list, so extra type parameters on either side are dropped.
            return ga.g0_2(1, typeConstructors.zip(typeProjections).toMap())
        }

        @JvmStatic
        fun getNonEmpty(set: j7.i_2): j7.i_2 {
            val backing = set.p
            backing.c()
            return if (backing.x > 0)
                set
            else
                j7.i_2.q
        }

        @JvmStatic
        fun calculateInSampleSize(
            width: Int,
            height: Int,
            reqWidth: Int,
            reqHeight: Int,
            scaleType: Int,
        ): Int {
            // Non-positive requested sizes, or an image that already fits, give 1, so the result
            // is never below 1.
            if (reqWidth < 1 || reqHeight < 1 || (height <= reqHeight && width <= reqWidth)) {
                return 1
            }
            val halfHeight = height / 2
            val halfWidth = width / 2
            var inSampleSize = 1
            // Scale types are numbered starting at 1
            when (scaleType) {
                // Type 1 first doubles while both halves still reach the request. Then it falls
                // through to the loop shared with type 2. Any other type returns 1.
                1 -> {
                    while (halfHeight / inSampleSize >= reqHeight &&
                        halfWidth / inSampleSize >= reqWidth
                    ) {
                        inSampleSize *= 2
                    }
                }
                2 -> {}
                else -> return 1
            }
            // Doubles while either half still reaches the request, so the result is always a power
            // of two. Example: 4000x3000 with a 500x500 request gives halves 2000 and 1500, which
            // step 1→2→4→8. At 8 the halves are 250 and 187, so 8 is returned and the image
            // decodes at about 500x375.
            while (halfHeight / inSampleSize >= reqHeight ||
                halfWidth / inSampleSize >= reqWidth
            ) {
                inSampleSize *= 2
            }
            return inSampleSize
        }

        @JvmStatic
        fun decodeSampledBitmapResource(
            context: Context,
            resId: Int,
            reqWidth: Int,
            reqHeight: Int,
            scaleType: Int,
        ): Bitmap? {
            val res = context.resources
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are allocated.
            BitmapFactory.decodeResource(res, resId, options)

            options.run {
                inSampleSize = calculateInSampleSize(
                    width = outWidth,
                    height = outHeight,
                    reqWidth = reqWidth,
                    reqHeight = reqHeight,
                    scaleType = scaleType
                )
                // This must be cleared, or the second decode would again return only bounds.
                inJustDecodeBounds = false
            }
            return try {
                BitmapFactory.decodeResource(res, resId, options)
            } catch (e: OutOfMemoryError) {
                Log.e(
                    "BitmapUtils",
                    "Out of memory: " +
                            " in w = ${options.outWidth}, in h = ${options.outHeight}, " +
                            "tgt w = $reqWidth, tgt h = $reqHeight, " +
                            "sample size = ${options.inSampleSize}",
                    e
                )
                return null
            }
        }

        @JvmStatic
        fun decodeSampledBitmapFile(
            file: File,
            reqWidth: Int,
            reqHeight: Int,
        ): Bitmap? {
            val path = file.absolutePath
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(path, options)

            val outWidth = options.outWidth
            val outHeight = options.outHeight
            // BitmapFactory sets outWidth/outHeight to -1 when the bounds cannot be read. Decoding
            // is still attempted, at a fixed sample size of 2.
            if (outWidth >= 0 && outHeight >= 0) {
                options.inSampleSize = calculateInSampleSize(outWidth, outHeight, reqWidth, reqHeight, 2)
                if (options.inSampleSize == 0) {
                    options.inSampleSize = 2
                }
            } else {
                Log.e("BitmapUtils", "Failed to load bounds $path")
                options.inSampleSize = 2
            }
            options.inJustDecodeBounds = false

            return try {
                BitmapFactory.decodeFile(path, options)
            } catch (e: OutOfMemoryError) {
                Log.e(
                    "BitmapUtils",
                    "Out of memory: " +
                            " in w = ${options.outWidth}, in h = ${options.outHeight}, " +
                            "tgt w = $reqWidth, tgt h = $reqHeight, sample size = ${options.inSampleSize}, " +
                            "path = ${file.absolutePath}",
                    e
                )
                return null
            }
        }

        @JvmStatic
        fun restoreStatusItem(bundle: Bundle?): AppStatusItem? {
            if (bundle == null) return null

            return try {
                val className = bundle.getString("item_class") ?: return null
                // A missing type key reads as "", which makes valueOf throw. That, like any other
                // failure, is logged and yields null.
                val messageType = StatusMessageType
                    .valueOf(bundle.getString("message_type", ""))
                val itemType = StatusItemType
                    .valueOf(bundle.getString("item_type", ""))
                val message = bundle.getString("message")
                val uniqueId = bundle.getString("uniqueId")

                // The class needs a public constructor taking (String, StatusMessageType,
                // StatusItemType, String), filled in as uniqueId, messageType, itemType, message.
                Class.forName(className)
                    .getConstructor(
                        String::class.java,
                        StatusMessageType::class.java,
                        StatusItemType::class.java,
                        String::class.java,
                    ).run {
                        newInstance(
                            uniqueId,
                            messageType,
                            itemType,
                            message,
                        ) as AppStatusItem
                    }
            } catch (e: Exception) {
                Log.e("g", "Failed to restore status item", e)
                null
            }
        }

        @JvmStatic
        fun generationalId(spec: l5.s_2): l5.k {
            return l5.k(spec.a, spec.t)
        }

        @JvmStatic
        fun currentThreadId(): Long {
            return Thread.currentThread().id
        }

        @JvmStatic
        fun lastInsertRowId(connection: SQLiteConnection): Long {
            // A zero changes() count means the last step wrote no row, so -1 is returned instead
            // of a stale rowid left by an earlier insert on this connection.
            if (changesCount(connection) == 0) {
                return -1L
            }
            // last_insert_rowid() is tracked per connection, so this must run on the same
            // connection that ran the insert, before any other insert on it.
            val statement = connection.prepare("SELECT last_insert_rowid()")
            val rowId = try {
                statement.step()
                statement.getLong(0)
            } catch (e: Throwable) {
                closeStatement(statement, e)
                throw e
            }
            closeStatement(statement, null)
            return rowId
        }

        @JvmStatic
        fun changesCount(connection: SQLiteConnection): Int {
            val statement = connection.prepare("SELECT changes()")
            val changes = try {
                statement.step()
                statement.getLong(0)
            } catch (e: Throwable) {
                closeStatement(statement, e)
                throw e
            }
            closeStatement(statement, null)
            // changes() counts rows written by the most recent INSERT, UPDATE or DELETE on this
            // connection.
            return changes.toInt()
        }

        /**
         * A null statement is ignored. Each caller closes exactly once, either in its catch block
         * with the cause or after success with null.
         */
        @JvmStatic
        fun closeStatement(statement: SQLiteStatement?, cause: Throwable?) {
            if (statement == null) {
                return
            }
            if (cause == null) {
                statement.close()
                return
            }
            // When a failure is already in flight, a failure to close is attached to it as
            // suppressed, so the original exception is the one rethrown. Without a cause, a close
            // failure propagates as is.
            try {
                statement.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }
}
