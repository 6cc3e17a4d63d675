/*
 * Shows the current track as a ConstraintLayout item renderer that hands binding, visible fields,
 * play state and indicator drawing to a ListItemHolder. After each bind, the next layout shifts
 * the item image down by half the gap above the info layout. The first measure with a real image
 * size records that size and flags the view's binder for a refresh. When a bitmap arrives through
 * onBitmapLoaded, the image and dominant colour are stored, and notifyPagerItem rebuilds a
 * darkened, scaled copy of the artwork drawn behind the children, then asks the fragment to seek
 * if this page is current.
 */
package software.pelvivia.android.mpd.view

import app.ui3.FollowLevel
import app.ui.ImageLoadCallback
import app.albumart.CachedBitmap
import app.albumart.ImageSize
import app.ui.ImageSetterCallback
import app.ui.ListItemPart
import app.ui.MpdObjectViewContext
import app.ui.TrackPresenter
import app.ui.ItemImageInfo
import app.ui.ItemRenderer
import app.ui.ListItemHolder
import app.adapter.PagerItem
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.MpdObjectViewBinder
import app.db.server.MpdTag
import software.pelvivia.android.mpd.server.PlayerState
import app.ui4.UiUtils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import java.util.EnumSet

import kotlin.math.max

class CurrentTrackView : ConstraintLayout, ItemRenderer {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Set by setCurrentTrackViewContext and cleared by reset; while null, notifyPagerItem only
     * reloads the artwork.
     */
    private var currentTrackViewContext: PagerItem? = null

    fun setCurrentTrackViewContext(currentTrackViewContext: PagerItem) {
        this.currentTrackViewContext = currentTrackViewContext
    }

    /**
     * Built by updateArtwork and cleared by loadArtwork or reset; onDraw paints it before anything
     * else in the view.
     */
    private var highlightDrawable: BitmapDrawable? = null

    @JvmField
    var artworkEnabled: Boolean = false

    /**
     * Null when the item image has no drawable or a drawable that is not a BitmapDrawable;
     * updateArtwork compares against it to drop results for an image that has since changed.
     */
    private val currentBitmap: Bitmap?
        get() {
            val drawable = itemImageView.drawable
            return (drawable as? BitmapDrawable)?.bitmap
        }

    /**
     * Starts as a dark-grey placeholder, so loadArtwork draws no highlight until onBitmapLoaded
     * supplies a real colour.
     */
    @JvmField
    var albumColorInfo: ItemImageInfo = ItemImageInfo(Color.DKGRAY, true)

    /**
     * A translation, so the image's layout bounds stay unchanged; onLayout owns this value.
     */
    private var itemImageOffset: Float
        get() = itemImageView.translationY

        set(offset) {
            itemImageView.translationY = offset
        }

    /**
     * Zero by zero until the first onMeasure that finds a positive image size, and again after
     * reset.
     */
    val itemImageSize: ImageSize
        get() = ImageSize(itemImageWidth, itemImageHeight)
    private val helper: ListItemHolder = ListItemHolder(this)

    override fun bindItem(provider: TrackPresenter, data: MpdObjectViewContext?, mpdObjectTag: MpdTag) {
        helper.bind(provider, data, mpdObjectTag)
        // Makes the next onLayout recompute the image offset instead of restoring the old one.
        pendingLayout = true
        requestLayout()
    }

