/*
 * Two-row player widget that shows the current track's album art, or a connection icon, beside
 * previous, stop and theme buttons. When a server is set it looks up that server's play queue,
 * observes it, and registers with the client's change notifier; each new track info is resolved to
 * a queue entry, which drives an image request through ItemImageLoader. detachServer undoes those
 * registrations and drops the image, so setServer and detachServer pair up. applyViews pushes the
 * current state into RemoteViews.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import app.callbacks.TaskRunnable;
import app.config.ActionListener;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.handlers.LoaderCallback;
import app.image.state.ItemImageState;
import app.radio.DataListenerAdapter;
import image.ItemImageLoader;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.appwidget.MpdWidgetService;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

import widget.WidgetHelpers;

public final class TwoRowPlayerWidget extends BaseWidgetInfo implements ActionListener {
    public static final int DEFAULT_FLAGS = 0;
    public Bitmap albumArt;
    public final PlayerLayout layoutType = PlayerLayout.TwoRowPlayer;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered on the queue in setServer and removed in detachServer; the same instance serves
     * both calls.
     */
    public final DataListenerAdapter queueObserver = new DataListenerAdapter(1, this);
    /**
     * Pixel size read from widget_image_size once, passed with every image request.
     */
    public final int imageSize;
    public ItemImageLoader imageLoader;
    public QueueItem queueEntry;
    public PlayerQueue queue;
    /**
     * When true, refreshImage loads again even if the request equals the last one.
     */
    public boolean stale;

    public TwoRowPlayerWidget(MpdWidgetService mpdWidgetService, int i) {
        super(mpdWidgetService, i);
        this.imageSize = mpdWidgetService.getResources().getDimensionPixelSize(R.dimen.widget_image_size);
    }

    public final void refreshImage() {
        // The request combines queue entry, track info, server and size; its equality with the
        // current loader's request decides whether a reload is needed.
        ItemImageState itemImageState = new ItemImageState(this.queueEntry, trackInfo, mpdServer, this.imageSize, false);
        if (!this.stale) {
            ItemImageLoader imageLoader = this.imageLoader;
            // Skips only when not stale and the new request equals the existing loader's; with no
            // loader the comparison is against null, so a load starts.
            if (itemImageState.equals(imageLoader != null ? imageLoader.request : null)) {
                return;
            }
        }
        this.stale = false;
        ItemImageLoader createImageLoader = new ItemImageLoader(this.service, new LoaderCallback(12, this));
        // The new loader replaces the field, so the widget keeps a reference only to the latest
        // request.
        this.imageLoader = createImageLoader;
        createImageLoader.load(itemImageState);
    }

    public final void refreshQueueEntry() {
        Command.TrackInfo trackInfo2 = trackInfo;
        PlayerQueue playerQueue = this.queue;
        // Null when either track info or queue is missing; an image request is still rebuilt from
        // the null entry.
        this.queueEntry = trackInfo2 != null && playerQueue != null ? playerQueue.getCache().obtainTrack(trackInfo2) : null;
        refreshImage();
    }

    @Override
    public final void applyViews(RemoteViews remoteViews) {
        setButtonEnabled(remoteViews, R.id.prev, this.prevEnabled);
        // The click is wired only when an intent exists; the enabled state is set regardless.
        if (this.prevIntent != null) {
            remoteViews.setOnClickPendingIntent(R.id.prev, this.prevIntent);
        }
        Context context = this.service;
        context.getResources();
        if (this.albumArt == null) {
            // Without art the image shows a connected or disconnected icon, chosen by the server's
            // isConnected; a null server counts as disconnected.
            remoteViews.setImageViewResource(R.id.item_image, (mpdServer == null || !mpdServer.isConnected()) ? R.drawable.ic_bm_mpd_server_disconnected : R.drawable.ic_bm_mpd_server_connected);
            int res;
            // Light gets white_tint_54; Dark and any other theme get gray_400.
            switch (this.theme) {
                case Light:
                    res = R.color.white_tint_54;
                    break;
                default:
                    res = R.color.gray_400;
                    break;
            }
            remoteViews.setInt(R.id.item_image, "setColorFilter", context.getColor(res));
        } else {
            // A filter of 0 clears the tint left by the icon branch so the bitmap shows its own
            // colours.
            remoteViews.setInt(R.id.item_image, "setColorFilter", 0);
            remoteViews.setImageViewBitmap(R.id.item_image, this.albumArt);
        }
        setButtonEnabled(remoteViews, R.id.stop, this.stopEnabled);
        if (this.stopIntent != null) {
            remoteViews.setOnClickPendingIntent(R.id.stop, this.stopIntent);
        }
        remoteViews.setOnClickPendingIntent(R.id.conf, this.toggleThemeIntent);
        // The theme button is always enabled.
        setButtonEnabled(remoteViews, R.id.conf, true);
    }

    @Override
    public final int getLayoutId() {
        return this.theme == WidgetTheme.Dark ? R.layout.full_player_appwidget_dark : R.layout.full_player_appwidget_light;
    }

    @Override
    public final PlayerLayout getWidgetState() {
        return this.layoutType;
    }

    @Override
    public final void onDisconnected() {
        // Cleared before the superclass runs so a later applyViews falls back to the icon branch.
        this.albumArt = null;
        this.imageLoader = null;
        super.onDisconnected();
    }

    @Override
    public final void onSettingChanged() {
        // Handled 200 ms later on the main thread rather than in the caller's thread.
        this.mainHandler.postDelayed(new TaskRunnable(26, this), 200L);
    }

    @Override
    public final boolean setServer(MpdServer mpdServer) {
        boolean server = super.setServer(mpdServer);
        // Runs only when the superclass accepted the change and the argument is not null.
        if (server && mpdServer != null) {
            MpdServer currentServer = this.mpdServer;
            // The id is read from this.mpdServer after the superclass call; id 0 skips the queue
            // lookup and all registrations.
            long serverId = currentServer != null ? currentServer.serverInfo.id : 0L;
            if (serverId != 0L) {
                MpdUri metaUri = MpdUris.metaUri(serverId, PlayerQueue.meta);
                MpdObject findObjectByUri = MpdObject.Companion.findObjectByUri(metaUri);
                // Any object at that uri that is not a PlayerQueue leaves queue null, and no queue
                // observer is registered.
                this.queue = findObjectByUri instanceof PlayerQueue ? (PlayerQueue) findObjectByUri : null;
                PlayerQueue playerQueue = this.queue;
                if (playerQueue != null) {
                    playerQueue.registerObserver(this.queueObserver);
                }
                refreshQueueEntry();
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                // Removed again in detachServer.
                WidgetHelpers.getClient().changeNotifier.addObserver(this);
            }
        }
        return server;
    }

    @Override
    public final void setTrackInfo(Command.TrackInfo trackInfo2) {
        // Stored in the inherited field read by refreshQueueEntry and refreshImage.
        trackInfo = trackInfo2;
        refreshQueueEntry();
    }

    @Override
    public final void detachServer() {
        // Local state and observers are dropped before the superclass detaches.
        this.imageLoader = null;
        this.albumArt = null;
        PlayerQueue playerQueue = this.queue;
        if (playerQueue != null) {
            playerQueue.unregisterObserver(this.queueObserver);
        }
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        WidgetHelpers.getClient().changeNotifier.removeObserver(this);
        super.detachServer();
    }
}
