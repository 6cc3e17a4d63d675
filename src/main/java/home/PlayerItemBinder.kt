/*
 * Binds the player card on the home screen to the current MPD connection. On construction it
 * subscribes a status listener to the fragment's connection and a queue observer to that server's
 * player queue, if both exist. bind then reads the connection's serverStats to enable the
 * transport buttons, set the play/pause icon, and fill the title, subtitle and cover from the
 * current track. When the server has no current song, it shows a queue-length line instead. unbind
 * removes both subscriptions and must be called to release them.
 */
package home

import android.view.View
import app.db.server.MpdUris
import app.queue.QueueObserver
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.MpdObjects
import software.pelvivia.android.mpd.data.PlayerQueue
import software.pelvivia.android.mpd.data.RadioStation
import software.pelvivia.android.mpd.server.MpdServer
import app.ui.MpdObjectViewContext
import app.util3.AppUtils

class PlayerItemBinder(
    private val homeFragment: HomeFragment,
    adapter: HomeAdapter,
    playerItem: GenericHomeItem,
    callback: GroupItemBinder
) : HomeItemBinder(homeFragment, adapter, playerItem, callback) {

    private val statusListener = HomeServerListener(homeFragment, this)
    private val queueObserver = QueueObserver(2, homeFragment, this)
    /**
     * Kept so that unbind detaches from the same objects that init subscribed to, even if the
     * fragment's connection changes later.
     */
    private var connection: MpdServer? = null
    private var playerQueue: PlayerQueue? = null

    init {
        val connection = (adapter as HomeFragment).connection
        if (connection != null) {
            this.connection = connection
            connection.addObserver(statusListener)

            // The queue is found through a meta URI built from the server id; if no PlayerQueue is
            // registered under it, no observer is added and bind shows no track details.
            val playerQueueUri = MpdUris.metaUri(connection.serverInfo.id, PlayerQueue.meta)
            val playerQueue = MpdObjects.findObjectByUri(playerQueueUri) as? PlayerQueue
            if (playerQueue != null) {
                this.playerQueue = playerQueue
                playerQueue.registerObserver(queueObserver)
            }
        }
    }

    override fun bind(holder: HomeItemHolder) {
        // Other holder types are ignored without any change.
        if (holder !is PlayerViewHolder)
            return
        val playerItem = item as GenericHomeItem

        val tvSubtitle = holder.subtitle
        val tvTitle = holder.title
        val bNext = holder.nextButton
        val bPrev = holder.prevButton
        val bPlayPause = holder.playPauseButton
        val bStop = holder.stopButton
        val bOutputs = holder.moreOptions
        val ivCover = holder.albumArt

        holder.updateCardAndIndicator(playerItem)
        val view = holder.itemView

        val context = view.context

        val connection = (holder.adapter as HomeFragment).connection
        // The subtitle, cover and outputs button keep whatever an earlier bind set.
        if (connection == null) {
            bStop.isEnabled = false
            bPlayPause.isEnabled = false
            bPrev.isEnabled = false
            bNext.isEnabled = false
            tvTitle.text = null
        } else {
            val isPlaybackServiceHealthy = connection.isConnected()
            val serverStats = connection.serverStats
            val isPlaylistEmpty = serverStats.isPlaylistEmpty()
            val isStopped = serverStats.isStopped()
            val isPlaying = serverStats.isPlaying()
            val hasSong = serverStats.hasSong()
            val hasNextSong = serverStats.hasNextSong()

            bOutputs.apply {
                isEnabled = isPlaybackServiceHealthy
                // The integer tells the shared click listener which control it serves: 0 outputs,
                // 1 stop, 2 play/pause, 3 previous, 4 next.
                setOnClickListener(PlayerControlClickListener(holder, 0))
                // Status goes to the outputs button only while the health counters report healthy;
                // otherwise it receives null.
                setStatus(if (connection.healthCounters.isHealthy()) serverStats else null)
                setOutputs(connection.outputs)
            }

            // Example: connected, playing the last of 3 queued songs: stop, play/pause and
            // previous are enabled, but next is disabled because hasNextSong is false.
            bStop.isEnabled = isPlaybackServiceHealthy && !isStopped && !isPlaylistEmpty
            bStop.setOnClickListener(PlayerControlClickListener(holder, 1))

            bPlayPause.isEnabled = isPlaybackServiceHealthy && !isPlaylistEmpty
            bPlayPause.setImageResource(
                if (isPlaying)
                    R.drawable.ic_pause_black_24dp
                else
                    R.drawable.ic_play_arrow_black_24dp
            )
            bPlayPause.setOnClickListener(
                PlayerControlClickListener(holder, 2)
            )

            bPrev.isEnabled = isPlaybackServiceHealthy && !isStopped && !isPlaylistEmpty
            bPrev.setOnClickListener(PlayerControlClickListener(holder, 3))
            bNext.isEnabled = isPlaybackServiceHealthy && !isStopped && !isPlaylistEmpty && hasNextSong
            bNext.setOnClickListener(PlayerControlClickListener(holder, 4))

            // Track details appear only if currentTrack, the player queue and the converted item
            // are all non-null; if any is null, the title, subtitle and cover are left as they
            // were.
            if (hasSong) {
                val trackInfo = serverStats.currentTrack
                val playerQueue = this.playerQueue
                if (trackInfo != null && playerQueue != null) {
                    val convertedTrackInfo =
                            playerQueue.convertListItemResult(trackInfo)
                    if (convertedTrackInfo != null) {
                        val viewContext = MpdObjectViewContext().apply {
                            contextUri = MpdUris.metaUri(
                                    connection.serverInfo.id,
                                    PlayerQueue.meta
                            )
                            itemTag = convertedTrackInfo.mpdTag

                            itemImageSize.apply {
                                // Measured sizes are 0 until the cover view has been laid out.
                                width = ivCover.measuredWidth
                                height = ivCover.measuredHeight
                            }
                        }
                        convertedTrackInfo.getFieldsProvider(context, viewContext).also { frag ->
                            tvTitle.text = frag.getTitle(viewContext)
                            tvSubtitle.text = frag.getSubtitle(viewContext)
                            tvSubtitle.visibility = View.VISIBLE

                            // Radio stations get the navigation listener as the image-setter tag,
                            // and other items get the stop listener.
                            if (convertedTrackInfo is RadioStation) {
                                ivCover.setTag(
                                        R.id.view_tag_id_image_setter,
                                        holder.navigationListener
                                )
                            } else {
                                ivCover.setTag(R.id.view_tag_id_image_setter, holder.stopListener)
                            }
                            ivCover.visibility = View.VISIBLE
                            frag.loadCover(ivCover, viewContext)
                        }
                    }
                }
            } else {
                val numItems = serverStats.rawStatus.playlistlength
                // The playlist length is both the plural quantity and the format argument, so a
                // length of 5 picks the plural form for five.
                tvTitle.text = AppUtils.getQuantityString2(
                        context,
                        R.plurals.title_player_queue_content,
                        R.string.queue_is_empty, numItems, numItems)
                tvSubtitle.visibility = View.GONE
                ivCover.visibility = View.GONE
            }
        }
        // Set on every bind, whether or not there is a connection.
        view.setOnClickListener(holder.playbackListener)
    }

    override fun unbind() {
        // Safe calls make this a no-op when init registered nothing; the fields are not cleared
        // afterwards.
        connection?.removeObserver(statusListener)
        playerQueue?.unregisterObserver(queueObserver)
    }

    override fun getViewType() = 3

    override fun onItemClick() {
        // Does nothing when the fragment has no browse activity.
        homeFragment.browseActivity?.showPlayerPane()
    }

    override fun toString() = "PlayerItemBinder(playerItem=${item as GenericHomeItem})"
}
