/*
 * Holds one tag filter (tag, value, operator) and turns it into the forms the app uses: a URI that
 * opens a playlist view, a styled description, a Bundle or key/value pairs, and a server filter
 * expression. MpdTag.any is a special case: it ignores the value and operator and browses the list
 * for the metaTag given by the caller. Equality and hashing cover all three properties.
 */
package tagfilter

import actions.ActionContext
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import software.pelvivia.android.mpd.R
import widget.WidgetHelpers
import software.pelvivia.android.mpd.server.EqualityExpression
import software.pelvivia.android.mpd.server.Filter2
import software.pelvivia.android.mpd.server.FilterOperand
import software.pelvivia.android.mpd.server.FilterOperator
import app.db.server.MpdTag
import home.HomeHelper
import app.db.server.MpdUris

class ByTag(
    val filterTag: MpdTag,
    val filterValue: String,
    val filterOperator: FilterOperator,
) {
    companion object {
        /**
         * These are the tags offered for filtering, with the catch-all MpdTag.any first.
         */
        val tags = arrayOf(
            MpdTag.any,
            MpdTag.originaldate,
            MpdTag.artist,
            MpdTag.albumartist,
            MpdTag.composer,
            MpdTag.conductor,
            MpdTag.performer,
            MpdTag.date,
            MpdTag.genre,
            MpdTag.work,
            MpdTag.label,
            MpdTag.comment
        )
    }

    fun apply(
        actionContext: ActionContext,
        serverId: Long,
        metaTag: MpdTag,
    ) {
        // With MpdTag.any the view lists every entry of metaTag. Otherwise only the Exact operator
        // yields a URI, so Contains and StartsWith filters return without opening anything.
        val uri = when (filterTag) {
            MpdTag.any -> MpdUris.metaUri(serverId, HomeHelper.metaOf(metaTag))
            else ->
                if (filterOperator == FilterOperator.Exact) {
                    MpdUris.nameUri(
                        serverId,
                        HomeHelper.metaOf(filterTag),
                        filterValue
                    )
                } else {
                    return
                }
        }
        // If MpdUris returns a null URI, the method returns without opening a view.
        actionContext.openPlaylistView(
            uri ?: return,
            null
        )
    }
        /**
         * Fills a string resource and parses it as legacy HTML. The any case names only metaTag's
         * list title. Other cases combine the tag title, the operator label and the raw value.
         */
        fun describe(metaTag: MpdTag): Spanned {
            val ctx: Context = WidgetHelpers.getAppContext()
            when (filterTag) {
                MpdTag.any -> {
                    return Html.fromHtml(
                        ctx.getString(
                            R.string.tag_filter_styled_description_any,
                            ctx.getString(HomeHelper.metaOf(metaTag).listTitleRes)
                        ),
                        Html.FROM_HTML_MODE_LEGACY
                    )
                }
                else -> {
                    return Html.fromHtml(
                        ctx.getString(
                            R.string.tag_filter_styled_description,
                            ctx.getString(HomeHelper.metaOf(filterTag).titleRes),
                            ctx.getString(filterOperator.labelRes),
                            filterValue
                        ),
                        Html.FROM_HTML_MODE_LEGACY
                    )
                }
            }
        }

    /**
     * The Bundle adds a "name" discriminator to the same three keys that writeTo emits. Tag and
     * operator are stored by their enum names.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putString("name", "bytag")
        putString("tag", filterTag.name)
        putString("val", filterValue)
        putString("op", filterOperator.name)
    }

    /**
     * Maps each operator to a server filter. StartsWith has no helper here, so it builds a general
     * EqualityExpression with the "starts_with" operator string.
     */
    fun toMpdFilter() =
        when (filterOperator) {
            FilterOperator.Exact -> Filter2(EqualityExpression(filterTag, filterValue))
            FilterOperator.Contains -> Filter2.contains(filterTag, filterValue)
            FilterOperator.StartsWith -> Filter2(
                EqualityExpression(
                    FilterOperand(filterTag),
                    FilterOperand(filterValue),
                    "starts_with"
                )
            )
        }

    /**
     * Passes each field to the caller's put callback under the keys "tag", "val" and "op", storing
     * the enums by name.
     */
    fun writeTo(put: (String, String) -> Unit) {
        run {
            put("tag", filterTag.name)
            put("val", filterValue)
            put("op", filterOperator.name)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes rather than using an is-check, so a subclass instance never
        // equals a ByTag.
        if (javaClass != other?.javaClass) return false
        other as ByTag
        if (filterTag != other.filterTag) return false
        if (filterValue != other.filterValue) return false
        return filterOperator == other.filterOperator
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, using the 31 multiplier, so equal
        // filters hash alike.
        var result = filterTag.hashCode()
        result = 31 * result + filterValue.hashCode()
        result = 31 * result + filterOperator.hashCode()
        return result
    }

    override fun toString(): String =
        "ByTag(filterTag=$filterTag, filterValue='$filterValue', filterOperator='$filterOperator')"
}
