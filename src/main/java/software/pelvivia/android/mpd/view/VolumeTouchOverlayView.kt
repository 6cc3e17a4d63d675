/*
 * Shows the volume as text, an icon and a slider, and turns touches on its own surface into
 * tracking state for its listener. After inflation the icon gets a touch and a click handler and
 * the slider gets change and touch listeners, all built around this view, and the slider's labels
 * use the same integer format as the text. setVolume updates the display, setMuted swaps the icon,
 * and setVolumeEnabled switches between the normal and the disabled presentation, remembering the
 * text colors so they can be restored.
 */
package software.pelvivia.android.mpd.view


import app.favorites.ActionClickListener

import app.ui.GestureListener
import app.ui.OverlayHolder
import app.ui.TouchHandler
import app.ui.TrackingListener
import app.ui.VolumeOverlayHolder

import app.ui3.PlayerState
import app.ui3.VolumeTouchController

import app.util3.AppUtils

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.slider.Slider

import java.text.NumberFormat

import software.pelvivia.android.mpd.R

class VolumeTouchOverlayView : ConstraintLayout {
    companion object {
        const val DEFAULT_VOLUME = 0
    }

    var volumeText: TextView? = null

    var volumeIcon: ImageView? = null

    var volumeSlider: Slider? = null

    var sliding = false

    private var volumeEnabled = true

    private var enabledTextColors: ColorStateList? = null

    @JvmField
    var listener: TrackingListener? = null
    /**
     * Integer format of the default locale, shared by the text and the slider label so both show
     * the same digits and grouping.
     */
    private val numberFormat: NumberFormat = NumberFormat.getIntegerInstance()

    /** The format of the volume text, for callers that write it themselves. */
    val volumeFormat: NumberFormat
        get() = numberFormat

    /** True once onFinishInflate has looked up the child views. */
    var initialized = false
    private val gestureDetector: GestureDetector = GestureDetector(context,
        GestureListener(0, this)
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        volumeText = findViewById(R.id.volume_text)
        volumeIcon = findViewById<ImageView>(R.id.volume_icon)?.apply {
            setOnTouchListener(TouchHandler(0, this@VolumeTouchOverlayView))
            setOnClickListener(
                ActionClickListener(4, this@VolumeTouchOverlayView)
            )
        }
        volumeSlider = findViewById<Slider>(R.id.volume_bar)?.apply {
            addOnChangeListener(VolumeOverlayHolder(this@VolumeTouchOverlayView))
            addOnSliderTouchListener(OverlayHolder(this@VolumeTouchOverlayView))
            setLabelFormatter { numberFormat.format(it.toLong()) }
        }
        initialized = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Down, up and cancel are acted on only when the base class did not consume the event. The
        // listener must be a VolumeTouchController or null here; any other TrackingListener makes
        // the cast throw.
        var handled = super.onTouchEvent(event)
        if (!handled) {
            handled = true
            when (event.action) {
                MotionEvent.ACTION_DOWN -> (listener as VolumeTouchController?)?.apply {
                    ignoreTouch = true
                    changeState(PlayerState.Tracking)
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> (listener as VolumeTouchController?)?.apply {
                    ignoreTouch = false
                    changeState(PlayerState.Idle)
                }

                else -> handled = false
            }
        }
        // The gesture detector sees every event, whether or not it was handled above.
        gestureDetector.onTouchEvent(event)
        return handled
    }

    fun setListener(listener: TrackingListener?) {
        this.listener = listener
    }

    fun setMuted(muted: Boolean) {
        volumeIcon?.setImageResource(
            if (muted) R.drawable.ic_volume_off_black_24dp
            else R.drawable.ic_volume_up_black_24dp
        )
    }

    fun setVolume(volume: Int) {
        // While volume is disabled, updates are dropped so the disabled text stays; while sliding
        // is set, only the text changes and the slider keeps its position.
        if (volumeEnabled) {
            volumeText?.text = numberFormat.format(volume.toLong())
            if (!sliding) {
                volumeSlider?.value = volume.toFloat()
            }
        }
    }

    fun setVolumeEnabled(hasVolume: Boolean) {
        // volumeEnabled starts true, so enabling before any disable does nothing.
        // enabledTextColors is captured only on disable, so enabling restores the colors seen at
        // the last disable; the text keeps the disabled string until the next setVolume.
        if (volumeEnabled != hasVolume) {
            volumeEnabled = hasVolume
            if (volumeEnabled) {
                volumeText?.gravity = Gravity.END
                enabledTextColors?.let { volumeText?.setTextColor(it) }
                volumeIcon?.setImageResource(R.drawable.ic_volume_up_black_24dp)
                volumeSlider?.visibility = View.VISIBLE
            } else {
                volumeIcon?.setImageResource(R.drawable.ic_volume_off_black_24dp)
                volumeText?.apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    enabledTextColors = textColors
                    setTextColor(AppUtils.resolveColorAttr(this@VolumeTouchOverlayView.context, R.attr.appTextColorSecondary))
                    setText(R.string.volume_disabled)
                }
                volumeSlider?.visibility = View.GONE
            }
        }
    }
}
