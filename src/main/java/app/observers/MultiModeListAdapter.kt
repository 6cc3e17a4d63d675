/*
 * Supplies list rows for three different lists, picked by the constructor used: a quick-links
 * drop-down fed by a QuickLinksPopup, a single-choice list of album grouping modes, and a list of
 * recent searches. The three untyped fields hold different types in each mode, so every override
 * first branches on mMode and casts them accordingly. In links mode the row list arrives later
 * through mData, and an empty list shows one placeholder row whose text follows the popup's load
 * state. In recent mode the rows live in mOwner and remove clicks go to the callback held in
 * mData.
 */
package app.observers

import app.ui2.FixedDrawableImageGetter
import android.content.Context
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import app.callbacks.DispatchCallback
import app.config.AlbumsGroupMode
import app.db.server.MpdUris
import app.ui.ListItemPart
import app.ui.MpdObjectViewContext
import app.ui4.FilterMode
import app.ui4.SpanTagHandler
import app.util3.AppUtils as AppUtils3
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.MpdObjectViewBinder
import software.pelvivia.android.mpd.data.Player
import app.db.server.MpdTag
import software.pelvivia.android.mpd.server.SearchHistoryItem
import software.pelvivia.android.mpd.view.MpdObjectItemLinearLayoutView
import java.util.ArrayList
import java.util.EnumSet

class MultiModeListAdapter : BaseAdapter {
    /**
     * Holds a LayoutInflater in links and groups modes, and a plain Context in recent mode.
     */
    private val mInflater: Any
    @JvmField
    var mData: Any?
    @JvmField
    var mOwner: Any?
    private val mMode: Int
    /**
     * Only meaningful in links mode, where mData is the row list; returns null while that list is
     * null or empty, so callers must handle a missing row.
     */
    fun getItemAt(i: Int): MpdObject? {
        if (isEmpty) {
            return null
        }
        val rows = mData as List<MpdObject>?
        return rows?.get(i)
    }

    /**
     * Links mode starts with no rows; getCount still reports one row so the placeholder can show.
     */
    constructor(popup: QuickLinksPopup, context: Context) {
        mMode = MODE_LINKS
        mOwner = popup
        mInflater = LayoutInflater.from(context)
        mData = null
    }

    /**
     * The stored grouping mode is read once here, so the checked row reflects the setting at
     * construction time.
     */
    constructor(context: Context) {
        mMode = MODE_GROUPS
        mData = context
        mInflater = LayoutInflater.from(context)
        mOwner = MpdStandaloneApp.client.albumsGroupMode
    }

    /**
     * Recent mode starts with an empty history list, so the list has no rows until mOwner is
     * filled.
     */
    constructor(context: Context, cb: DispatchCallback) {
        mMode = MODE_RECENT
        mData = cb
        mInflater = context
        mOwner = ArrayList<Any>()
    }

    override fun getCount(): Int {
        return when (mMode) {
            MODE_LINKS -> {
                val rows = mData as List<*>?
                val size = rows?.size ?: 0
                // Never returns less than 1: a null or empty list gives 1 placeholder row, while 3
                // rows give 3.
                if (size < 1) 1 else size
            }
            MODE_GROUPS -> AlbumsGroupMode.values().size
            else -> (mOwner as ArrayList<*>).size
        }
    }

    override fun getItem(i: Int): Any? {
        return when (mMode) {
            MODE_LINKS -> getItemAt(i)
            MODE_GROUPS -> AlbumsGroupMode.values()[i]
            else -> (mOwner as ArrayList<*>)[i] as SearchHistoryItem
        }
    }

    override fun getItemId(i: Int): Long {
        return when (mMode) {
            MODE_LINKS -> i.toLong()
            MODE_GROUPS -> i.toLong()
            else -> i.toLong()
        }
    }

    override fun getViewTypeCount(): Int {
        return when (mMode) {
            // One view type per MpdTag plus type 0 for the placeholder, so recycled views are only
            // reused for rows of the same tag.
            MODE_LINKS -> MpdTag.entries.size + 1
            else -> super.getViewTypeCount()
        }
    }

    override fun getItemViewType(i: Int): Int {
        return when (mMode) {
            MODE_LINKS -> {
                val item = getItemAt(i)
                // With no row the type is 0; a row whose tag has ordinal 2 gets type 3.
                if (item == null) 0 else 1 + item.mpdTag.ordinal
            }
            else -> super.getItemViewType(i)
        }
    }

    override fun isEmpty(): Boolean {
        return when (mMode) {
            MODE_LINKS -> {
                val rows = mData as List<*>?
                (rows?.size ?: 0) == 0
            }
            else -> super.isEmpty()
        }
    }

