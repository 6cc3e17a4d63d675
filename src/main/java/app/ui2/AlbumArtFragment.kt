/*
 * Shows the server's album art settings and, when the server has an album art cache, that cache's
 * statistics in a grid that is rebuilt on every refresh. onCreate subscribes an
 * AlbumArtCacheHandler to the cache, and onDestroy unsubscribes it. onResume and the three load
 * callbacks hand refreshAction to observe. updateAlbumArtView reads cacheStats and the
 * connection's command support, refills the grid and restores the scroll position.
 */
package app.ui2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import app.albumart.AlbumArtCacheHandler
import app.albumart.AlbumArtManager
import app.albumart.CacheStats
import app.albumart.LoadListener
import app.callbacks.DispatchCallback
import app.status.StatusMessageType
import app.ui4.TextHelper
import actions.ActionContext
import java.text.NumberFormat
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.view.InfoGridView

class AlbumArtFragment : ServerFragment(), LoadListener {

	var scrollView: ScrollView? = null
	/**
	 * Scroll offset restored from saved state. DEFAULT_VALUE (zero) means none was saved, and
	 * updateAlbumArtView then keeps the ScrollView's live offset instead.
	 */
	var scrollX = DEFAULT_VALUE
	var scrollY = DEFAULT_VALUE
	var statsGrid: InfoGridView? = null
	var cacheClearWrapper: View? = null
	var divider: View? = null
	var cacheInvalidateWrapper: View? = null

	@JvmField
	val cacheStats = CacheStats()
	/**
	 * Non-null only between onCreate registering it with the cache and onDestroy unregistering it.
	 */
	var cacheObserver: AlbumArtCacheHandler? = null

	@JvmField
	val handler = Handler(Looper.getMainLooper())
	/**
	 * Every refresh path (cache observation and load callbacks) reuses this one callback: the
	 * cache reads its target, fills cacheStats and posts updateAlbumArtView (q_2 kind 2).
	 */
	val refreshAction = DispatchCallback(11, this)

	init {
		// Every counter starts at zero, so a refresh before any cache data arrives shows 0 entries
		// and 0 bytes.
		cacheStats.numEntries = 0
		cacheStats.numImages = 0
		cacheStats.imagesSize = 0
		cacheStats.indexSize = 0
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val server = connection
		if (server != null) {
			val prefs = server.settings
			val doBinaryImages = prefs.isMpdAlbumArtEnabled && server.isCommandAccessible("albumart")
			val doHttpImages = prefs.isHttpAlbumArtEnabled
			val cache = server.albumArtCache
			if (cache != null) {
				// Subscribe cache changes
				val observer = AlbumArtCacheHandler(this)
				cacheObserver = observer
				// Balanced by the unregister in onDestroy, which finds this same instance through
				// cacheObserver.
				cache.register(observer)
			}
		}
		if (savedInstanceState != null) {
			scrollX = savedInstanceState.getInt("mafa:scroll_x")
			scrollY = savedInstanceState.getInt("mafa:scroll_y")
		}
	}

	override fun onDestroy() {
		val server = connection
		if (server != null) {
			val serverCache = server.albumArtCache
			val observer = cacheObserver
			if (serverCache != null) {
				if (observer != null) {
					serverCache.unregister(observer)
					cacheObserver = null
				}
			}
		}
		super.onDestroy()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		return inflater.inflate(
			R.layout.mpd_server_details_album_art_fragment,
			container,
			false
		)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		scrollView = view.findViewById(R.id.scroll)
		statsGrid = view.findViewById<InfoGridView>(R.id.album_art_stats_grid)
		// The clear wrapper's listener gets index 0 and the invalidate wrapper's gets 1. The ?.
		// skips wiring when the layout has no such view.
		cacheClearWrapper = view.findViewById<View?>(R.id.album_art_cache_clear_wrapper).apply {
			this?.setOnClickListener(QueueActionClickListener(this@AlbumArtFragment, 0))
		}
		divider = view.findViewById(R.id.divider_2)
		cacheInvalidateWrapper =
			view.findViewById<View?>(R.id.album_art_cache_invalidate_wrapper).apply {
				this?.setOnClickListener(QueueActionClickListener(this@AlbumArtFragment, 1))
			}

	}

	override fun onResume() {
		super.onResume()
		val server = connection
		if (server != null) {
			val ssh = server.albumArtCache
			if (ssh != null) {
				// Asks the cache to run refreshAction, then draws at once with whatever cacheStats
				// holds now.
				ssh.observe(refreshAction)
			}
		}
		updateAlbumArtView()
	}

