/*
 * Provides an abstract class of open hooks and abstract setters whose companion holds stateless
 * helpers: precondition checks that throw with messages built by Guava's Strings.lenientFormat,
 * search-filter creation, cache and update file handling, drawable tinting and layering, grouping
 * of list items under header rows, location-permission queries, update-check result conversion, an
 * intro dialog, and outline setting by API level. Helpers that share work call each other
 * directly. checkPositionIndex and checkPositionIndexes build their messages with
 * indexErrorMessage, getMantissaBits validates through isFiniteDouble and checkArgument,
 * concatLongArrays checks its size with checkArgumentLong, and deleteRecursively removes each
 * entry through deleteFile. No state is kept between calls; the file and permission helpers read
 * the process-wide application from MpdStandaloneApp.getApp().
 */
package app.util2

import actions.ActionContext
import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Outline
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.common.base.Strings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.common.UserAgent
import app.dispatch.MultiPurposeHolder
import error.MpdError
import app.imageloader.DialogHost
import app.result.Result
import app.startup.CheckForUpdatesData
import app.startup.UpdateFailureResult
import app.startup.UpdateResult
import app.startup.UpdateSuccessResult
import app.startup.VersionInfo
import app.ui2.MpdListAdapter
import app.ui2.MpdObjectItem
import app.ui2.RowSource
import app.ui2.TagGroupHeader
import app.ui4.MatchAllWordsFilter
import app.ui4.MatchExactFilter
import app.ui4.FilterMode
import app.ui4.SearchFilter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.json.JSONObject
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.ListItemType
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.TagTracks
import app.db.server.MpdTag
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.UUID

/**
 * Open members default to false or do nothing, so subclasses override only what they support,
 * while every abstract setter and getter must be implemented.
 */
abstract class AppUtils {
    open fun onKeyEvent(event: KeyEvent): Boolean = false
    open val isSelectable: Boolean get() = false
    open fun isActive(): Boolean = false
    open val isReady: Boolean get() = false
    open fun onReset() {}

    open fun onEntriesUpdated(context: ActionContext, updated: List<*>) {
        UserAgent.AUG
    }

    abstract fun setSearchVisible(visible: Boolean)
    abstract fun setCollapsed(collapsed: Boolean)
    abstract fun setEnabledState(enabled: Boolean)
    abstract fun setPrimaryValue(value: Int)
    abstract fun setSecondaryValue(value: Int)
    abstract fun setIcon(icon: Drawable)
    abstract fun setActivated(activated: Boolean)
    abstract fun setCheckable(checkable: Boolean)
    abstract fun setSecondaryText(text: CharSequence)
    abstract fun setAdapter(adapter: ActionContext)
    abstract fun refresh()
    abstract fun setLabel(label: String)
    abstract fun setPrimaryText(text: CharSequence)
    abstract fun getContentView(): View
    abstract fun getFlags(): Int
    abstract fun getHeight(): Int
    abstract fun getContext(): Context
    abstract fun clearSelection()
    abstract fun onError(error: Throwable)
    abstract fun handleKey(keyCode: Int, event: KeyEvent): Boolean
    abstract fun isAvailable(): Boolean
    abstract fun applyValue(value: Int)
    abstract fun setContentView(view: View)
    abstract fun setExpandedState(expanded: Boolean)

    companion object {

        // Throws NullPointerException only when reference is null; the message passes through
        // unchanged and may itself be null.
        fun checkNotNull(reference: Any?, errorMessage: String?) {
            if (reference == null) {
                throw NullPointerException(errorMessage)
            }
        }

        // Throws IllegalArgumentException with no message when expression is false.
        fun requireArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkState(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalStateException(errorMessage.toString())
            }
        }

        // Same as checkState but with no message.
        fun requireState(expression: Boolean) {
            if (!expression) {
                throw IllegalStateException()
            }
        }

        @JvmStatic
        fun createSource(line: String?, mode: FilterMode): SearchFilter {
            if (line == null || line.length == 0) {
                return SearchFilter.EMPTY
            }
            return when (mode) {
                FilterMode.Exact -> MatchExactFilter(line)
                FilterMode.AllWords -> MatchAllWordsFilter(line)
            }
        }

        // createSource under the name some callers use.
        @JvmStatic
        fun parseFilter(line: String?, mode: FilterMode): SearchFilter = createSource(line, mode)

