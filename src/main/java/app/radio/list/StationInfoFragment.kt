/*
 * Shows the details of one station, which is passed in as a parcelable argument. onCreate reads
 * the station, falling back to a default StationItem when none is given, and registers a menu
 * provider. onViewCreated fills in the title and image, then adds rows to an InfoGridView one at a
 * time. canNavigateBack sets the title and, when this station's mirrorId differs from that of the
 * activity's current station, passes the station to the activity as a new playback state.
 */
package app.radio.list

import app.favorites.FragmentMenuProvider
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.BundleCompat
import java.text.Format
import java.text.NumberFormat
import radio.state.InfoRequest
import radio.data.StationItem
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.view.InfoGridView
import app.ui4.TextHelper
import app.util3.AppUtils

class StationInfoFragment : BaseBrowserFragment()
{
    lateinit var station: StationItem

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        station = arguments
                ?.let { BundleCompat.getParcelable(it, ARG_STATION, StationItem::class.java) }
                ?: StationItem("")
        activity?.addMenuProvider(FragmentMenuProvider(this, 4), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.rb_station_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        view.requireViewById<TextView>(R.id.title).text = station.name
        browserActivity.loadImage(view.requireViewById(R.id.item_image), station.streamUrl)
        // Uses the default locale, so a value of 12345 votes may appear as 12,345.
        val nf: Format = NumberFormat.getNumberInstance()
        val grid = view.requireViewById<InfoGridView>(R.id.grid)
        // Rows are added after resetting the count to zero.
        grid.rowCount = 0
        val tags = station.tags
        if (tags != null && tags.isNotEmpty())
        {
            val label = getString(R.string.rb_label_radio_station_tags)
            val tagStr: CharSequence = if (tags.isEmpty())
            {
                SpannableString("")
            } else
            {
                // Tags are split on commas; for "rock,jazz" the text built is "• rock • jazz •".
                val sbld = SpannableStringBuilder()
                for (s in tags.split(','))
                {
                    sbld.append("\u2022 ").append(s).append(' ')
                }
                sbld.append('\u2022')
            }
            grid.addRow(label, tagStr)
        }
        addInfoRow(grid, station.getDisplayName(), R.string.rb_label_radio_station_country)
        addInfoRow(grid, station.language, R.string.rb_label_radio_station_state)
        addInfoRow(grid, station.state, R.string.rb_label_radio_station_language)
        addInfoRow(grid, station.iconUrl, R.string.rb_label_radio_station_homepage_uri)
        addInfoRow(grid, station.streamUrl, R.string.rb_label_radio_station_logo_uri)
        addInfoRow(grid, station.timezone, R.string.rb_label_radio_station_codec)
        // The click count is shown as plain text, and only when it is present.
        val clickCount = station.clickCount
        if (clickCount != null)
        {
            grid.addRow(getString(R.string.rb_label_radio_station_bitrate),
                        clickCount.toString())
        }
        addInfoRow(grid, nf.format(station.votes), R.string.rb_label_radio_station_votes)
        addInfoRow(grid, station.lastCheck, R.string.rb_label_radio_station_last_check)

        // A row is added only when ssl is known: true shows the ok text in the positive text
        // color, false shows the not-ok text in the negative color, and both colors are resolved
        // from theme attributes.
        if (station.ssl != null)
        {
            val c: CharSequence
            val context = requireContext()
            c = if (station.ssl!! == true)
            {
                val s = context.getString(R.string.rb_station_last_check_ok)
                TextHelper.applySpans(
                        s,
                        ForegroundColorSpan(context.getColor(
                                AppUtils.resolveResourceIdAttr(context,
                                                               R.attr.appTextColorPositive))))
            } else
            {
                val s = context.getString(R.string.rb_station_last_check_not_ok)
                TextHelper.applySpans(
                        s,
                        ForegroundColorSpan(context.getColor(
                                AppUtils.resolveResourceIdAttr(context,
                                                               R.attr.appTextColorNegative))))
            }
            addInfoRow(grid, c, R.string.rb_label_radio_station_last_check_result)
        }
    }

    /**
     * Skips null or empty values so the grid gets no blank rows; the label is looked up from the
     * given string resource.
     */
    fun addInfoRow(grid: InfoGridView, v: CharSequence?, resId: Int)
    {
        if (v == null || v.isEmpty())
        {
            return
        }

        grid.addRow(getString(resId), v)
    }

    override fun canNavigateBack(): Boolean
    {
        val browserActivity = browserActivity
        browserActivity.updateTitle(R.string.rb_title_radio_station, null, null)
        // Comparing mirrorId keeps the playback state unchanged when this station is already
        // current; a missing current state counts as different unless this station's mirrorId is
        // also null.
        val prev = browserActivity.currentPlaybackState?.station?.mirrorId
        if (prev != station.mirrorId)
        {
            browserActivity.setCurrentPlaybackState(InfoRequest(0, station, false))
        }
        return true
    }

    companion object
    {
        const val ARG_STATION = "station_info"
    }
}
