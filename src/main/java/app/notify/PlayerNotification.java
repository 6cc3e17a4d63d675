/*
 * Mirrors one MPD server's player state into an Android media session and a foreground-service
 * notification. The constructor snapshots the server status, registers as server observer and
 * queue observer, loads artwork and pushes a first media session update; release undoes those
 * registrations and cancels any queued notification update. Status and track callbacks update the
 * cached status and track, then go through updateArtwork and updateMediaSession, which ends by
 * calling updateNotification. Artwork arrives asynchronously in onSuccess, which stores the bitmap
 * and runs updateMediaSession again. updateNotification throttles posting through the main-thread
 * handler, and buildNotification assembles text, icons and actions from the server and the cached
 * fields.
 */
package app.notify;

import app.albumart.CachedBitmap;
import app.callbacks.TaskRunnable;
import app.albumart.ImageCallback;
import app.albumart.ImageSpec;
import app.ui4.MediaSessionHelper;
import app.ui4.UiUtils;
import app.db.server.MpdUris;
import app.descriptor.CommonHelpers;
import dispatch.HandlerHost;
import image.ItemImageLoader;
import app.image.state.ItemImageState;
import intents.PendingIntentFlags;
import app.result.StreamUtils;
import app.ui.MpdObjectViewContext;
import app.util3.AppUtils;
import widget.WidgetHelpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.MpdObjects;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.notification.MpdActivePlayerService;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdObserver;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ServerErrorKind;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.server.ServerUtils;

public final class PlayerNotification implements MpdObserver, ImageCallback {
    public final Context context;

    public final Handler handler;
    /**
     * Elapsed-realtime milliseconds of the last posted notification; starting at 0 lets the first
     * update normally post at once.
     */
    public long lastUpdateTime;

    public final MpdServer server;

    /**
     * Copy of the last seen status, null after release or disconnect; onStatusUpdate compares new
     * statuses against it, and buildNotification reads it for title, actions and sub text.
     */
    public ServerStatus status;
    public Command.TrackInfo currentTrack;
    /**
     * Queue cache entry resolved from currentTrack by setTrack, null whenever currentTrack is
     * null; updateArtwork uses its tag and includes it in the image request.
     */
    public QueueItem currentSong;

    public final PlayerQueue playerQueue;
    /**
     * Registered with the player queue in the constructor and unregistered in release.
     */
    public final TrackListener queueObserver;

    public final MediaSessionCompat mediaSession;
    public ItemImageLoader artworkLoader;
    /**
     * When true, the next updateArtwork starts a new load even if the request equals the one
     * already loaded; updateArtwork resets it.
     */
    public boolean forceArtworkReload;
    /**
     * Weak so this object does not keep the service alive; once cleared, updateNotification posts
     * nothing and updateMediaSession deactivates the session.
     */
    public final WeakReference<MpdActivePlayerService> serviceRef;

    /**
     * Each action intent targets MpdActivePlayerService with its own action string, which keeps
     * the pending intents distinct even though all use request code 0.
     */
    public final PendingIntent playIntent;
    public final PendingIntent pauseIntent;
    public final PendingIntent stopIntent;
    public final PendingIntent nextIntent;
    public final PendingIntent prevIntent;
    public final PendingIntent connectIntent;
    public final PendingIntent deleteIntent;

    /**
     * Large icons for the disconnected notification, chosen by connection-state ordinal in
     * buildNotification.
     */
    public final Bitmap disconnectedIcon;
    public final Bitmap connectingIcon;
    public final Bitmap connectedIcon;
    public final Bitmap failedIcon;

    /**
     * Edge length in pixels of the square artwork request, never below 1.
     */
    public final int artworkSize;
    /**
     * Latest artwork from onSuccess, null until loaded and after a disconnect; used for the
     * notification large icon and the media metadata.
     */
    public Bitmap albumArt;

