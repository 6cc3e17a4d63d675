/*
 * Builds the help screen: an animated logo, a version header and a list of support, diagnostics,
 * update, online-link and build-info rows. The options menu opens the app's store listing or its
 * settings. Whether the diagnostics dialog is open survives recreation only as a saved flag, which
 * triggers a fresh diagnostics load in onCreate. The logo animation is a chain of keyframes held
 * in a SampleReader that is built once and cached. Its allocationSize works as a state code: 1 or
 * 4 means start, 2 means running and 3 means paused. onPause and onResume move between 2 and 3 by
 * recording the pause time and shifting the current keyframe's times.
 */
package software.pelvivia.android.mpd.help

import app.ui2.BaseActivity
import androidx.appcompat.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.diagnostics.DiagnosticsLoader
import helpers.DialogTitleHelper
import androidx.core.graphics.ColorUtils
import handlers.DelayedRunnable
import app.help.list.HelpClickListener
import app.help.list.HelpDiagnosticsCallback
import app.help.list.HelpItem
import app.help.list.HelpItem2
import app.help.list.HelpTextItem
import app.help.list.OpenUrlClickListener
import app.help.list.HelpVersionItem
import app.help.list.ItemsAdapter
import java.util.Date
import app.debuginfo.ReportUtils
import settings.AppSettings
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.view.AnimatedLogoView
import app.callbacks.TaskRunnable
import graphics.ColorMath
import app.ui4.TableLogKt
import app.ui4.InsetRuleSets
import app.ui4.ViewUtils
import app.util3.AppUtils
import views.CopyClickListener
import app.ui.DialogClickListener
import app.ui.DismissListener
import app.ui.RotateHandle
import app.ui.SampleReader
import app.ui.ShowListener
import app.ui.ThumbSnapshot
import app.ui.ThumbTransition
import widget.WidgetHelpers

class HelpActivity : BaseActivity() {
    companion object {
        const val DEFAULT_STATE = 0
        /**
         * Written in onSaveInstanceState only when a dialog reference exists, and read in
         * onCreate.
         */
        private const val SAVED_STATE_DIAGNOSTICS_DIALOG = "mafa.diagnostics.dialog"
    }

    /**
     * Assigned when a dialog is shown; any earlier one is dismissed first, and onStop dismisses
     * the current one.
     */
    @JvmField
    var diagnosticsDialog: AlertDialog? = null
    /**
     * Cached so that the keyframes are built on the first startLogoAnimation call and reused on
     * later ones.
     */
    private var logoAnimator: SampleReader? = null
    private var logoView: AnimatedLogoView? = null
    @JvmField
    var itemPadding = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        setupEdgeToEdge()
        setContentView(R.layout.help_activity_layout)
        super.onCreate(savedInstanceState)

        setToolbarConfig(R.drawable.ic_close_white_24dp, 0)

        itemPadding = resources.getDimensionPixelSize(R.dimen.help_item_drawable_padding)

        logoView = findViewById<AnimatedLogoView>(R.id.animated_logo)?.apply {
            setOnClickListener(HelpClickListener(this@HelpActivity, 0))
        }
        // The same version name literal appears again as a list row below, so both places must
        // change together; the same holds for the code 832.
        findViewById<TextView>(R.id.help_version).setText("mafa-3.2.1")
        findViewById<TextView>(R.id.help_code).text = getString(R.string.help_version_code, 832)