    override fun getView(i: Int, ov: View?, parent: ViewGroup): View {
        when (mMode) {
            MODE_LINKS -> {
                val owner = mOwner as QuickLinksPopup?
                var v: View? = ov
                if (v == null) {
                    v = (mInflater as LayoutInflater).inflate(
                        R.layout.quick_links_drop_down_item, parent, false)
                    val lv = v as MpdObjectItemLinearLayoutView
                    // The field mask is set only when a view is first inflated; recycled views
                    // keep it.
                    lv.fieldsMask = EnumSet.of(
                        ListItemPart.Title,
                        ListItemPart.SubTitle,
                        ListItemPart.StartIndicator,
                        ListItemPart.ItemImage)
                }
                val icon = v!!.findViewById<ImageView>(R.id.start_indicator_icon)
                val text = v.findViewById<TextView>(R.id.title)
                val rows = mData as List<*>?
                val isEmpty = (rows?.size ?: 0) == 0
                text.isEnabled = !isEmpty
                icon.visibility = if (isEmpty) View.GONE else View.VISIBLE
                if (isEmpty) {
                    // Unbinds any object left on a recycled view before it is reused as the
                    // placeholder.
                    MpdObjectViewBinder.detachFromView(v)
                    text.maxLines = 4
                    text.isSingleLine = false
                    val context = owner!!.context
                    var ss: String? = null
                    // Placeholder text follows the popup's load state
                    when (owner.loadState.ordinal) {
                        // Any other load-state ordinal leaves the text empty.
                        1 -> ss = context.getString(R.string.quick_links_loading)
                        2 -> ss = context.getString(R.string.quick_links_empty)
                        3 -> ss = context.getString(R.string.quick_links_load_failed, owner.pendingText)
                    }
                    text.text = ss ?: ""
                } else {
                    text.maxLines = 1
                    text.isSingleLine = true
                    text.ellipsize = TextUtils.TruncateAt.END
                    val item = getItemAt(i)
                    if (item != null) {
                        item.displayName
                        // Each bound row gets a view context built from the popup's data id and
                        // the player metadata, plus its position, and binding work is tied to the
                        // popup's disposables.
                        val ctx = MpdObjectViewContext(
                            MpdUris.metaUri(owner!!.dataId, Player.getMeta()),
                            MpdTag.any, null, null)
                        ctx.position = i
                        item.bindToView(v, ctx, owner.disposables)
                    }
                }
                return v
            }
            MODE_GROUPS -> {
                val ctx = mData as Context?
                var v: View? = ov
                if (v == null) {
                    v = (mInflater as LayoutInflater).inflate(
                        R.layout.list_item_checked_two_lines, parent, false)
                }
                val gm = AlbumsGroupMode.values()[i]
                val firstLine = v!!.findViewById<CompoundButton>(android.R.id.text1)
                firstLine.text = ctx!!.getString(gm.titleRes)
                // Compares by identity against the mode captured when the adapter was built, so
                // only that row is checked.
                firstLine.isChecked = (mOwner as AlbumsGroupMode?) === AlbumsGroupMode.values()[i]
                val secondLine = v.findViewById<TextView>(android.R.id.text2)
                // Maps the custom note, warn and info tags in the help text to text appearance
                // styles.
                val tagHandler = SpanTagHandler(hashMapOf(
                    "note" to TextAppearanceSpan(ctx, R.style.Html_Note),
                    "warn" to TextAppearanceSpan(ctx, R.style.Html_Warn),
                    "info" to TextAppearanceSpan(ctx, R.style.Html_Info)))
                // The help string is parsed as HTML and set as spannable text so the styled spans
                // stay on the text.
                secondLine.setText(AppUtils3.fromHtmlCompat(
                    ctx.resources.getString(
                        gm.helpRes), FixedDrawableImageGetter(null), tagHandler),
                    TextView.BufferType.SPANNABLE)
                return v
            }
            else -> {
                val ctx = mInflater as Context
                var v: View? = ov
                if (v == null) {
                    v = LayoutInflater.from(ctx).inflate(
                        R.layout.list_item_simple_text_2_lines, parent, false)
                }
                val item = (mOwner as ArrayList<*>)[i] as SearchHistoryItem
                val text = v!!.findViewById<TextView>(android.R.id.text1)
                text.text = item.searchTerm
                val text2 = v.findViewById<TextView>(android.R.id.text2)
                val filterMode = item.searchMode
                // Covers both filter modes, so every history row gets a match-mode description.
                val describe = when (filterMode) {
                    FilterMode.Exact -> ctx.getString(R.string.title_search_term_match_mode_exact)
                    FilterMode.AllWords -> ctx.getString(R.string.title_search_term_match_mode_all_words)
                }
                text2.text = describe
                val btn = v.findViewById<View>(R.id.action)
                // The remove button may not be in the layout; when it is, a click passes the row's
                // item to the callback, which does the removal.
                if (btn != null) {
                    btn.contentDescription = ctx.getString(
                        R.string.cd_remove_from_history)
                    btn.setOnClickListener { (mData as DispatchCallback).onActivityResult(item) }
                }
                return v
            }
        }
    }

    companion object {
        /**
         * Mode constants set once by the constructors and branched on by every override.
         */
        private const val MODE_LINKS = 0
        private const val MODE_GROUPS = 1
        private const val MODE_RECENT = 2
    }
}