    /**
     * Delayed notification task queued by updateNotification; while set, further throttled calls
     * reuse it instead of posting another.
     */
    public TaskRunnable pendingUpdate;
    public final String channelId;
    /**
     * Reset from the low-priority preference by ServiceEventHandler, which then reposts the
     * notification.
     */
    public int priority = Notification.PRIORITY_HIGH;

    /**
     * Both context and service are the service; the context field keeps a strong reference for
     * resources and intents, while service is only held weakly.
     */
    public PlayerNotification(
            MpdActivePlayerService context,
            MpdActivePlayerService service,
            MpdServer server,
            MediaSessionCompat session) {

        this.context = context;
        // Creates or reuses the notification channel with low importance and uses the returned id
        // for every notification built here.
        this.channelId = StreamUtils.createNotificationChannel(
                context,
                R.string.active_player_service_channel_id,
                R.string.active_player_service_channel_name,
                R.string.active_player_service_channel_description, NotificationManager.IMPORTANCE_LOW);

        // Main-looper handler, so delayed notification updates run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());

        this.server = server;
        this.mediaSession = session;
        this.serviceRef = new WeakReference<>(service);

        // The current track is taken from the status snapshot so currentTrack and status start in
        // step.
        this.status = this.server.serverStats.copy();
        this.currentTrack = this.status.currentTrack;
        // Resolves this server's player queue by its metadata URI; the queue's cache turns track
        // info into a QueueItem.
        this.playerQueue = (PlayerQueue) MpdObjects.resolveObject(
                MpdUris.metaUri(this.server.serverInfo.id, PlayerQueue.meta));
        this.currentSong = null;
        if (null != this.currentTrack) {
            this.currentSong = this.playerQueue.getCache().obtainTrack(currentTrack);
        }

        // From here on server events reach the observer callbacks; release removes this
        // registration.
        this.server.addObserver(this);

        int dimen = context.getResources().getDimensionPixelSize(R.dimen.notification_big_album_art_size);
        // A zero or negative dimension is clamped to 1, for example 0 becomes 1, so the image
        // request never asks for an empty size.
        this.artworkSize = dimen >= 1 ? dimen : 1;

        this.playIntent = createActionIntent("software.pelvivia.android.mpd.action.PLAY");
        this.pauseIntent = createActionIntent("software.pelvivia.android.mpd.action.PAUSE");
        this.stopIntent = createActionIntent("software.pelvivia.android.mpd.action.STOP");
        this.nextIntent = createActionIntent("software.pelvivia.android.mpd.action.NEXT");
        this.prevIntent = createActionIntent("software.pelvivia.android.mpd.action.PREV");
        this.connectIntent = createActionIntent("software.pelvivia.android.mpd.action.CONNECT");
        this.deleteIntent = createActionIntent("software.pelvivia.android.mpd.action.DELETE");

        this.disconnectedIcon = AppUtils.drawableToBitmap(
                context, R.drawable.ic_mpd_server_disconnected);
        this.connectingIcon = AppUtils.drawableToBitmap(
                context, R.drawable.ic_mpd_server_connecting);
        this.connectedIcon = AppUtils.drawableToBitmap(
                context, R.drawable.ic_mpd_server_connected);
        this.failedIcon = AppUtils.drawableToBitmap(
                context, R.drawable.ic_mpd_server_connection_failed);

        {
            var config = new MpdObjectViewContext();
            config.itemImageSize.width = this.artworkSize;
            config.itemImageSize.height = this.artworkSize;
        }

        // Queue observer is created and registered last, after the queue has been resolved above.
        this.queueObserver = new TrackListener(0);
        this.playerQueue.registerObserver(this.queueObserver);

        // Artwork load starts first; updateMediaSession then sets metadata and playback state and
        // finally tries to post the notification.
        updateArtwork();
        updateMediaSession();
    }