        // Creates a uniquely named file ending in ".temp" in the app cache directory.
        // File.createTempFile throws IllegalArgumentException for a prefix shorter than three
        // characters and NullPointerException for a null prefix.
        fun createTempCacheFile(prefix: String?): File {
            val cacheDir = MpdStandaloneApp.getApp().cacheDir
            return File.createTempFile(prefix, ".temp", cacheDir)
        }

        // True when current equals other, or when current is one balanced
        // pair of parentheses whose trimmed content equals other.
        fun equalsIgnoringParentheses(current: String, other: String?): Boolean {
            if (current == other) {
                return true
            }
            if (current.length == 0) {
                return false
            }
            // depth counts unclosed '(' characters. A ')' that brings depth back to zero before
            // the last character means the first pair does not wrap the whole string, so "(a)(b)"
            // returns false at its first ')'.
            var depth = 0
            var index = 0
            while (index < current.length) {
                val ch = current[index]
                // The string must start with '(', so "a(b)" is rejected at once.
                if (index == 0 && ch != '(') {
                    return false
                }
                if (ch == '(') {
                    depth++
                } else if (ch == ')') {
                    depth--
                    if (depth == 0 && index != current.length - 1) {
                        return false
                    }
                }
                index++
            }
            // Unbalanced input such as "((a)" ends with depth 1 and is rejected.
            if (depth != 0) {
                return false
            }
            // Drops the outer pair, so "( abc )" against "abc" trims " abc " to "abc" and matches,
            // and "()" matches the empty string. A null other never matches here.
            val inner = current.substring(1, current.length - 1)
            return inner.trim() == other
        }

