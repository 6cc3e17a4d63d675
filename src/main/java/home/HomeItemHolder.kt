/*
 * Base view holder for home-screen cards, which inflates the given layout detached from its parent
 * and puts a long-click handler on the root view. Construction records the card's original
 * elevation. Later calls to updateCardAndIndicator use it to switch a card between a normal and a
 * dimmed look in edit mode, and to add or remove a launch-icon overlay on the item chosen as the
 * startup page. The adapter must be a HomeFragment at runtime, because both paths cast it.
 */
package home

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView
import app.favorites.LongClickHandler
import androidx.recyclerview.widget.RecyclerView
import software.pelvivia.android.mpd.R
import app.util3.AppUtils

abstract class HomeItemHolder(
    val adapter: HomeAdapter, inflater: LayoutInflater, container: ViewGroup, layoutRes: Int
) : RecyclerView.ViewHolder(inflater.inflate(layoutRes, container, false)) {

    /**
     * Elevation from the layout, kept so that a card whose elevation was set to 0 can get it back
     * when it is selected again; stays null when the root view is not a MaterialCardView.
     */
    private var cardElevation: Float? = null
    /**
     * Overlay created on first need and kept, so it is added only once and can be removed later.
     */
    private var pageIndicator: ImageView? = null

    init {
        itemView.also { v ->
            if (v is MaterialCardView) {
                cardElevation = v.cardElevation
            }
        }.setOnLongClickListener(LongClickHandler(8, this))
    }

    open fun updateCardAndIndicator(homeItem: HomeItem) {
        if (homeItem.customizable) {
            // Outside edit mode every customizable card looks selected; in edit mode only items
            // with selected set do, so unselected cards become flat and tinted.
            val isSelected = (adapter as HomeFragment)
                    .run { !inEditMode || homeItem.selected }
            (itemView as? MaterialCardView)?.also { view ->
                if (isSelected) {
                    cardElevation?.also { view.cardElevation = it }
                    view.setCardBackgroundColor(null as ColorStateList?)
                    view.setCardBackgroundColor(
                        AppUtils.resolveColorAttr(view.context, R.attr.colorSurfaceContainerLowest)
                    )
                } else {
                    view.cardElevation = 0f
                    view.setCardBackgroundColor(view.context.getColor(R.color.white_tint_54))
                }
            }
        }
        val activePreferences = (adapter as HomeFragment).preferences
        val mainPlayer = activePreferences.startUpPage
        // Reference identity, not equality, decides whether this item is the startup page; a null
        // startUpPage never matches.
        if (mainPlayer != null && mainPlayer === HomeFragment.getItemPlayer(homeItem)) {
            if (pageIndicator == null) {
                itemView.apply {
                    val icon = AppUtils.getTintedDrawable(
                            context, R.drawable.ic_launch_24px, R.attr.colorOnSurface)
                    val indicator = ImageView(context).apply {
                        alpha = 0.5f
                        val dimens =
                            resources.getDimensionPixelSize(R.dimen.startup_page_indicator_size)
                        layoutParams = FrameLayout.LayoutParams(
                                dimens, dimens, Gravity.TOP or Gravity.RIGHT
                        ).apply {
                            val margin =
                                resources.getDimensionPixelSize(R.dimen.startup_page_indicator_margin)
                            setMargins(margin, margin, margin, margin)
                        }
                        setImageDrawable(
                                icon)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                    pageIndicator = indicator
                    (this as ViewGroup).addView(indicator)
                }
            }
        } else if (pageIndicator != null) {
            (itemView as ViewGroup).removeView(pageIndicator)
            // Cleared so that a later match builds and adds a new overlay.
            pageIndicator = null
        }
    }
}
