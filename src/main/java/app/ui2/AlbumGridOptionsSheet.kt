/*
 * Shows a bottom-sheet panel where the user picks the album grid size and the title placement for
 * one MpdTag, with the choices read from per-tag settings. The tag name comes from saved state or
 * the arguments in onCreate, and onSaveInstanceState writes it back under the same key.
 * onViewCreated sets up the dim wrapper and the BottomSheetBehavior, whose slide and state
 * callbacks drive the background dim through setDimAlpha. It also creates two preference
 * subscriptions for the tag, which share one DispatchCallback. onDestroyView undoes the callback
 * registration and the subscriptions, and isReady and onDone hide the sheet.
 */
package app.ui2

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callbacks.DispatchCallback
import app.callbacks.LayoutCallback
import app.config.PrefSubscription
import app.ui4.InsetRuleSets
import app.ui4.applyInsets
import app.ui4.runAfterLayout
import graphics.ColorMath
import com.google.android.material.bottomsheet.BottomSheetBehavior
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import app.db.server.MpdTag
import software.pelvivia.android.mpd.view.CheckableImageView

class AlbumGridOptionsSheet : ActionModeFragment(), ActionCallback {
    /**
     * Shared settings object from the application class; every selection and icon choice below is
     * looked up through it.
     */
    @JvmField val settings = MpdStandaloneApp.settings

    /**
     * Stays null when no valid tag name was found; updateSelection then changes no check marks,
     * and no preference subscriptions are created.
     */
    @JvmField var mpdTag: MpdTag? = null

    @JvmField var sheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Kept so setDimAlpha can tint it; onSheetStateChanged also uses it as the sign that the view
     * has been set up.
     */
    private var dimView: View? = null

    lateinit var mSizeSmall: CheckableImageView
    lateinit var mSizeMedium: CheckableImageView
    lateinit var mSizeLarge: CheckableImageView

    lateinit var mTitleNone: CheckableImageView
    lateinit var mTitleBelow: CheckableImageView
    lateinit var mTitleOver: CheckableImageView

    /**
     * These subscriptions exist only between onViewCreated and onDestroyView, which unsubscribes
     * and clears both.
     */
    private var sizeSubscription: PrefSubscription? = null
    private var titleSubscription: PrefSubscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes precedence over the arguments, so after recreation the saved tag wins
        // over the one first passed in.
        with(savedInstanceState ?: arguments) {
            if (this != null) {
                // A missing key makes the !! throw, and an unknown name makes valueOf throw
                // IllegalArgumentException; both are logged and mpdTag stays null.
                try {
                    val tag = getString("mafa.arg.mpd_tag")
                    mpdTag = MpdTag.valueOf(tag!!)
                } catch (ex: Exception) {
                    Log.e("j", "failed to get MpdTag from arg: mafa.arg.mpd_tag", ex)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.album_grid_options, container, false)
    }

    override fun onDestroyView() {
        // Mirrors addCallback in onViewCreated, so the registration lives only as long as the
        // views do.
        callbacks.removeCallback(this)
        sizeSubscription?.unsubscribe()
        sizeSubscription = null
        titleSubscription?.unsubscribe()
        titleSubscription = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the tag under the same key onCreate reads, so a recreated sheet gets the same tag
        // back.
        outState.putBoolean("mafa:in_action_mode", isActionModeActive)
        mpdTag?.run {
            outState.putString("mafa.arg.mpd_tag", name)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        callbacks.addCallback(this)

        // Full-screen wrapper behind the panel; its clicks go to a SheetOptionClickListener, and
        // its background carries the dim.
        val dimView = view.findViewById<View>(R.id.panel_wrapper)
        dimView.setOnClickListener(SheetOptionClickListener(this, 0))
        dimView.applyInsets(
            InsetRuleSets.MARGIN_FILL,
            InsetRuleSets.MARGIN_FILL,
            InsetRuleSets.MARGIN_FILL,
            InsetRuleSets.MARGIN_FILL
        )
        this.dimView = dimView

        val panel = view.findViewById<View>(R.id.options_panel)
        // Configured to start hidden with collapsing skipped and a peek height of 0.
        val behavior = BottomSheetBehavior.from(panel)
        behavior.isHideable = true
        behavior.skipCollapsed = true
        behavior.peekHeight = 0
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        behavior.isFitToContents = true
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                onSheetStateChanged(newState)
            }

            // BottomSheetBehavior reports offsets from -1 (hidden) to 1 (expanded), and
            // setDimAlpha ignores negative values, so the dim tracks only the 0 to 1 part of the
            // slide.
            override fun onSlide(view: View, positionFromBottom: Float) {
                setDimAlpha(positionFromBottom)
            }
        })
        sheetBehavior = behavior
        // On first creation a LayoutCallback is run after layout; after recreation the expanded
        // state is applied straight away, which sets the full dim.
        if (savedInstanceState == null) {
            runAfterLayout(view, LayoutCallback(29, this, behavior))
        } else {
            onSheetStateChanged(BottomSheetBehavior.STATE_EXPANDED)
        }
        mSizeSmall = view.findViewById(R.id.image_small)
        mSizeMedium = view.findViewById(R.id.image_medium)
        mSizeLarge = view.findViewById(R.id.image_large)