    private var pendingLayout = true
    val albumColor: Int
        get() {
            return albumColorInfo.colorInt
        }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        helper.bindViews()
        // Clicks on the info area are forwarded to the item image, so one listener handles both.
        infoLayout = findViewById<View>(R.id.info_layout).apply {
            setOnClickListener { itemImageView.performClick() }
        }
        itemImageView = findViewById<View>(R.id.item_image) as ImageView
    }

    private lateinit var infoLayout: View
    lateinit var itemImageView: ImageView

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = itemImageView.measuredWidth
        val h = itemImageView.measuredHeight
        // The size is captured only while both stored values are zero; the binding refresh lets
        // artwork be requested at the now-known size.
        if (w > 0 && h > 0 && itemImageWidth == 0 && itemImageHeight == 0) {
            itemImageWidth = w
            itemImageHeight = h
            MpdObjectViewBinder.fromView(this)?.refreshBinding = true
        }
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The offset is zeroed across super.onLayout and then either recomputed after a bind or
        // restored. For example, info top 500 and image bottom 420 give a gap of 80 and an offset
        // of 40; if the info top is not below the image, the offset stays 0.
        val previousOffset = itemImageOffset
        itemImageOffset = 0f
        super.onLayout(changed, left, top, right, bottom)
        if (pendingLayout) {
            pendingLayout = false
            val itemInfoTop = infoLayout.top
            val imageViewBottom = itemImageView.bottom
            if (itemInfoTop > imageViewBottom) {
                // move the image down by half of the gap above the info layout
                itemImageOffset = (itemInfoTop - imageViewBottom).toFloat() * 0.5f
            }
        } else {
            itemImageOffset = previousOffset
        }
    }

    public override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val currentTrackViewDrawable = helper.trackPlayState
        // Reserves room for the play-state attributes before merging them, so state-list drawables
        // can react to them; setTrackPlayState triggers this through refreshDrawableState.
        val drawableState = super.onCreateDrawableState(extraSpace + currentTrackViewDrawable.stateAttributes.size)
        View.mergeDrawableStates(drawableState, currentTrackViewDrawable.stateAttributes)
        return drawableState
    }

    public override fun onDraw(canvas: Canvas) {
        // Order: highlight, then the layout's own drawing, then the indicator; children are drawn
        // afterwards on top.
        highlightDrawable?.draw(canvas)
        super.onDraw(canvas)
        helper.drawIndicator(canvas)

    }

    private var itemImageWidth = 0
    private var itemImageHeight = 0

    init {
        helper.clearVisibleFields()
        // ViewGroups skip onDraw unless this flag is cleared, which would hide the highlight and
        // the indicator.
        setWillNotDraw(false)
    }

    override fun getFieldsMask(): EnumSet<*> = helper.visibleFields

    override fun setFieldsMask(fieldsMask: EnumSet<*>?) {
        // Copies into a fresh ListItemPart set; a null mask gives an empty set, and any element
        // that is not a ListItemPart throws ClassCastException.
        helper.setVisibleFields(EnumSet.noneOf(ListItemPart::class.java).apply { fieldsMask?.forEach { add(it as ListItemPart) } })
    }

    override fun setTrackPlayState(playerState: PlayerState) {
        helper.trackPlayState = playerState
        helper.itemView.refreshDrawableState()
    }

    @JvmField
    val imageSetter: ImageLoadCallback = ImageLoadCallback(0, this)
    @JvmField
    val trackSetter = ImageSetterCallback(0, this)

    /**
     * Rebuilds the highlight, then refreshes the page only when the fragment is ready and this
     * view's position is the pager's current item. The context is this page's PagerItem.
     */
    fun notifyPagerItem() {
        loadArtwork()
        val viewContext = currentTrackViewContext
        if (viewContext != null) {
            val pagerItem = viewContext as PagerItem
            val adapter = pagerItem.host
            val position = pagerItem.position
            val fragment = adapter.fragment
            if (fragment != null && fragment.isReady) {
                val pager = fragment.pager
                // Only the page at the pager's current item makes the fragment seek.
                if (pager != null && position == pager.currentItem) {
                    fragment.seekToPosition(position)
                }
            }
        }
    }

    /**
     * Zeroing the stored image size lets the next onMeasure capture it again and flag a rebind.
     */
    fun reset() {
        highlightDrawable = null
        albumColorInfo = ItemImageInfo(Color.DKGRAY, true)
        currentTrackViewContext = null
        itemImageView.setImageBitmap(null)
        itemImageView.setTag(R.id.view_tag_id_image_setter, null)
        itemImageWidth = 0
        itemImageHeight = 0
    }

    fun loadArtwork() {
        val bitmap = currentBitmap
        // No highlight when artwork is disabled, the colour is a placeholder, or no bitmap is
        // shown. Otherwise the work is routed through the app executor and back to the UI thread.
        // The same bitmap is passed as both arguments, so updateArtwork applies it only if the
        // image still shows it then.
        if (!artworkEnabled || albumColorInfo.isPlaceholder) {
            highlightDrawable = null
            invalidate()
        } else if (null == bitmap) {
            highlightDrawable = null
            invalidate()
        } else {
            MpdStandaloneApp.instance.getExecutor().submit {
                post { updateArtwork(this@CurrentTrackView, bitmap, bitmap) }
            }
        }
    }

    fun setOnItemImageClickListener(onItemImageClickListener: View.OnClickListener) {
        helper.setIconClickListener(onItemImageClickListener)
    }

    companion object {
        @JvmField
        val NO_FLAGS = 0

        @JvmStatic
        fun onBitmapLoaded(
            view: CurrentTrackView, imageView: ImageView,
            image: CachedBitmap, key: String, level: FollowLevel,
        ) {
            // Callbacks for an image view that is no longer this view's item image are ignored;
            // the colour counts as a placeholder only when level is LevelTag.
            if (imageView === view.itemImageView) {
                imageView.setImageBitmap(image.mBitmap)
                view.albumColorInfo = ItemImageInfo(image.mDominantColor, level === FollowLevel.LevelTag)
                view.notifyPagerItem()
            }
        }

        @JvmStatic
        fun updateArtwork(view: CurrentTrackView, old_smallBitmap: Bitmap?, bitmapDrawable: Bitmap) {
            if (!view.isAttachedToWindow) return
            if (old_smallBitmap === view.currentBitmap) {
                val resources: Resources = view.resources
                val highlightDrawable = BitmapDrawable(resources, bitmapDrawable)
                val bitmap = bitmapDrawable
                val default = Rect(0, 0, bitmap.width, bitmap.height)
                val w = view.measuredWidth
                val h = view.measuredHeight
                val destination = Rect(0, 0, w, h)
                // Scales to cover the whole view: with a 300×300 bitmap and a 1080×600 view, scale
                // is max(3.6, 2.0) = 3.6, giving 1080×1080.
                val scale = max(destination.width().toFloat() / default.width(),
                    destination.height().toFloat() / default.height())
                val scaledW = UiUtils.roundFloatToInt(default.width() * scale)
                val scaledH = UiUtils.roundFloatToInt(default.height() * scale)
                val bounds = Rect(0, 0, scaledW, scaledH)
                // shift left and up by a third of the overflow
                bounds.offset(
                        UiUtils.roundFloatToInt((bounds.width() - destination.width()) / -3.0f),
                        UiUtils.roundFloatToInt((bounds.height() - destination.height()) / -3.0f))

                highlightDrawable.bounds = bounds
                // BlendModeColorFilter needs API 29; both branches multiply each colour channel by
                // 0xAA/0xFF, about two thirds, which darkens the artwork.
                if (Build.VERSION.SDK_INT >= 29) {
                    val colorInt = 0xFFAAAAAA.toInt()
                    highlightDrawable.colorFilter = BlendModeColorFilter(colorInt, BlendMode.MULTIPLY)
                } else {
                    highlightDrawable.colorFilter = PorterDuffColorFilter(0xFFAAAAAA.toInt(), PorterDuff.Mode.MULTIPLY)
                }
                view.highlightDrawable = highlightDrawable
                view.invalidate()
            }
        }
    }

}
