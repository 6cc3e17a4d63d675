/*
 * Runs SQL inserts and bundles unrelated Android helpers for themes, colours, bitmaps,
 * preferences, animations and status items. A subclass supplies the SQL text through createQuery
 * and fills a prepared statement for one entity through bind. Each insert method prepares one
 * statement, binds and steps it per non-null entity, and closes it through closeStatement. The
 * id-returning variants then ask lastInsertRowId, which checks changesCount first. The two decode
 * helpers share calculateInSampleSize: a bounds-only pass fills the image size, then a second pass
 * decodes with the computed sample size.
 */
package app.core.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Window
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.palette.graphics.Palette
import app.theme.ThemeSupport
import androidx.appcompat.app.AppCompatActivity
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import java.io.File
import kotlin.math.max
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.view.InsetsOverlayView
import app.status.AppStatusItem
import app.status.StatusItemType
import app.status.StatusMessageType

/**
 * Subclasses decide the SQL and the parameter values; kind only changes what toString returns.
 */
abstract class BaseDao(@JvmField val kind: Int) {

    /**
     * The Boolean is ignored: any value passed gives kind 3.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(useDefaultKind: Boolean) : this(3)

    /**
     * Read only by toString, and only when kind is 19.
     */
    abstract fun describe(): String

    /**
     * Called once per non-null entity on a statement that may already have run for an earlier
     * entity; a SQLite reset keeps earlier bindings, so every parameter should be set here.
     */
    abstract fun bind(statement: SQLiteStatement, entity: Any)

    /**
     * Called once per insert call, so a new statement is prepared each time.
     */
    abstract fun createQuery(): String

    /**
     * A null entity returns before any statement is prepared, so nothing is written and no SQL
     * runs.
     */
    fun insert(connection: SQLiteConnection, entity: Any?) {
        if (entity == null) {
            return
        }
        val statement = connection.prepare(createQuery())
        try {
            bind(statement, entity)
            statement.step()
        } catch (e: Throwable) {
            // With a cause, a failure while closing is attached as suppressed, so the bind or step
            // exception is the one rethrown.
            closeStatement(statement, e)
            throw e
        }
        // Kept outside the try so that a close failure after a good insert propagates as its own
        // exception.
        closeStatement(statement, null)
    }

    /**
     * Returns -1 for a null entity, and also when the step changed no rows, because
     * lastInsertRowId checks changes() first.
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
        // Called after the statement is closed; changes() and last_insert_rowid() belong to the
        // connection, so they still report this insert.
        return lastInsertRowId(connection)
    }

    /**
     * A null collection gives an empty array. Each null element gives -1 at its own index, so the
     * result lines up with the input order: [a, null, b] yields [id of a, -1, id of b].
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
                    // Reset lets the same prepared statement run again for the next entity. The
                    // row id is read after the reset, which does not change what changes() reports
                    // for the step just done.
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
     * Works like the array variant but takes a non-null list and collects ids into a read-only
     * list. A null element still adds -1 so that positions match.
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
                        // Skips the -1 entry that is meant only for null elements.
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

    /**
     * Only kind 19 uses the subclass description; every other kind falls back to the default
     * Object form.
     */
    override fun toString(): String {
        return when (kind) {
            19 -> describe()
            else -> super.toString()
        }
    }

    companion object {

        const val NONE = 0











        /**
         * Returns a new TypedValue on each call, or null when the theme does not define the
         * attribute; the true flag makes references resolve to their final value.
         */
        @JvmStatic
        fun resolveThemeAttribute(context: Context, attributeResId: Int): TypedValue? {
            val typedValue = TypedValue()
            if (context.theme.resolveAttribute(attributeResId, typedValue, true)) {
                return typedValue
            }
            return null
        }

        /**
         * Falls back to defaultValue when the attribute is missing or is not a boolean; any
         * non-zero data counts as true.
         */
        @JvmStatic
        fun getThemeBoolean(
            context: Context,
            attr: Int,
            defaultValue: Boolean
        ): Boolean {
            val boolValue = resolveThemeAttribute(context, attr)
            if (boolValue != null && boolValue.type == TypedValue.TYPE_INT_BOOLEAN) {
                return boolValue.data != 0
            }
            return defaultValue
        }

        /**
         * Uses the theme value only if it is a dimension, otherwise the library dimen. toInt
         * truncates, so 47.9 px becomes 47.
         */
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
            return minTouchTargetSize.toInt()
        }