        mTitleNone = view.findViewById(R.id.title_none)
        mTitleBelow = view.findViewById(R.id.title_below)
        mTitleOver = view.findViewById(R.id.title_over)

        // One listener instance is shared by all three size views, and another by all three title
        // views.
        val onClick = SheetOptionClickListener(this, 1)
        mSizeSmall.setOnClickListener(onClick)
        mSizeMedium.setOnClickListener(onClick)
        mSizeLarge.setOnClickListener(onClick)

        val onTitle = SheetOptionClickListener(this, 2)
        mTitleNone.setOnClickListener(onTitle)
        mTitleBelow.setOnClickListener(onTitle)
        mTitleOver.setOnClickListener(onTitle)

        // Must run after the lateinit views above are assigned, or reading them throws
        // UninitializedPropertyAccessException.
        updateSelection()

        mpdTag?.run {
            // Both subscriptions share one callback, and their keys are derived from the tag
            // through getTagKey.
            val onChange = DispatchCallback(25, this@AlbumGridOptionsSheet)

            val sizeKey = settings.getTagKey(this, R.string.prefs_key_tag_grid_size)
            sizeSubscription = settings.createPreference(sizeKey, onChange)

            val titleKey = settings.getTagKey(this, R.string.prefs_key_tag_grid_title)
            titleSubscription = settings.createPreference(titleKey, onChange)
        }
    }

    fun updateSelection() {
        val mpdTag = mpdTag ?: return

        // Size: 1 small, 2 medium, 3 large
        val size = settings.getTagGridSize(mpdTag)
        // Exactly one size view is checked for the values 1 to 3; any other value leaves all three
        // unchecked.
        mSizeSmall.setChecked(size == 1)
        mSizeMedium.setChecked(size == 2)
        mSizeLarge.setChecked(size == 3)

        // Title: 1 none, 2 over, 3 below
        val title = settings.getTagGridTitle(mpdTag)
        mTitleNone.setChecked(title == 1)
        // Any title value outside 1 to 3 likewise leaves all three title views unchecked.
        mTitleBelow.setChecked(title == 3)
        mTitleOver.setChecked(title == 2)
        updateTitleIcons()
    }

    fun setDimAlpha(alpha: Float) {
        // Out-of-range values keep the last color. For example, alpha 0.5 gives (140 *
        // 0.5).toInt() = 70, a black with alpha 70 out of 255.
        if (alpha in 0.0f..1.0f) {
            val a = (140 * alpha).toInt()
            dimView?.setBackgroundColor(Color.argb(a, 0, 0, 0))
        }
    }

    fun onSheetStateChanged(newState: Int) {
        // Skipped while the fragment is being removed or before onViewCreated has stored the dim
        // view. States other than hidden and expanded leave the dim to onSlide.
        if (isRemoving || dimView == null) return
        when (newState) {
            BottomSheetBehavior.STATE_HIDDEN -> setDimAlpha(0.0f)
            BottomSheetBehavior.STATE_EXPANDED -> setDimAlpha(1.0f)
        }
    }

    fun updateTitleIcons() {
        val context = context ?: return
        // The single-line preference swaps only the below and over icons; the none icon is left as
        // it is.
        val singleLine = settings.prefs.getBoolean(settings.keys.singleLineTitles, false)
        val iconBelow = if (singleLine) {
            R.drawable.ic_title_below_single_line_black_24px
        } else {
            R.drawable.ic_title_below_black_24px
        }
        val iconInside = if (singleLine) {
            R.drawable.ic_title_over_single_line_black_24px
        } else {
            R.drawable.ic_title_over_black_24px
        }

        mTitleBelow.setImageDrawable(ColorMath.loadDrawable(context, iconBelow))
        mTitleOver.setImageDrawable(ColorMath.loadDrawable(context, iconInside))
    }

    override fun onDone() {
        // Does nothing when onViewCreated has not yet set up the behavior.
        val sheet = sheetBehavior ?: return
        sheet.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun isReady(): Boolean {
        // When the sheet is expanded, this call hides it and returns true without consulting the
        // superclass; otherwise the superclass decides.
        val sheet = sheetBehavior ?: return super.isReady()
        if (sheet.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheet.state = BottomSheetBehavior.STATE_HIDDEN
            return true
        }

        return super.isReady()
    }

    companion object {
        @JvmField
        val DEFAULT_POSITION = 0
    }
}