        // Rows appear in this order; the "1" passed to each OpenUrlClickListener is the same for
        // every link row.
        val items = listOf(*
            arrayOf<HelpItem>(
                HelpItem2(
                    this,
                    getString(R.string.help_support_title),
                    getString(R.string.help_support_text),
                    1
                ), HelpTextItem(
                    this,
                    getString(R.string.help_diagnostics_title),
                    getString(R.string.help_diagnostics_text),
                    R.drawable.baseline_bug_report_24,
                    HelpClickListener(this, 1)
                ), HelpTextItem(
                    this,
                    getString(R.string.help_update_title),
                    WidgetHelpers.getApp().getUpdateChecker().getUpdateLabel(),
                    R.drawable.ic_update_black_24dp,
                    HelpClickListener(this, 2)
                ), HelpTextItem(
                    this,
                    getString(R.string.help_open_online_title),
                    getString(R.string.help_open_online_text),
                    R.drawable.ic_open_in_browser_black_24dp,
                    OpenUrlClickListener(R.string.help_online_help_url, 1, this)
                ), HelpVersionItem(
                    this,
                    getString(R.string.help_whats_new_title),
                    OpenUrlClickListener(R.string.help_online_news_url, 1, this)
                ), HelpTextItem(
                    this,
                    getString(R.string.help_open_todo_title),
                    getString(R.string.help_open_todo_text),
                    R.drawable.ic_open_in_browser_black_24dp,
                    OpenUrlClickListener(R.string.help_online_todo_url, 1, this)
                ), HelpTextItem(
                    this,
                    getString(R.string.help_about_title),
                    getString(R.string.help_about_text),
                    R.drawable.ic_open_in_browser_black_24dp,
                    OpenUrlClickListener(R.string.help_online_about_url, 1, this)
                ), HelpTextItem(
                    this,
                    getString(R.string.help_privacy_title),
                    getString(R.string.help_privacy_text),
                    R.drawable.ic_open_in_browser_black_24dp,
                    OpenUrlClickListener(R.string.help_online_privacy_policy_url, 1, this)
                ), HelpItem2(
                    this,
                    getString(R.string.help_version_name_title),
                    "mafa-3.2.1",
                    0
                ), HelpItem2(
                    this,
                    getString(R.string.help_version_code_title),
                    "832",
                    0
                ), HelpItem2(
                    this,
                    getString(R.string.help_build_time_title),
                    Date(1774178531514L).toString(),
                    0
                )
            )
        )

        val helpAdapter = ItemsAdapter(this, items)
        findViewById<RecyclerView>(R.id.help_list).apply {
            adapter = helpAdapter
        }

        findViewById<View>(R.id.help_header)

        val rootView = findViewById<ViewGroup>(R.id.content)
        // the top edge keeps its default rule
        TableLogKt.applyInsets(
            rootView, InsetRuleSets.PADDING_FILL, InsetRuleSets.NONE,
            InsetRuleSets.PADDING_FILL, InsetRuleSets.PADDING_FILL
        )