        // Only called after a bound check has failed, so a non-negative index with a non-negative
        // size is taken to mean index > size. For example, ("index", 5, 3) gives "index (5) must
        // not be greater than size (3)". A negative size throws IllegalArgumentException instead
        // of returning a message.
        fun indexErrorMessage(desc: String, index: Int, size: Int): String {
            if (index < 0) {
                return Strings.lenientFormat("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else { // index > size
                return Strings.lenientFormat(
                    "%s (%s) must not be greater than size (%s)",
                    desc,
                    index,
                    size
                )
            }
        }

        // Positions run from 0 to size inclusive, so index == size passes as the spot after the
        // last element, unlike checkElementIndex.
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(indexErrorMessage("index", index, size))
            }
        }

        // Wraps failReason in an MpdError built with the fixed code 3 and returns it as a Result.
        fun failure(failReason: String): Result {
            return Result(MpdError(failReason, 3))
        }

        fun tintDrawable(
            drawable: Drawable?,
            tint: ColorStateList?,
            tintMode: PorterDuff.Mode?
        ): Drawable? {
            // A null drawable returns null at once. With a null tint the drawable comes back
            // untouched and tintMode is ignored.
            var drawable: Drawable? = drawable ?: return null
            if (tint != null) {
                // mutate() gives the drawable its own state, so setting the tint does not also
                // recolor other drawables loaded from the same resource.
                drawable = drawable!!.mutate()
                drawable.setTintList(tint)
                if (tintMode != null) {
                    drawable.setTintMode(tintMode)
                }
            }
            return drawable
        }


        // Folds the high 32 bits into the low 32 bits and truncates, the same result as
        // Long.hashCode. For example, 0x100000001 gives 1 xor 1 in the low word and hashes to 0.
        fun hashLong(value: Long): Int {
            return (value xor (value ushr 32)).toInt()
        }

        // Math.getExponent returns MAX_EXPONENT + 1 for NaN and both infinities, so only those
        // fail. Zero and subnormal values report -1023 and pass.
        fun isFiniteDouble(value: Double): Boolean {
            return Math.getExponent(value) <= java.lang.Double.MAX_EXPONENT
        }

        // Returns the 53-bit significand as a long. For 1.0 the stored bits are zero and the
        // exponent is 0, so the result is 0x10000000000000, which is 2^52.
        fun getMantissaBits(value: Double): Long {
            checkArgument("not a normal value", isFiniteDouble(value))
            val exponent = Math.getExponent(value)
            val bits = value.toRawBits()
            // The mask keeps the low 52 stored fraction bits and drops the sign and exponent.
            val rawMantissa = bits and 0xfffffffffffffL
            // special case numbers smaller than MIN_NORMAL
            return if (exponent == -1023) {
                rawMantissa shl 1
            } else {
                // Normal values get the implicit leading 1 put back at bit 52.
                rawMantissa or 0x10000000000000L
            }
        }




        fun concatLongArrays(vararg arrays: LongArray?): LongArray {
            // Lengths are summed in a Long so that a total above Int.MAX_VALUE can be detected. A
            // null array in the vararg throws NullPointerException through !!.
            var length: Long = 0
            for (a in arrays) {
                length += a!!.size.toLong()
            }
            // toInt truncates, so the check below fails exactly when the total does not fit in an
            // Int, and it reports the full long length.
            val size = length.toInt()
            checkArgumentLong(
                (length == size.toLong()),
                "the total number of elements (%s) in the arrays must fit in an int", length
            )
            // Arrays are copied in argument order, so [1, 2] and [3] give [1, 2, 3]. No arguments
            // give an empty array.
            val result = LongArray(size)
            var pos = 0
            for (a in arrays) {
                System.arraycopy(a, 0, result, pos, a!!.size)
                pos += a.size
            }
            return result
        }

        // Reads the type's listTitleRes string. getLabelText below uses titleRes instead, so the
        // two can return different text for the same type.
        fun getLabel(type: ListItemType, context: Context): String{
            return context.getString(type.listTitleRes)
        }

        @JvmStatic
        fun getLabelText(type: ListItemType, context: Context): String{
            return context.getString(type.titleRes)
        }

        fun setTint(drawable: Drawable, color: Int) {
            drawable.setTint(color)
        }

        // Unlike the overloads below, the message is used as-is and is not a template. A null
        // message becomes "null".
        fun checkArgument(errorMessage: String?, expression: Boolean) {
            if (!expression) throw IllegalArgumentException(errorMessage.toString())
        }

        // lenientFormat replaces each %s in order and appends extra arguments in square brackets
        // instead of failing. The message is built only when the check fails.
        fun checkArgumentFormat(errorMessageTemplate: String?, expression: Boolean, errorMessageArgs: Int) {
            if (!expression) throw IllegalArgumentException(
                Strings.lenientFormat(
                    errorMessageTemplate,
                    errorMessageArgs
                )
            )
        }

        // Behaves like the other checkArgument overloads and differs only in the types of its two
        // message arguments.
        fun checkArgumentCompare(
            expression: Boolean,
            errorMessageTemplate: String?,
            errorMessageArg1: Any?,
            errorMessageArg2: Comparable<*>?
        ) {
            if (!expression) throw IllegalArgumentException(
                Strings.lenientFormat(
                    errorMessageTemplate,
                    errorMessageArg1, errorMessageArg2
                )
            )
        }

        fun checkArgumentLongs(
            expression: Boolean,
            errorMessageTemplate: String?,
            errorMessageArg1: Long,
            errorMessageArg2: Long
        ) {
            if (!expression) throw IllegalArgumentException(
                Strings.lenientFormat(
                    errorMessageTemplate,
                    errorMessageArg1, errorMessageArg2
                )
            )
        }

        fun checkArgumentObject(expression: Boolean, errorMessageTemplate: String?, errorMessageArgs: Any?) {
            if (!expression) throw IllegalArgumentException(
                Strings.lenientFormat(
                    errorMessageTemplate,
                    errorMessageArgs
                )
            )
        }

        fun checkArgumentInts(
            expression: Boolean,
            errorMessageTemplate: String?,
            errorMessageArg1: Int,
            errorMessageArg2: Int
        ) {
            if (!expression) throw IllegalArgumentException(
                Strings.lenientFormat(
                    errorMessageTemplate,
                    errorMessageArg1, errorMessageArg2
                )
            )
        }

        // concatLongArrays uses this overload to report a total length that overflows an Int.
        fun checkArgumentLong(expression: Boolean, errorMessageTemplate: String?, errorMessageArg: Long) {
            if (!expression) throw IllegalArgumentException(
                Strings.lenientFormat(
                    errorMessageTemplate,
                    errorMessageArg
                )
            )
        }

        // Valid indices run from 0 to size - 1. For example, index 3 with size 3 fails with "index
        // (3) must be less than size (3)".
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                val desc: String
                // A negative index is reported first, even when size is negative too.
                if (index < 0) {
                    desc = Strings.lenientFormat("%s (%s) must not be negative", "index", index)
                } else {
                    if (size < 0)
                        // A negative size with a non-negative index throws
                        // IllegalArgumentException rather than IndexOutOfBoundsException.
                        throw IllegalArgumentException("negative size: $size")
                    desc = Strings.lenientFormat(
                        "%s (%s) must be less than size (%s)",
                        "index",
                        index,
                        size
                    )
                }
                throw IndexOutOfBoundsException(desc)
            }
        }

        // Passes when 0 <= start <= end <= size. On failure the message blames the start index
        // first, then the end index, then their order. For example, start 2, end 1, size 5 gives
        // "end index (1) must not be less than start index (2)".
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                val badIndex: String?
                if (start < 0 || start > size) badIndex =
                    indexErrorMessage("start index", start, size)
                else if (end < 0 || end > size) badIndex = indexErrorMessage("end index", end, size)
                else badIndex = Strings.lenientFormat(
                    "end index (%s) must not be less than start index (%s)",
                    end, start
                )
                throw IndexOutOfBoundsException(badIndex)
            }
        }

        // Range bounds are checked before range order, so (3, 2, 5) throws
        // IllegalArgumentException while (3, 2, 1) throws IndexOutOfBoundsException because
        // toIndex exceeds size.
        fun checkFromToIndex(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        // Never modifies the input array. It returns that same array when state_checked is already
        // found before the first 0 entry.
        fun addCheckedState(states: IntArray): IntArray {
            for (i in states.indices) {
                val state = states[i]
                if (state == android.R.attr.state_checked) {
                    return states
                }
                // A 0 entry counts as a free slot. [a, 0, 0] becomes a copy holding [a,
                // state_checked, 0].
                if (state == 0) {
                    val copy = states.clone()
                    copy[i] = android.R.attr.state_checked
                    return copy
                }
            }
            // With no free slot the array grows by one, so [a, b] becomes [a, b, state_checked].
            val copy = Arrays.copyOf(states, states.size + 1)
            copy[states.size] = android.R.attr.state_checked
            return copy
        }

        // A ColorDrawable becomes a single-color list. ColorStateListDrawable exists only from API
        // 29, hence the version gate. Any other drawable, including null, yields null.
        fun getColorFromDrawable(drawable: Drawable?): ColorStateList? {
            if (drawable is ColorDrawable) {
                return ColorStateList.valueOf(drawable.color)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (drawable is ColorStateListDrawable) {
                    return drawable.getColorStateList()
                }
            }
            return null
        }

        fun mergeDrawables(
            base: Drawable?,
            overlay: Drawable?,
            baseWidth: Int,
            baseHeight: Int
        ): Drawable? {
            // When either drawable is null the other is returned as-is, with no layering.
            if (base == null) return overlay
            if (overlay == null) return base
            var baseWidth = baseWidth
            var baseHeight = baseHeight
            // A size of -1 means no size was requested. The overlay's intrinsic size is used
            // first, then the base's, and either can itself be -1 for drawables without an
            // intrinsic size.
            if (baseWidth == -1) {
                baseWidth = overlay.intrinsicWidth
                if (baseWidth == -1) baseWidth = base.intrinsicWidth
            }
            if (baseHeight == -1) {
                baseHeight = overlay.intrinsicHeight
                if (baseHeight == -1) baseHeight = base.intrinsicHeight
            }
            // A requested size larger than the base is shrunk to fit inside it while keeping the
            // requested aspect ratio. With a 100x50 base, 400x100 (ratio 4) becomes 100x25, and
            // 200x200 (ratio 1) becomes 50x50.
            if (baseWidth > base.intrinsicWidth || baseHeight > base.intrinsicHeight) {
                val requestedRatio = baseWidth.toFloat() / baseHeight
                val currentRatio =
                    base.intrinsicWidth.toFloat() / base.intrinsicHeight
                if (requestedRatio >= currentRatio) {
                    baseWidth = base.intrinsicWidth
                    baseHeight = (baseWidth.toFloat() / requestedRatio).toInt()
                } else {
                    baseHeight = base.intrinsicHeight
                    baseWidth = (baseHeight.toFloat() * requestedRatio).toInt()
                }
            }
            // The base is layer 0 and the overlay is layer 1. Only the overlay gets the computed
            // size and is centered over the base.
            val layerDrawable =
                LayerDrawable(arrayOf<Drawable?>(base, overlay))
            layerDrawable.setLayerSize(1, baseWidth, baseHeight)
            layerDrawable.setLayerGravity(1, Gravity.CENTER)
            return layerDrawable
        }

        @JvmStatic
        fun groupItems(
            app: MpdListAdapter,
            listItems: MutableList<MpdObject?>,
            itemsGroupState: DialogHost,
            groupTag: MpdTag?,
            sortComparator: Comparator<in MpdObject?>?,
            expandedCollapsedState: Boolean
        ): Pair<MutableList<RowSource?>, MutableList<TagGroupHeader?>> {
            // These capacities are only size estimates that leave room for header rows. The lists
            // grow past them as needed.
            val out: MutableList<RowSource?> = ArrayList((listItems.size * 1.1).toInt())
            val headers: MutableList<TagGroupHeader?> = ArrayList(listItems.size / 5)
            if (groupTag == null) {
                if (sortComparator != null) {
                    Collections.sort(listItems, sortComparator)
                }
                for (`object` in listItems) {
                    out.add(MpdObjectItem(`object`))
                }
            } else {
                // Groups are formed from runs of consecutive items with equal tag values. Input
                // that is not already ordered by that value produces a separate header for each
                // run.
                val children = ArrayList<MpdObject?>()

                var parentLabel: TagGroupHeader? = null
                for (next in listItems) {
                    val tracks: TagTracks?
                    if (next is TagTracks) {
                        tracks = next
                    } else {
                        tracks = null
                    }
                    if (tracks == null) {
                        continue
                    }
                    // When extraParams or the key is missing, the group is null. TextUtils.equals
                    // treats two nulls as equal, so consecutive items without the value share one
                    // header with a null label.
                    val group: String? = tracks.extraParams?.get(groupTag.name)
                    // A change of group closes the previous one. Its children are sorted only
                    // within the group. When itemsGroupState.wasHeldOut returns true, they are passed to
                    // the header through setChildren and not added to out. Otherwise they become
                    // rows after the header, and the header is marked collapsed with its count.
                    if (parentLabel == null || !TextUtils.equals(group, parentLabel.label)) {
                        if (parentLabel != null) {
                            if (sortComparator != null) {
                                Collections.sort(children, sortComparator)
                            }
                            if (itemsGroupState.wasHeldOut(parentLabel, expandedCollapsedState)) {
                                parentLabel.setChildren(children)
                            } else {
                                var k = 0
                                while (k < children.size) {
                                    // Each row records its header and its position k within the
                                    // sorted group. For groups A, A, B, none held out, the result
                                    // is out = [hA, a1, a2, hB, b1] and hA.count = 2.
                                    out.add(MpdObjectItem(children[k], parentLabel, k))
                                    k++
                                }
                                parentLabel.count = children.size
                                parentLabel.heldOut = false
                            }
                            children.clear()
                        }
                        // The new header goes into out before any of its children, which keeps
                        // each header above its own rows.
                        parentLabel = TagGroupHeader(app, group, groupTag)
                        headers.add(parentLabel)
                        out.add(parentLabel)
                    }
                    children.add(next)
                }
                // The loop closes a group only when the next group starts, so the last open group
                // is finished here by the same steps.
                if (parentLabel != null) {
                    if (sortComparator != null) {
                        Collections.sort(children, sortComparator)
                    }
                    if (itemsGroupState.wasHeldOut(parentLabel, expandedCollapsedState)) {
                        parentLabel.setChildren(children)
                    } else {
                        var child = 0
                        for (`object` in children) {
                            out.add(MpdObjectItem(`object`, parentLabel, child++))
                        }
                        parentLabel.count = children.size
                        parentLabel.heldOut = false
                    }
                    children.clear()
                }
            }
            return Pair(out, headers)
        }

        // listFiles returns null when dir is not a directory or cannot be read, and then nothing
        // is deleted and the result is false.
        fun deleteRecursively(dir: File): Boolean {
            var result = true
            val children = dir.listFiles()
            if (children == null) return false
            // Contents are removed before the directory itself because File.delete fails on a
            // non-empty directory. Entries that are neither files nor directories are left in
            // place.
            for (child in children) {
                if (child.isFile()) {
                    // The non-short-circuit `and` keeps deleting after a failure, so one stuck
                    // file still leaves the rest removed and makes the whole call return false.
                    result = result and deleteFile(child)
                } else if (child.isDirectory()) {
                    result = result and deleteRecursively(child)
                }
            }
            // The directory delete always runs, even when a child failed.
            result = deleteFile(dir) and result
            return result
        }


        // A null file gives false. An exception thrown by delete(), such as SecurityException, is
        // logged and also gives false.
        fun deleteFile(file: File?): Boolean {
            if (file == null) return false
            try {
                return file.delete().also { UserAgent.AUG }
            } catch (e: Exception) {
                Log.e("deleteFile", "failed " + file.getAbsolutePath(), e)
                return false
            }
        }


        @JvmStatic
        fun getMissingLocationPermissions(): Array<String?> {
            val missingpermissions: MutableList<String?> = ArrayList()
            if (ContextCompat.checkSelfPermission(
                    MpdStandaloneApp.getApp(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                missingpermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            if (ContextCompat.checkSelfPermission(
                    MpdStandaloneApp.getApp(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                missingpermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            return missingpermissions.toTypedArray<String?>()
        }

        @JvmStatic
        fun hasLocationPermission(): Boolean {
            val permission1: Int
            val permission2: Int
            val c = MpdStandaloneApp.getApp().applicationContext
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                permission1 =
                    ContextCompat.checkSelfPermission(
                        c,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                if (permission1 != PackageManager.PERMISSION_GRANTED) return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permission2 =
                    ContextCompat.checkSelfPermission(
                        c,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                if (permission2 != PackageManager.PERMISSION_GRANTED) return false
            }
            return true
        }



        fun walkParentsForHint(info: EditorInfo, connection: InputConnection?, view: TextView) {
            if (connection != null && info.hintText == null) {
                var parent: ViewParent? = view.parent
                while (parent is View) {
                    parent = parent.parent
                }
            }
        }




        // checkTime is passed through to either result.
        fun toVersionResult(info: CheckForUpdatesData): UpdateResult {
            val stamp = info.checkTime
            if (info.success) {
                var versionInfo: VersionInfo? = null
                if (info.versionInfo != null) {
                    // A parse failure is only logged, so the result still reports success but with
                    // a null versionInfo.
                    try {
                        val jVersionInfo = JSONObject(info.versionInfo!!)
                        versionInfo = VersionInfo(jVersionInfo)
                    } catch (e: Throwable) {
                        Log.e("x", "failed to parse version info", e)
                    }
                }
                return UpdateSuccessResult(stamp, versionInfo)
            } else {
                // A null failReason is replaced with "unknown error".
                return UpdateFailureResult(stamp, info.failReason ?: "unknown error")
            }
        }

        @JvmStatic
        fun showIntroDialog(context: Context, action: Runnable): AlertDialog {
            val builder = MaterialAlertDialogBuilder(context)
            builder.setTitle(R.string.rb_intro_dialog_title)
            builder.setIcon(R.drawable.ic_status_info)
            builder.setView(R.layout.rb_confirmation_dialog)
            // Only the accept button runs action. The decline listener is empty, so that button
            // only closes the dialog.
            builder.setPositiveButton(R.string.rb_intro_accept,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    action.run()
                })
            builder.setNegativeButton(R.string.rb_intro_decline,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> })
            // The header step runs on the builder before show(), which creates the dialog and
            // returns it already displayed.
            val dialog = app.dialogs.DialogHeader(builder)
            dialog.titleRes = R.string.rb_intro_dialog_title
            dialog.apply()
            return builder.show()
        }

        // A null stream is ignored and IOException from close is swallowed. Other exceptions still
        // propagate.
        fun closeQuietly(f: InputStream?) {
            if (f == null) return
            try {
                f.close()
            } catch (ignored: IOException) {
            }
        }

        @JvmStatic
        fun getUpdateFile(appContext: Context, versionInfo: VersionInfo): File {
            var noBackupFilesDir =
                appContext.getNoBackupFilesDir().toString()
            noBackupFilesDir += "/updates/"
            val updateDir =
                File(noBackupFilesDir)
            val versionCode = versionInfo.versionCode
            val channel = versionInfo.channel
            val sha256 = versionInfo.sha256
            val updateFileName =
                "MAFA_" + versionCode + "_" + channel + "_" + sha256 + ".apk"
            noBackupFilesDir =
                updateDir.toString() + "/" + updateFileName
            return File(noBackupFilesDir)
        }


        // From API 30, setPath accepts any path shape. On API 29, setConvexPath may throw for a
        // non-convex path. Below that, only paths that report isConvex are applied, and other
        // paths leave the outline as it was.
        fun setOutlinePath(outline: Outline, path: Path) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outline.setPath(path)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    outline.setConvexPath(path)
                } catch (e: IllegalArgumentException) {
                    // path rejected; outline is left unchanged
                }
            } else if (path.isConvex) {
                outline.setConvexPath(path)
            }
        }
    }
}