    /**
     * Reverses the constructor: stops queue and server callbacks, deactivates the media session,
     * cancels a queued notification update, then clears status, track and song.
     */
    public final void release() {
        this.playerQueue.unregisterObserver(this.queueObserver);
        setMediaSessionActive(false);
        this.server.removeObserver(this);

        // The field is cleared before the callback is removed, so no stale task is reused
        // afterwards.
        final TaskRunnable pendingUpdate = this.pendingUpdate;
        if (null != pendingUpdate) {
            this.pendingUpdate = null;
            this.handler.removeCallbacks(pendingUpdate);
        }

        this.status = null;
        setTrack(null);
    }

    /**
     * From Android O the action starts the service as a foreground service, before that through
     * getService; both use FLAG_UPDATE_CURRENT adjusted by PendingIntentFlags.compat.
     */
    public final PendingIntent createActionIntent(String action) {
        final Intent intent = new Intent(this.context, MpdActivePlayerService.class)
                .setAction(action);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return Objects.requireNonNull(PendingIntent.getForegroundService(this.context, 0, intent,
                    PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT)));
        else
            return Objects.requireNonNull(PendingIntent.getService(this.context, 0, intent,
                    PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT)));
    }

    /**
     * Keeps currentTrack and currentSong consistent; passing null clears both.
     */
    public final void setTrack(Command.TrackInfo track) {
        this.currentTrack = track;
        this.currentSong = track != null
                ? this.playerQueue.getCache().obtainTrack(track)
                : null;
    }

    /**
     * Fetch artwork for the current track, unless the same request is already loaded.
     */
    public final void updateArtwork() {
        // The request bundles song, track, server and size; if it equals the current loader's
        // request, that artwork is already requested and no new load is started.
        final var imageRequest = new ItemImageState(
                this.currentSong,
                this.currentTrack,
                this.server,
                this.artworkSize,
                true);

        if (!this.forceArtworkReload && imageRequest.equals(
                this.artworkLoader != null ? this.artworkLoader.request : null)) {
            return;
        }

        this.forceArtworkReload = false;
        // The tag comes from the current queue item when one is known.
        MpdTag tag = this.currentSong != null ? this.currentSong.getMpdTag() : null;
        if (tag == null) {
            // The loader callback always receives a tag, the catch-all one when no song or tag is
            // known.
            tag = MpdTag.catchall;
        }
        // A new loader replaces the previous one on every accepted request; its callback wrapper
        // is built with this object and the chosen tag.
        this.artworkLoader = new ItemImageLoader(
                this.context,
                new android.support.v4.media.e_2(23, this, tag));
        this.artworkLoader.load(imageRequest);
    }

    public final void updateNotification() {
        final MpdActivePlayerService service = this.serviceRef.get();
        // Player activity decides between posting and stopping the service.
        final boolean isConnected = HandlerHost.isPlayerActive(this.server);

        Objects.toString(this.albumArt);

        // no reason to show a notification without a context or active notification permission
        if (service == null
                || (isConnected && ContextCompat.checkSelfPermission(service, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        // Make sure this notification gets cleared.
        if (!isConnected) {
            service.stopSelf();
            return;
        }

        // Post at most one notification update per second; later updates are delayed.
        final long now = SystemClock.elapsedRealtime();
        final long next = this.lastUpdateTime + 1000;
        if (next <= now) {
            this.lastUpdateTime = now;
            NotificationManagerCompat.from(this.context)
                    .notify(R.id.active_player_notification_id, buildNotification());
            return;
        }

        // A queued task is reused, so several calls inside the same second share one delayed post.
        TaskRunnable task = this.pendingUpdate;
        if (null == task) {
            task = new TaskRunnable(17, this);
            this.handler.postDelayed(task, next - now);
        }

        this.pendingUpdate = task;
    }

    public final Notification buildNotification() {
        final MpdServer server = this.server;
        // Status and info are read straight from the server here, while the title, actions and sub
        // text below use the cached status and currentTrack.
        final ServerStatus status = server.serverStats;
        final ServerInfo info = server.serverInfo;
        final boolean connected = server.isConnected();

        StringsKt.trimIndent(
                "\n" +
                        "     createNotification\n" +
                        "     connected = " + connected + "\n" +
                        "     playing = " + status.isPlaying() + "\n" +
                        "     empty = " + status.isPlaylistEmpty() + "\n" +
                        "     has next = " + status.hasSong() + "\n" +
                        "     ");

        final Context context = this.context;
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, this.channelId);

        // Basic attributes
        builder.setSmallIcon(R.drawable.ic_notification_mafa_logo);
        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSilent(true);
        // Priority comes from the field, so a preference change takes effect on the next build.
        builder.setPriority(this.priority);

        // When clicked, open the main application
        final Intent intent = new Intent(context, MpdBrowseActivity.class)
                .setAction("software.pelvivia.android.mpd.action.ACTION_OPEN_PLAYER")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("mafa:server_id", info.id);
        builder.setContentIntent(Objects.requireNonNull(PendingIntent.getActivity(context, 0, intent,
                PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT))));

        builder.setLocalOnly(true);
        // Shown at once when used as the foreground-service notification, and kept off bridged
        // devices.
        builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);

        // Notification display text
        String name = this.status != null && connected && this.currentTrack != null
                ? this.currentTrack.getTitleOrName()
                : null;
        if (null == name) {
            if (this.status != null && connected) {
                name = this.status.isPlaylistEmpty()
                        ? context.getString(R.string.queue_is_empty)
                        : AppUtils.getQuantityString2(
                        context,
                        R.plurals.title_player_queue_content,
                        R.string.queue_is_empty,
                        this.status.rawStatus.playlistlength,
                        this.status.rawStatus.playlistlength);
            } else {
                // Not connected or no status: the server name, with its address joined by a dash
                // when the address is not empty.
                name = info.getDisplayName();
                final String address = info.getServerAddress();
                if (address.length() != 0) {
                    name = PlayerNotification.this.context.getString(
                            R.string.dash_separated_strings, name, address);
                }
            }
        }
        builder.setContentTitle(name);

        // Content text stays empty when connected without a current track.
        String album = "";
        if (connected && this.currentTrack != null) {
            final Command.TrackInfo track = this.currentTrack;
            // Album and artist names equal to the file path count as missing and become empty, and
            // the artist is appended after a dash only when present.
            album = track.getDisplayName(1);
            if (TextUtils.equals(track.file, album))
                album = "";

            String artist = track.getDisplayName(2);
            if (TextUtils.equals(track.file, artist))
                artist = "";
            if (artist.length() != 0) {
                album = PlayerNotification.this.context.getString(
                        R.string.dash_separated_strings, album, artist);
            }

            if (null == album)
                album = "";
        } else if (!connected) {
            // Disconnected text prefers the access-error message when accessState is neither None
            // nor Success, otherwise the connection-state label; a non-empty error reason is
            // appended after a dash.
            album = server.accessState != ServerErrorKind.None
                    && server.accessState != ServerErrorKind.Success
                    ? WidgetHelpers.getString(server.accessState.messageResId)
                    : ServerUtils.connectionStateOf(server.connection).getLabel();

            final String errorReason = server.getErrorReason();
            if (errorReason.length() != 0) {
                album = PlayerNotification.this.context.getString(
                        R.string.dash_separated_strings, album, errorReason);
            }
        }
        builder.setContentText(album);

        // Sub text is the server name, with the player state label appended after a dash when a
        // status exists and the label is not empty.
        String subText = info.getDisplayName();
        String playerState = this.status != null ? this.status.stateLabel(context.getResources()) : "";
        if (!playerState.isEmpty()) {
            subText = PlayerNotification.this.context.getString(
                    R.string.dash_separated_strings, subText, playerState);
        }
        builder.setSubText(subText);

        // Counts the actions added so the compact-view indices below refer to real actions.
        int actionCount = 0;
        if (connected) {
            builder.setCategory("transport");
            builder.setOnlyAlertOnce(true);
            final Bitmap art = this.albumArt;
            builder.setLargeIcon(art);
            if (this.status != null && !this.status.isPlaylistEmpty()) {
                final int idImageDrawable;
                final String idLabel;
                final PendingIntent secondAction;

                // Playing or paused adds stop, previous, play or pause, and next at indices 0 to
                // 3; any other state with a non-empty queue adds only play.
                if (this.status.isPlaying() || this.status.isPaused()) {
                    idImageDrawable = R.drawable.ic_stop_black_24dp;
                    idLabel = context.getString(R.string.title_player_item_stop);
                    secondAction = this.status.isStopped() ? null : this.stopIntent;
                    builder.addAction(idImageDrawable, idLabel, secondAction);

                    builder.addAction(
                            R.drawable.ic_skip_previous_black_24dp,
                            context.getString(R.string.title_player_item_prev),
                            this.prevIntent);

                    // The middle button toggles: pause while playing, play while paused.
                    if (this.status.isPlaying()) {
                        builder.addAction(
                                R.drawable.ic_pause_black_24dp,
                                context.getString(R.string.title_player_item_pause),
                                pauseIntent);
                    } else {
                        builder.addAction(
                                R.drawable.ic_play_arrow_black_24dp,
                                context.getString(R.string.title_player_item_play),
                                playIntent);
                    }

                    builder.addAction(
                            R.drawable.ic_skip_next_black_24dp,
                            context.getString(R.string.title_player_item_next),
                            nextIntent);

                    actionCount += 4;
                } else {
                    idImageDrawable = R.drawable.ic_play_arrow_black_24dp;
                    idLabel = context.getString(R.string.title_player_item_play);
                    secondAction = this.playIntent;
                    builder.addAction(idImageDrawable, idLabel, secondAction);
                    actionCount++;
                }
            }

            // The clear action is always last while connected, so the count is 1 without a status
            // or with an empty queue, 2 with only play, or 5 with the full transport set.
            builder.addAction(
                    R.drawable.ic_clear_black,
                    context.getString(R.string.menu_clear),
                    this.deleteIntent);

            actionCount++;

            final var style = new MediaStyle();
            style.setMediaSession(this.mediaSession.getSessionToken());
            // MediaStyle is tied to the session token so the system media controls follow this
            // session.
            builder.setStyle(style);

            // Actions shown in the compact view
            if (actionCount == 1) {
                style.setShowActionsInCompactView(0);
            } else if (actionCount == 2) {
                style.setShowActionsInCompactView(0, 1);
            } else if (actionCount > 3) {
                style.setShowActionsInCompactView(1, 2, 3);
            }
        } else {
            // Disconnected notification: the delete intent lets a swipe-away reach the service's
            // delete action.
            builder.setCategory("status");
            builder.setOnlyAlertOnce(true);

            builder.setDeleteIntent(this.deleteIntent);

            // build a notification for connectivity status
            final Bitmap icon;
            if (server.isConnected()) {
                icon = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.ic_notification_mafa_logo);
            } else {
                // Large icon follows the connection state's ordinal: 0 disconnected, 1 connecting,
                // 2 connected, 3 failed; any other ordinal throws.
                final ConnectionState serverState = ServerUtils.connectionStateOf(server.connection);
                icon = switch (serverState.ordinal()) {
                    case 0 -> this.disconnectedIcon;
                    case 1 -> this.connectingIcon;
                    case 2 -> this.connectedIcon;
                    case 3 -> this.failedIcon;
                    default -> throw new NoWhenBranchMatchedException();
                };
            }

            builder.setLargeIcon(icon);

            if (!server.isConnected()) {
                // Connect and clear actions are added without icons.
                builder.addAction(0, context.getString(R.string.title_connect), this.connectIntent);
                builder.addAction(0, context.getString(R.string.menu_clear), this.deleteIntent);
            }
        }

        final Notification notification = builder.build();
        return notification;
    }

    /**
     * Calls setActive only when the requested state differs from the session's current one.
     */
    public final void setMediaSessionActive(boolean active) {
        // Check if already active with the same state
        final MediaSessionCompat session = this.mediaSession;
        if (session.isActive() == active)
            return;

        this.server.serverInfo.getDisplayName();

        session.setActive(active);
    }

    /**
     * Reads status and track straight from the server, not from the cached fields, then sets
     * activity, metadata, playback state and repeat mode before refreshing the notification.
     */
    public final void updateMediaSession() {
        // Get latest data from server connection (decoupled from local fields)
        final MpdServer server = this.server;
        final ServerStatus status = server.serverStats;
        final ConnectionState connState = ServerUtils.connectionStateOf(server.connection);
        final Command.TrackInfo track = status.currentTrack;

        // Determine active state
        final MpdActivePlayerService service = this.serviceRef.get();
        // Active only while the service still exists, is not in keepAlive mode and HandlerHost
        // reports the player active.
        final boolean isActive = (service != null && !service.keepAlive
                && HandlerHost.isPlayerActive(server)
        );

        setMediaSessionActive(isActive);

        // Build and set media metadata
        if (track != null) {
            // Use track-specific metadata
            MediaMetadataCompat.Builder b = new MediaMetadataCompat.Builder();
            final String displayName = track.getTitleOrName();
            // Title and display title share the same text; the subtitle is the same display name
            // the notification uses for the album.
            b.putString("android.media.metadata.TITLE", displayName);
            b.putString("android.media.metadata.DISPLAY_TITLE", displayName);
            b.putString("android.media.metadata.DISPLAY_SUBTITLE", track.getDisplayName(1));
            b.putString("android.media.metadata.ALBUM", track.getAlbumName());
            b.putString("android.media.metadata.ARTIST", track.getArtistName());

            // Track number
            b.putLong("android.media.metadata.TRACK_NUMBER", track.Track);

            // Duration
            b.putLong("android.media.metadata.DURATION",
                    track.hasDuration()
                            ? UiUtils.roundFloatToInt(track.getDuration() * 1000)
                            : -1);

            // Album art
            String.valueOf(albumArt);
            // Album art and art share the current bitmap, which may still be null while loading.
            b.putBitmap("android.media.metadata.ALBUM_ART", this.albumArt);
            b.putBitmap("android.media.metadata.ART", this.albumArt);

            this.mediaSession.setMetadata(b.build());
        } else {
            // No track, set empty metadata
            this.mediaSession.setMetadata(
                    MediaSessionHelper.buildMetadata(null, this.albumArt));
        }

        // Update playback state
        this.mediaSession.setPlaybackState(MediaSessionHelper.buildPlaybackState(status, connState));

        // Update repeat mode: 1 repeats one track, 2 repeats all, 0 is off
        final Command.Status.Data rawStatus = status.rawStatus;
        // Repeat on with single other than "0" gives 1; repeat on with single "0" gives 2; repeat
        // off gives 0 whatever single is.
        this.mediaSession.setRepeatMode(
                rawStatus.repeat == 1
                        ? (!"0".equals(rawStatus.single) ? 1 : 2)
                        : 0);

        // Trigger notification update
        updateNotification();
    }

    /// Callback methods for server connection-related events

    @Override
    public void onConnecting() {
    }

    /**
     * Only the notification is refreshed here; session metadata waits for the status and track
     * callbacks.
     */
    @Override
    public void onConnected() {
        updateNotification();
    }

    @Override
    public void onConnectionFailed() {
        updateNotification();
    }

    @Override
    public void onDisconnected() {
        // Clearing status and art makes the next onStatusUpdate count as a first update, so
        // everything is rebuilt after reconnecting.
        setTrack(null);
        this.status = null;
        this.albumArt = null;
        updateNotification();
    }

    @Override
    public void onConnectionState(ConnectionState connectionState) {
    }

    @Override
    public void onPermissionsError(Command.MpdFailure error) {
        CommonHelpers.checkMpdFailureOrigin(error);
    }

    @Override
    public void onPasswordError(Command.MpdFailure error) {
        CommonHelpers.checkMpdFailure(error);
    }

    @Override
    public void onServerInfoChanged(ServerInfo info) {
        // The server name and address appear in the notification, so a change there needs a
        // repost.
        updateNotification();
    }

    @Override
    public void onServerPreferencesChanged(EnumSet prefs) {
    }

    @Override
    public void onStatsUpdate(Command.Stats.Data stats) {
    }

    @Override
    public void onCurrentTrackChanged(Command.TrackInfo track) {
        // The track must be set before updateArtwork, whose image request is built from
        // currentTrack and currentSong; the session update runs last so it sees the new state.
        setTrack(track);
        updateArtwork();
        updateMediaSession();
    }

    @Override
    public void onPlayerQueueChanged() {
    }

    /**
     * Refreshes only when the player state string, queue length, queue contents or elapsed time
     * differ from the cached copy, or when no previous status exists.
     */
    @Override
    public void onStatusUpdate(ServerStatus status) {
        boolean requiresUiUpdate = false;

        {
            final ServerStatus prevStatus = this.status;

            // UI always changes if this is the first update
            if (prevStatus == null)
                requiresUiUpdate = true;
            else {
                // the player state changed
                if (!TextUtils.equals(prevStatus.rawStatus.state, status.rawStatus.state)) {
                    requiresUiUpdate = true;
                    // the playlist size changed
                } else if (prevStatus.rawStatus.playlistlength != status.rawStatus.playlistlength) {
                    requiresUiUpdate = true;
                } else if (prevStatus.isPlaylistChanged(status)) {
                    requiresUiUpdate = true;
                } else if (prevStatus.elapsed() != status.elapsed()) {
                    requiresUiUpdate = true;
                }
            }
        }

        // Stored before the refresh so buildNotification reads the new status from the cache.
        this.status = status.copy();

        if (requiresUiUpdate) {
            final Command.TrackInfo track = status.currentTrack;
            // The track is replaced when the status has no song, which clears it, or when track
            // info is present; a song without loaded track info keeps the previous track and
            // artwork.
            if (!status.hasSong() || track != null) {
                setTrack(track);
                updateArtwork();
            }

            updateMediaSession();
        }
    }

    @Override
    public void onOutputsUpdated(List outputs) {
        CommonHelpers.checkOutputs(outputs);
    }

    @Override
    public void onReplayGainModeUpdated(Command.ReplayGainMode mode) {
        CommonHelpers.checkReplayGainMode(mode);
    }

    @Override
    public void onPartitionsChanged(List partitions) {
        CommonHelpers.checkPartitions(partitions);
    }

    @Override
    public void onEffectiveTagTypesChanged() {
    }

    @Override
    public void onServerIdleReply(Command.Idle idleEvent) {
    }

    @Override
    public void onRequestStarted(ImageSpec imageSpec) {
    }

    @Override
    public void onError(ImageSpec imageSpec, Throwable error) {
    }

    @Override
    public void onSuccess(CachedBitmap cachedBitmap, ImageSpec target) {
        // Only artwork requested without an MPD path is taken as album art
        if (TextUtils.equals(null, target.mpdPath)) {
            final Bitmap art = cachedBitmap.mBitmap;
            // An equal bitmap causes no refresh; a different one updates metadata and then the
            // notification.
            if (!Objects.equals(this.albumArt, art)) {
                this.albumArt = art;
                updateMediaSession();
            }
        }
    }
}