	/**
	 * Rebuilds the whole grid. It does nothing with no connection, while the fragment is removing
	 * or inactive, before onViewCreated has bound scrollView and statsGrid, or when no context is
	 * attached.
	 */
	fun updateAlbumArtView() {
		val server = connection
		if (server == null) return
		val rem = isRemoving
		val ra = active
		if (!rem && ra) {
			val sv = scrollView ?: return
			val viewStats = statsGrid ?: return
			// A zero field counts as no saved offset, so the current position is kept. For
			// example, with scrollY 0 and the view at 240 it returns to 240 after the rebuild,
			// while a saved 480 jumps to 480.
			val scrollX = if (this.scrollX == 0) sv.scrollX else this.scrollX
			val scrollY = if (this.scrollY == 0) sv.scrollY else this.scrollY
			val context = this.context ?: return
			val prefs = MpdStandaloneApp.settings
			val doBinaryImages = server.isCommandAccessible("albumart")
			val doReadPicture = server.isCommandAccessible("readpicture")
			val cache = server.albumArtCache
			// Both the child views and the row count are reset, so repeated refreshes do not stack
			// duplicate rows.
			viewStats.removeAllViews()
			viewStats.rowCount = 0
			// Cache actions are only shown when the server has an album art cache
			val cacheVisibility = if (cache != null) View.VISIBLE else View.GONE
			cacheClearWrapper?.visibility = cacheVisibility
			cacheInvalidateWrapper?.visibility = cacheVisibility
			divider?.visibility = cacheVisibility
			run {
				val grid = viewStats
				// AlbumArt Options
				val mpdEnabled = prefs.isMpdAlbumArtEnabled
				val httpEnabled = prefs.isHttpAlbumArtEnabled
				val embeddedEnabled = prefs.isEmbeddedAlbumArtEnabled
				InfoGridView.addSectionFromResource(grid, R.string.title_album_art_settings)
				val queryTitle = getString(R.string.title_mpd_album_art)
				// There are three outcomes: not supported when the server lacks the albumart
				// command, otherwise enabled or disabled from the preference. The positive flag is
				// true only when both the command and the preference allow it.
				val queryValue =
					TextHelper.getPositiveNegativeText(context, if (doBinaryImages) {
						if (mpdEnabled) {
							R.string.title_album_art_enabled
						} else {
							R.string.title_album_art_disabled
						}
					} else {
						R.string.title_album_art_not_supported
					}, doBinaryImages && mpdEnabled)
				// The three settings rows get listener indexes 0, 1 and 2, in the order albumart,
				// embedded, HTTP.
				grid.addRow(
					queryTitle,
					queryValue,
					HttpStreamingClickListener(
						context,
						0
					)
				)
				val embeddedTitle = getString(R.string.title_mpd_embedded_album_art)
				val embeddedValue =
					TextHelper.getPositiveNegativeText(context, if (doReadPicture) {
						if (embeddedEnabled) {
							R.string.title_album_art_enabled
						} else {
							R.string.title_album_art_disabled
						}
					} else {
						R.string.title_album_art_not_supported
					}, doReadPicture && embeddedEnabled)
				grid.addRow(
					embeddedTitle,
					embeddedValue,
					HttpStreamingClickListener(
						context,
						1
					)
				)
				val httpTitle = getString(R.string.title_http_album_art)
				// HTTP art depends only on the preference, so this row never shows not supported.
				val httpValue = TextHelper.getPositiveNegativeText(context, if (httpEnabled) {
					R.string.title_album_art_enabled
				} else {
					R.string.title_album_art_disabled
				}, httpEnabled)
				grid.addRow(
					httpTitle,
					httpValue,
					HttpStreamingClickListener(
						context,
						2
					)
				)
			}
			if (cache != null) {
				val grid = viewStats
				// Album art cache statistics
				InfoGridView.addSectionFromResource(grid, R.string.title_album_art_cache)
				// Counts use the locale's integer grouping, so 12345 entries shows as 12,345 in an
				// English locale.
				val nf = NumberFormat.getIntegerInstance()
				var title = getString(R.string.title_album_art_entries_count)
				var valueS = nf.format(cacheStats.numEntries)
				grid.addRow(title, valueS, null as View.OnClickListener?)
				title = getString(R.string.title_album_art_image_count)
				valueS = nf.format(cacheStats.numImages)
				grid.addRow(title, valueS, null as View.OnClickListener?)
				title = getString(R.string.title_album_art_images_size)
				valueS = Formatter.formatFileSize(
					this.context,
					cacheStats.imagesSize
				)
				grid.addRow(title, valueS, null as View.OnClickListener?)
				title = getString(R.string.title_album_art_index_size)
				valueS = Formatter.formatFileSize(
					this.context,
					cacheStats.indexSize
				)
				grid.addRow(title, valueS, null as View.OnClickListener?)
			}
			sv.scrollTo(scrollX, scrollY)
		}
	}

	override fun onStart() {
		super.onStart()
		updateAlbumArtView()
	}

	/**
	 * All three load callbacks do nothing once the fragment is removing or inactive. Otherwise
	 * alaMan must be non-null, or !! throws.
	 */
	override fun onLoadStarted(alaMan: AlbumArtManager?) {
		val isRemoving = isRemoving
		val isActive = active
		if (!isRemoving && isActive) {
			alaMan!!.observe(refreshAction)
		}
	}

	override fun onLoadCancelled(alaMan: AlbumArtManager?) {
		val windowContext: ActionContext?
		val isRemoving = isRemoving
		val isActive = active
		if (!isRemoving && isActive) {
			// The host activity must implement ActionContext, or the cast throws.
			windowContext = activity as ActionContext
			// Cancellation reports the cache-invalidated message before asking for fresh stats.
			windowContext.showStatus(
				StatusMessageType.Info,
				R.string.app_status_album_art_cache_invalidated
			)
			alaMan!!.observe(refreshAction)
		}

	}

	override fun onLoadFinished(alaMan: AlbumArtManager?) {
		val windowContext: ActionContext?
		val isRemoving = isRemoving
		val isActive = active
		if (!isRemoving && isActive) {
			windowContext = activity as ActionContext
			// A finished load reports the cache-cleared message, then refreshes like the other
			// callbacks.
			windowContext.showStatus(
				StatusMessageType.Info,
				R.string.app_status_album_art_cache_cleared
			)
			alaMan!!.observe(refreshAction)
		}

	}

	companion object {
		const val DEFAULT_VALUE = 0
	}
}