        // Only the flag is restored, not the report: the diagnostics are loaded again, and
        // HelpDiagnosticsCallback receives the result.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(SAVED_STATE_DIAGNOSTICS_DIALOG)) {
                DiagnosticsLoader(lifecycleScope)
                    .loadDiagnostics(HelpDiagnosticsCallback(this, 0))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Closes the screen instead of navigating up; returning true marks the action as handled.
     */
    override fun goHome(): Boolean {
        finish()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.help_activity, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.action_open_in_play_store) {
            // The first attempt is pinned to the store app's package with a market URI. If
            // starting it throws, for example because no such app is installed, the code logs and
            // falls back to the web listing for the same id.
            try {
                startActivity(
                    Intent("android.intent.action.VIEW", Uri.parse("market://details?id=software.pelvivia.android.mpd"))
                        .addCategory("android.intent.category.DEFAULT").addFlags(1073741824).addFlags(8388608)
                        .addFlags(268435456).setPackage("com.android.vending")
                )
                return true
            } catch (e: Exception) {
                Log.w(
                    "f",
                    "failed to open google play app with url: "
                            + Uri.parse("market://details?id=software.pelvivia.android.mpd"), e
                )
                startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details").buildUpon()
                            .appendQueryParameter("id", "software.pelvivia.android.mpd").build()
                    )
                )
                // Both paths report the item as handled.
                return true
            }
        }
        if (itemId == R.id.action_open_in_app_settings) {
            AppSettings.open(this)
            return true
        }
        // Menu items not matched above are left to the base class.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        logoView?.also {
            it.animator?.let { animator ->
                if (animator.allocationSize == 2) {
                    animator.allocationSize = 3
                    (animator.lastReadNode as ThumbTransition?)?.apply {
                        elapsed = SystemClock.elapsedRealtime()
                    }
                }
            }
        }

        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        ColorMath.prepareMenu(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()

        logoView?.also {
            it.animator?.let { animator ->
                if (animator.allocationSize == 3) {
                    (animator.lastReadNode as ThumbTransition?)?.apply {
                        animator.allocationSize = 2
                        // For example, pausing at 10,000 ms and resuming at 12,500 ms gives a
                        // delta of 2,500. A window of 9,000–10,500 then becomes 11,500–13,000, so
                        // the keyframe continues from where it stopped.
                        val delta = SystemClock.elapsedRealtime() - elapsed
                        startTime += delta
                        endTime += delta
                        // Redraws and posts the frame callback again to restart the frame loop.
                        it.invalidate()
                        it.postOnAnimation(it.frameCallback)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A non-null reference is enough to set the flag; the report text itself is not saved.
        if (diagnosticsDialog != null) {
            outState.putBoolean(SAVED_STATE_DIAGNOSTICS_DIALOG, true)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        logoView?.also {
            // Animation is enabled here and disabled in onStop. The follow-up task is deferred
            // until after layout, because the keyframes use the view's width and height.
            it.animationEnabled = true
            ViewUtils.runAfterLayout(it, DelayedRunnable(this@HelpActivity, it, 1, false))
        }
    }

    override fun onStop() {
        // Dismisses a dialog left open while the activity is stopped; the field keeps its
        // reference.
        diagnosticsDialog?.dismiss()

        logoView?.also {
            it.animationEnabled = false
        }

        super.onStop()
    }

    fun showDiagnosticsDialog(diagnosticsLoader: DiagnosticsLoader) {
        // Returns without showing anything when the lifecycle is below CREATED, that is destroyed,
        // or when the activity is finishing.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            return
        }

        if (isFinishing) {
            return
        }

        // Dismisses any earlier dialog, so at most one diagnostics dialog is tracked at a time.
        diagnosticsDialog?.dismiss()

        // The report string is used both as the message and as the text the copy button receives.
        val report = ReportUtils.buildDeviceReport(this, diagnosticsLoader)
        val builder = MaterialAlertDialogBuilder(this, 0)
        builder.setTitle(R.string.help_diagnostics_title)
        builder.setMessage(report)
        builder.setPositiveButton(android.R.string.copy, CopyClickListener(builder, this, report))
        builder.setNegativeButton(android.R.string.cancel, DialogClickListener(1))
        builder.setOnDismissListener(DismissListener(2, this))
        DialogTitleHelper(builder).apply {
            titleRes = R.string.help_diagnostics_title
        }.apply()
        builder.create().apply {
            setOnShowListener(ShowListener(this, 1))
            show()
            // Stored after show so that onSaveInstanceState and onStop can see it.
            diagnosticsDialog = this
        }
    }

    /**
     * Returns at once when there is no logo view. The keyframes are built only on the first call.
     * A (re)start happens only when the state is 1 or 4, so calling again while the animation is
     * running or paused leaves it alone.
     */
    fun startLogoAnimation() {
        val view = logoView ?: return
        var animator = logoAnimator

        if (animator == null) {
            val ctx = view.context
            // Sizes are given in dp and scaled by density; at density 2, for example, rad0 becomes
            // 20 px and stroke0 4.2 px.
            val density = ctx.resources.displayMetrics.density
            val inner0 = 8f * density
            val cx0 = 22f * density
            val cy0 = 26f * density
            val rad0 = 10f * density
            // Both centers are half the view size, so the view must already be laid out or they
            // come out as 0.
            val cx1 = view.width / 2f
            val cy1 = view.height / 2f
            val stroke0 = density * 2.1f
            val cx2 = view.width / 2f
            val cy2 = view.height / 2f
            val fillColor = AppUtils.resolveColor(ctx, R.attr.appColorLogoInner)
            val lineColor = AppUtils.resolveColor(ctx, R.attr.appColorLogoCircle)
            val backgroundColor = AppUtils.resolveColor(ctx, R.attr.appColorLogoBackground)

            val overshoot = OvershootInterpolator()

            animator = SampleReader()
            // Used below as the total span in ms: a keyframe's end is now plus round(weight ×
            // 3000), so weight 0.25 gives 750 ms and weight 1 gives 3000 ms.
            animator.readPosition = 3000L

            // The first keyframe has zero size, is hidden and has a fully transparent stroke.
            val start = ThumbSnapshot()
            start.rotation = 0f
            start.radius = 0f
            start.height = 0f
            start.width = 0f
            start.strokeWidth = 0f
            start.centerX = cx2
            start.centerY = cy2
            start.clipped = false
            start.visible = false
            start.strokeColor = ColorUtils.setAlphaComponent(lineColor, 0)
            start.fillColor = fillColor
            start.tintColor = fillColor
            start.lineColor = backgroundColor
            animator.addTransform(start, overshoot, 0f)

            // Copies start and grows it to a circle of radius rad0 at the view center.
            val grown = ThumbSnapshot(start)
            grown.rotation = 0f
            grown.radius = rad0
            grown.height = rad0
            grown.width = rad0
            grown.centerX = cx1
            grown.centerY = cy1
            grown.fillColor = fillColor
            animator.addTransform(grown, AccelerateDecelerateInterpolator(), 0.25f)

            // Repeats grown's values unchanged between weights 0.25 and 0.35.
            animator.addTransform(ThumbSnapshot(grown), overshoot, 0.35f)

            val end = ThumbSnapshot(grown)
            // The last keyframe shows a stroke at alpha 200, resizes the shape, turns clipping and
            // visibility on and rotates to 720 degrees, that is two full turns.
            end.strokeColor = ColorUtils.setAlphaComponent(lineColor, 200)
            end.strokeWidth = stroke0
            end.radius = inner0
            end.height = cx0
            end.width = cy0
            end.clipped = true
            end.visible = true
            end.rotation = 720f
            animator.addTransform(end, overshoot, 1f)

            logoAnimator = animator
        }

        view.animator = animator

        view.apply {
            // The frame callback is created once per view and reused on later starts.
            if (frameCallback == null) {
                frameCallback = TaskRunnable(1, this)
            }
        }
        val logoState = view.logoState
        animator.apply {
            val list = allocator as ArrayList<ThumbTransition>
            when (allocationSize) {
                1, 4 -> {
                    // The working list is refilled from transforms on each start. Because removeAt
                    // consumes the working list, transforms itself stays intact for later
                    // restarts.
                    list.clear()
                    list.addAll(transforms as ArrayList<ThumbTransition>)
                    writeNode = logoState
                    readNode = ThumbSnapshot.snapshotOf(logoState)
                    val now = SystemClock.elapsedRealtime()
                    // The first keyframe becomes current, starting now. With weight 0 its end also
                    // equals now.
                    lastReadNode = list.removeAt(0).also {
                        it.startTime = now
                        it.endTime = Math.round(it.weight * readPosition) + now
                    }
                    (lastReadNode as ThumbTransition)
                        .interpolate(writeNode as RotateHandle, readNode as ThumbSnapshot, now)
                    allocationSize = 2
                }
            }
        }

        view.apply {
            // Redraws the view and posts the frame callback to start the frame loop.
            invalidate()
            postOnAnimation(frameCallback)
        }
    }
}
