/*
 * Renders one grid cell and hands most of its work to a ListItemHolder: binding data, clicks on
 * the image, drawing the indicator and holding the play state. The view itself arranges the title
 * block according to the grid title type that the live client returns for the tag. It repositions
 * the block and changes its fields and colours only when that type changes. While attached, it
 * follows a preference that sets the title to one or six lines. onFinishInflate must run before
 * bindItem or updateMaxLines, because the title views are lateinit and are looked up there.
 */
package software.pelvivia.android.mpd.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.ListenerList
import app.ui.ListItemPart
import app.ui.MpdObjectViewContext
import app.ui.TrackPresenter
import app.ui.ItemRenderer
import app.ui.ListItemHolder
import app.ui4.ViewUtils
import app.util3.AppUtils
import java.util.EnumSet
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import app.db.server.MpdTag
import software.pelvivia.android.mpd.server.PlayerState

class MpdGridItemView(context: Context, attrs: AttributeSet?)
	: ConstraintLayout(context, attrs, 0), ItemRenderer {

	/**
	 * Used together with initialized, so the first bind always applies a layout even when the type
	 * equals this starting value.
	 */
	private var lastType = 0
	private var initialized = false
	private lateinit var mTitlesWrapper: View
	private lateinit var mTitleView: TextView
	private lateinit var mSubTitleView: TextView
	private var subscriptions: ListenerList? = null

	// Nullable: the super constructor may call overridden methods before this is set.
	private val delegate: ListItemHolder?

	init {
		setWillNotDraw(false)
		val delegate = ListItemHolder(this)
		delegate.clearVisibleFields()
		this.delegate = delegate
	}

	/**
	 * Runs on attach and whenever the single-line preference changes, so the title follows the
	 * setting without a rebind.
	 */
	private fun updateMaxLines() {
		with(MpdStandaloneApp.liveClient) {
			if (prefs.getBoolean(keys.gridTitleSingleLine, false)) {
				mTitleView.maxLines = 1
			} else {
				mTitleView.maxLines = 6
			}
		}
	}

	override fun setFieldsMask(fieldsMask: EnumSet<*>?) {
		delegate?.visibleFields = fieldsMask
	}

	override fun getFieldsMask(): EnumSet<*> {
		// Before the delegate exists, an empty set of ListItemPart is returned.
		return delegate?.visibleFields ?: EnumSet.noneOf(ListItemPart::class.java)
	}

	override fun bindItem(provider: TrackPresenter, item: MpdObjectViewContext?, mpdObjectTag: MpdTag) {
		// Type 1 hides the title block. Type 2 lays it over the bottom of the image and type 3
		// places it below the image. Any other value, such as 0, leaves the block visible but
		// shows only ItemImage and keeps the previous constraints and colours.
		val type = MpdStandaloneApp.liveClient.getTagGridTitle(mpdObjectTag)
		// Re-layout only when the display type changes.
		if (!initialized || type != lastType) {
			val fields = EnumSet.of(ListItemPart.ItemImage)
			val ctx = context
			when (type) {
				// Titles over the bottom of the image
				2 -> {
					fields.add(ListItemPart.Title)
					fields.add(ListItemPart.SubTitle)
					(mTitlesWrapper.layoutParams as ConstraintLayout.LayoutParams).apply {
						// -1 clears this constraint. Assigning the layoutParams back makes the
						// change take effect on the next layout.
						topToBottom = -1
						bottomToBottom = R.id.item_image
					}.also {
						mTitlesWrapper.layoutParams = it
					}
					mTitlesWrapper.setBackgroundResource(R.color.black_tint_50)
					mTitleView.setTextColor(ctx.getColor(R.color.textPrimaryOnDark))
					mSubTitleView.setTextColor(ctx.getColor(R.color.textSecondaryOnDark))
				}
				// Titles below the image
				3 -> {
					fields.add(ListItemPart.Title)
					fields.add(ListItemPart.SubTitle)
					(mTitlesWrapper.layoutParams as ConstraintLayout.LayoutParams).apply {
						topToBottom = R.id.item_image
						bottomToBottom = -1
					}.also {
						mTitlesWrapper.layoutParams = it
					}
					mTitlesWrapper.setBackgroundColor(Color.TRANSPARENT)
					mTitleView.setTextColor(
						AppUtils.resolveColorAttr(
							ctx,
							R.attr.appTextColorPrimary
						)
					)
					mSubTitleView.setTextColor(
						AppUtils.resolveColorAttr(
							ctx,
							R.attr.appTextColorSecondary
						)
					)
				}
			}
			ViewUtils.setVisible(
				mTitlesWrapper,
				type != 1
			)

			// The field mask is stored in the delegate, which decides which parts the following
			// bind fills in.
			setFieldsMask(fields)
			lastType = type
			initialized = true
		}
		// Data is bound on every call, even when the layout was not rebuilt.
		delegate?.bind(provider, item, mpdObjectTag)
	}

	fun setOnItemImageClickListener(onItemImageClickListener: View.OnClickListener) {
		delegate?.setIconClickListener(onItemImageClickListener)
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		delegate?.bindViews()
		mTitlesWrapper = findViewById(R.id.titles_wrapper)
		mTitleView = findViewById(R.id.title)
		mSubTitleView = findViewById(R.id.subtitle)
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		delegate?.drawIndicator(canvas)
	}

	/**
	 * refreshDrawableState leads to onCreateDrawableState, which merges the new play state's
	 * attributes into this view's drawable state.
	 */
	override fun setTrackPlayState(playerState: PlayerState) {
		delegate?.let {
			it.trackPlayState = playerState
			it.itemView.refreshDrawableState()
		}
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		with(MpdStandaloneApp.liveClient) {
			// A new list is created on each attach, and onDetachedFromWindow clears it, so only an
			// attached view reacts to the preference.
			subscriptions = ListenerList(
				createPreference(keys.gridTitleSingleLine) { _ ->
					updateMaxLines()
				}
			)
		}
		updateMaxLines()
	}

	override fun onCreateDrawableState(extraSpace: Int): IntArray {
		val delegate = (delegate ?: return super.onCreateDrawableState(extraSpace))
		val trackState = delegate.trackPlayState.stateAttributes
		// Extra slots are reserved, because mergeDrawableStates writes the play-state attributes
		// into the free space at the end of the array.
		val drawableState = super.onCreateDrawableState(extraSpace + trackState.size)
		View.mergeDrawableStates(drawableState, trackState)
		return drawableState
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		subscriptions?.clearListeners()
	}

	companion object {
		const val DEFAULT_MODE = 0
	}
}