        /**
         * The argument order differs from resolveThemeAttribute (attribute first). The exception
         * message puts errorMessage in the first slot and the attribute's resource name in the
         * second.
         */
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
                // The whole bitmap is read, with up to 4096 colours. A missing dominant swatch and
                // any failure both end in the same fallback color value.
                val dominantSwatch = Palette.from(bitmap).maximumColorCount(4096).resizeBitmapArea(-1)
                    .generate().dominantSwatch
                // Each channel ends halfway between the swatch colour and the fixed colour
                // -16777216. Without a dominant swatch, the fallback -12303292 is blended the same
                // way.
                ColorUtils.blendARGB(dominantSwatch?.rgb ?: -12303292, -16777216, 0.5f)
            } catch (e: Throwable) {
                Log.e("BitmapUtils", "Failed to generate palette from bitmap", e)
                -12303292
            }
        }

        /**
         * Does the same halfway blend as getDominantColor, but on a given colour, with no palette
         * step. It shares the same fallback value.
         */
        @JvmStatic
        fun getDominantColorValue(color: Int): Int {
            return try {
                ColorUtils.blendARGB(color, -16777216, 0.5f)
            } catch (e: Throwable) {
                Log.e("BitmapUtils", "Failed to generate palette from bitmap", e)
                -12303292
            }
        }

        /**
         * Returns null instead of throwing on any Exception or on OutOfMemoryError, for example
         * when the resource cannot be loaded.
         */
        @JvmStatic
        fun createPlaceholderBitmap(context: Context, resId: Int): Bitmap? {
            return try {
                val dimension = context.resources
                    .getDimensionPixelSize(R.dimen.item_image_placeholder_size)

                val placeholder = ThemeSupport
                    .tintedDrawable(context, resId, R.color.black_50)
                    .apply {
                        setBounds(0, 0, dimension, dimension)
                        // 127 out of 255 draws the tinted drawable at about half opacity.
                        alpha = 127
                    }

                // Bitmap.createBitmap rejects a zero width or height, so at least a 1x1 bitmap is
                // requested even if the dimen resolves to 0.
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
            // Goes through the application context; the result is null if the service is not
            // available.
            return context.applicationContext.getSystemService(ConnectivityManager::class.java)
        }


        /**
         * Returns the last value reached by stepping from start toward endExclusive, and
         * endExclusive itself is returned when it is on the step grid. For start 0, end 10, step
         * 3: 10 mod 3 = 1, 0 mod 3 = 0, so the difference is 1 and the result is 9. For start 10,
         * end 0, step -3: the result is 1, reached through 10, 7 and 4. An empty direction returns
         * endExclusive unchanged; a zero step throws.
         */
        @JvmStatic
        fun alignToStep(start: Int, endExclusive: Int, step: Int): Int {
            if (step > 0) {
                if (start < endExclusive) {
                    // mod always returns a non-negative value for a positive divisor, so negative
                    // inputs work: start -5, end 3, step 4 gives a difference of 0 and a result of
                    // 3.
                    val difference = (endExclusive.mod(step) - start.mod(step)).mod(step)
                    return endExclusive - difference
                }
            } else if (step < 0) {
                if (start > endExclusive) {
                    val positiveStep = -step
                    val difference = (start.mod(positiveStep) - endExclusive.mod(positiveStep)).mod(positiveStep)
                    return endExclusive + difference
                }
            } else {
                throw IllegalArgumentException("Step is zero.")
            }
            return endExclusive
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
            // The span of each child is its duration plus its start delay. With children of 300 ms
            // after a 100 ms delay and 500 ms with no delay, the span is 500.
            for (index in 0 until animators.size) {
                val animator = animators[index]
                totalDuration = max(totalDuration, animator.duration + animator.startDelay)
            }
            // Keeps the set running for the longest child animation
            val spacer: Animator = ValueAnimator.ofInt(0, 0)
            spacer.duration = totalDuration
            // This changes the caller's list: it grows by one, with the spacer at index 0.
            animators.add(0, spacer)
            animatorSet.playTogether(animators)
        }


        @JvmStatic
        @Suppress("DEPRECATION")
        fun setLightStatusBar(window: Window, decorFitsSystemWindows: Boolean) {
            val sdkInt = Build.VERSION.SDK_INT
            // From API 30 on, the flag goes to WindowCompat and the visibility bits are not
            // touched.
            if (sdkInt >= 30) {
                WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
                return
            }
            val decorView = window.decorView
            val systemUiVisibility = decorView.systemUiVisibility
            // Only the 0x700 bits change: true clears them and false sets them, and all other
            // visibility flags are kept.
            decorView.systemUiVisibility = if (decorFitsSystemWindows) {
                systemUiVisibility and 0x700.inv()
            } else {
                systemUiVisibility or 0x700
            }
        }


        @JvmStatic
        fun <T> singletonSet(element: T): Set<T> {
            return setOf(element)
        }

        @JvmStatic
        internal fun findInsetsOverlay(activity: AppCompatActivity): InsetsOverlayView? {
            // Returns null when the current layout has no view with this id.
            return activity.findViewById(R.id.app_insets_overlay)
        }

        @JvmStatic
        fun writePreferences(preferences: Map<*, *>, editor: SharedPreferences.Editor) {
            // Nothing is committed here; the caller must apply or commit the editor. Value types
            // not listed below are skipped without a log.
            for ((entryKey, value) in preferences) {
                // The cast is outside the try, so a key that is not a String or is null throws and
                // stops the loop for the remaining entries.
                val key = entryKey as String
                try {
                    when (value) {
                        is Int -> editor.putInt(key, value)
                        is Long -> editor.putLong(key, value)
                        is String -> editor.putString(key, value)
                        is Boolean -> editor.putBoolean(key, value)
                        is Float -> editor.putFloat(key, value)
                        is HashSet<*> -> {
                            // Non-String elements are dropped from the set. A Set that is not a
                            // HashSet or a subclass of it matches no branch and is skipped.
                            val strings = value.mapNotNull { (if (it is String) it else null) }.toSet()
                            editor.putStringSet(key, strings)
                        }
                    }
                } catch (e: Exception) {
                    // The failure is logged and the loop continues with the next entry.
                    Log.e("g", "Failed to set preference: key = $key, value = $value")
                }
            }
        }





        /**
         * Returns a power of two. It returns 1 when a requested size is below 1, when the image
         * already fits, or for any scale type other than 1 or 2.
         */
        @JvmStatic
        fun calculateInSampleSize(
            width: Int,
            height: Int,
            reqWidth: Int,
            reqHeight: Int,
            scaleType: Int,
        ): Int {
            if (reqWidth < 1 || reqHeight < 1 || (height <= reqHeight && width <= reqWidth)) {
                return 1
            }
            val halfHeight = height / 2
            val halfWidth = width / 2
            var inSampleSize = 1
            // Scale types are numbered starting at 1
            when (scaleType) {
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
            // Both scale types end here, doubling while either half-size divided by the sample
            // size is still at least the requested size. For a 4000x3000 image and a 500x500
            // request, the halves are 2000 and 1500; sizes 1, 2 and 4 pass (1500/4 = 375, but
            // 2000/4 = 500), and at 8 both fall below, so the result is 8 and the decode is
            // 500x375.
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
            // This bounds-only decode allocates no pixels; it fills outWidth and outHeight, or
            // leaves them at -1 on failure, which makes calculateInSampleSize return 1.
            BitmapFactory.decodeResource(res, resId, options)

            options.run {
                inSampleSize = calculateInSampleSize(
                    width = outWidth,
                    height = outHeight,
                    reqWidth = reqWidth,
                    reqHeight = reqHeight,
                    scaleType = scaleType
                )
                // Without this reset, the second decode would again return only bounds and no
                // bitmap.
                inJustDecodeBounds = false
            }
            return try {
                // Can still return null if BitmapFactory cannot decode the resource; only
                // OutOfMemoryError is caught.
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
            if (outWidth >= 0 && outHeight >= 0) {
                // Always uses scale type 2, so the width and height requests are handled as in the
                // either-dimension loop.
                options.inSampleSize = calculateInSampleSize(outWidth, outHeight, reqWidth, reqHeight, 2)
                if (options.inSampleSize == 0) {
                    options.inSampleSize = 2
                }
            } else {
                Log.e("BitmapUtils", "Failed to load bounds $path")
                // If the bounds cannot be read, the decode still runs, with a sample size of 2 at
                // the unknown size.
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
                // A missing item_class returns null at once. A missing message_type or item_type
                // reaches valueOf as an empty string, which throws and is caught below.
                val className = bundle.getString("item_class") ?: return null
                val messageType = StatusMessageType
                    .valueOf(bundle.getString("message_type", ""))
                val itemType = StatusItemType
                    .valueOf(bundle.getString("item_type", ""))
                val message = bundle.getString("message")
                val uniqueId = bundle.getString("uniqueId")

                // The named class needs a public constructor taking (String, StatusMessageType,
                // StatusItemType, String), filled as uniqueId, messageType, itemType, message. A
                // class that is not an AppStatusItem fails the cast and also ends in null.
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
        fun currentThreadId(): Long {
            return Thread.currentThread().id
        }

        @JvmStatic
        fun lastInsertRowId(connection: SQLiteConnection): Long {
            // last_insert_rowid() keeps the id of the last successful insert on the connection, so
            // without this check a statement that changed no rows would report an older row's id.
            if (changesCount(connection) == 0) {
                return -1L
            }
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
            // Reports the rows changed by the most recent completed INSERT, UPDATE or DELETE on
            // this connection; a SELECT such as this one does not reset it.
            val statement = connection.prepare("SELECT changes()")
            val changes = try {
                statement.step()
                statement.getLong(0)
            } catch (e: Throwable) {
                closeStatement(statement, e)
                throw e
            }
            closeStatement(statement, null)
            // SQLite returns the count as a 64-bit value, and here it is narrowed to Int.
            return changes.toInt()
        }

        @JvmStatic
        fun closeStatement(statement: SQLiteStatement?, cause: Throwable?) {
            if (statement == null) {
                return
            }
            if (cause == null) {
                statement.close()
                return
            }
            try {
                statement.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }
}
