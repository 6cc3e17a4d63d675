/*
 * Keeps one home-screen widget in step with an MPD server. The widget registers as that server's
 * observer, and its connecting, connected, disconnected, failed, track, status and server-info
 * callbacks each rebuild the widget's RemoteViews through updateWidget. updateWidget resets the
 * display fields and derives three text lines, button enabled states and the play icon from the
 * connection state and ServerStatus. It then builds service PendingIntents keyed by widgetId, lets
 * the subclass add its own bindings through applyViews, and pushes the views through
 * AppWidgetManager. setServer and detachServer swap the observed server, and subclasses supply the
 * layout, extra bindings and the persisted layout state.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.appwidget.MiniPlayerConfigureActivity;
import software.pelvivia.android.mpd.appwidget.MpdWidgetService;
import software.pelvivia.android.mpd.db.WidgetData;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.server.ServerUtils;
import intents.PendingIntentFlags;
import app.util3.AppUtils;

/**
 * Holds the info about the widget MPD server {@link MpdServer} and the
 * current track that is being played on that server. It also provides
 * utility methods to keep RemoteViews updated with udpated info.
 */
public abstract class BaseWidgetInfo implements MpdObserver {

    /**
     * Serves as the Context for resources, intents and AppWidgetManager.
     */
    public final MpdWidgetService service;
    /**
     * Also used as the PendingIntent request code, so intents with the same action but for
     * different widgets stay distinct.
     */
    public final int widgetId;

    /**
     * Starts as Dark. It picks the button tints in setButtonEnabled and is persisted through
     * getWidgetData.
     */
    public WidgetTheme theme;

    /**
     * Null means no server is set; updateWidget then shows the missing-server text and links the
     * widget to the configure activity.
     */
    public MpdServer mpdServer;
    public Command.TrackInfo trackInfo;

    /**
     * These intents are filled during updateWidget and set back to null at its end by
     * cancelIntents(false), so between redraws they are normally null.
     */
    public PendingIntent openPlayerIntent;
    public PendingIntent playPauseIntent;
    public PendingIntent stopIntent;
    public PendingIntent nextIntent;
    public PendingIntent prevIntent;
    public PendingIntent toggleThemeIntent;

    /**
     * A null value hides the matching TextView instead of showing empty text.
     */
    public String primaryText;
    public String secondaryText;
    public String tertiaryText;

    public boolean playEnabled;
    public boolean stopEnabled;
    public boolean nextEnabled;
    public boolean prevEnabled;

    public int playIconRes;

    /**
     * Created lazily by scheduleUpdate on the first call.
     */
    public Handler handler;

    public BaseWidgetInfo(@NonNull MpdWidgetService service, int widgetId) {
        this.service = service;
        this.widgetId = widgetId;
        this.theme = WidgetTheme.Dark;
    }

    public abstract int getLayoutId();

    public abstract void applyViews(@NonNull RemoteViews rv);

    public abstract PlayerLayout getWidgetState();

    /**
     * Returns true only when the server differs by equals. On a change, the old server is detached
     * first, which clears the track and cancels intents. The new server is then observed and its
     * current track copied in. Passing null while a server is set detaches it and returns true.
     */
    public boolean setServer(@Nullable MpdServer mpdServer) {
        if (!Objects.equals(mpdServer, this.mpdServer)) {
            detachServer();
            this.mpdServer = mpdServer;
            if (mpdServer != null) {
                mpdServer.addObserver(this);
                setTrackInfo(mpdServer.serverStats.currentTrack);
            }
            return true;
        } else {
            return false;
        }
    }

    public void detachServer() {
        if (mpdServer != null) {
            mpdServer.removeObserver(this);
            mpdServer = null;
        }
        // Runs even when no server was attached, so the track is always cleared.
        setTrackInfo(null);
        cancelIntents(true);
    }

    public final WidgetData getWidgetData() {
        // The server id is null when no server is set; getWidgetState comes from the subclass.
        return new WidgetData(widgetId, mpdServer != null ? mpdServer.serverInfo.id : null, getWidgetState(), theme);
    }

    /**
     * From Android O on, builds a foreground-service PendingIntent, otherwise a plain service one.
     * Because the request code is widgetId and the action is part of the identity,
     * FLAG_UPDATE_CURRENT reuses one intent per widget and action and refreshes its widget-id
     * extra.
     */
    public final PendingIntent createServiceIntent(@NonNull String action) {
        Intent intent = new Intent(service, MpdWidgetService.class)
                .setAction(action)
                .putExtra("mafa:widget_id", widgetId);

        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                PendingIntent.getForegroundService(service, widgetId, intent, PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT)) :
                PendingIntent.getService(service, widgetId, intent, PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT));
        return Objects.requireNonNull(pendingIntent);
    }

    /**
     * Calls setEnabled on the view and tints it with setColorFilter. Enabled buttons use
     * white_tint_87 on Dark and black_tint_87 otherwise; disabled ones use white_tint_40 or
     * black_40.
     */
    public final void setButtonEnabled(@NonNull RemoteViews rv, @IdRes int btnId, boolean btnEnabled) {
        rv.setBoolean(btnId, "setEnabled", btnEnabled);
        @SuppressWarnings("ConstantConditions")
        @ColorRes final int btnTintColor;
        if (btnEnabled) {
            if (theme == WidgetTheme.Dark) btnTintColor = R.color.white_tint_87;
            else btnTintColor = R.color.black_tint_87;
        } else {
            if (theme == WidgetTheme.Dark) btnTintColor = R.color.white_tint_40;
            else btnTintColor = R.color.black_40;
        }
        rv.setInt(btnId, "setColorFilter",
                service.getResources().getColor(btnTintColor, null));
    }

    /**
     * Only stores the track; callers such as onCurrentTrackChanged redraw afterwards.
     */
    public void setTrackInfo(@Nullable Command.TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public final void scheduleUpdate() {
        if (handler == null) {
            Looper looper = Looper.myLooper();
            // Falls back to the main looper when the calling thread has none.
            handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        }
        // Each call posts its own redraw after 100 ms without removing earlier posts, so two calls
        // in quick succession redraw twice.
        handler.postDelayed(this::updateWidget, 100);
    }

    public final void updateWidget() {
        final Resources resources = service.getResources();

        final boolean serverConnected;
        @Nullable ServerStatus serverStatus;

        // reset views
        primaryText = secondaryText = tertiaryText = null;
        // stopEnabled is not reset here because it is always reassigned below.
        playEnabled = nextEnabled = prevEnabled = false;

        if (mpdServer == null) {
            primaryText = service.getString(R.string.mpd_server_missing);

            // With no server, tapping the widget opens the configure activity for this widget id;
            // the flags bring an existing instance to the top in a new task.
            Intent intent = new Intent(service, MiniPlayerConfigureActivity.class)
                    .setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openPlayerIntent = PendingIntent.getActivity(service,
                    widgetId, intent, PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT));

            serverConnected = false;
            serverStatus = null;
        } else {
            serverStatus = mpdServer.serverStats;
            final ConnectionState serverConnectionState = ServerUtils.connectionStateOf(mpdServer.connection);
            // An unknown connection state leaves primaryText null, so the primary line is hidden
            // and all buttons stay disabled.
            if (serverConnectionState == null) {
                serverConnected = false;
            } else switch (serverConnectionState) {
                case Disconnected:
                    primaryText = resources.getString(R.string.disconnected);
                    serverConnected = false;
                    break;
                case Connecting:
                    primaryText = resources.getString(R.string.connecting);
                    serverConnected = false;
                    break;
                case Failed:
                    if (mpdServer != null) {
                        primaryText = mpdServer.getErrorReason();
                        // An empty or null error reason falls back to the generic disconnected
                        // text.
                        if (TextUtils.isEmpty(primaryText)) {
                            primaryText = resources.getString(R.string.disconnected);
                        }
                    } else {
                        primaryText = resources.getString(R.string.disconnected);
                    }
                    serverConnected = false;
                    break;
                case Connected:
                    primaryText = resources.getString(R.string.connected);
                    serverConnected = true;

                    // Read once into a local so both lines come from the same track object.
                    final Command.TrackInfo trackInfo = this.trackInfo;
                    if (trackInfo != null) {
                        primaryText = trackInfo.getTitleOrName();
                        secondaryText = trackInfo.getDisplayName(1);
                    } else if (serverStatus != null) {
                        // With no current track, shows queue-length text built from the plural
                        // resource, passing playlistlength both as the quantity and as the format
                        // argument, with queue_is_empty also supplied.
                        primaryText = AppUtils.getQuantityString2(
                                service, R.plurals.title_player_queue_content,
                                R.string.queue_is_empty, serverStatus.rawStatus.playlistlength,
                                serverStatus.rawStatus.playlistlength);
                    }
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // The server name is shown in every connection state once a server is set.
            tertiaryText = mpdServer.serverInfo.getDisplayName();

            openPlayerIntent = createServiceIntent("software.pelvivia.android.mpd.action.OPEN_PLAYER");
        }

        // For example, connected and playing with a non-empty queue and a next song enables play,
        // stop, next and prev. Connected but stopped enables play only if the queue is non-empty,
        // while stop, next and prev stay disabled.
        playEnabled = serverConnected && serverStatus != null && !serverStatus.isPlaylistEmpty();
        stopEnabled = serverConnected &&
            ((serverStatus != null && serverStatus.isPlaying()) ||
                    (serverStatus != null && serverStatus.isPaused()));
        nextEnabled = serverConnected && serverStatus != null && serverStatus.hasNextSong() && !serverStatus.isStopped();
        prevEnabled = serverConnected && serverStatus != null && !serverStatus.isStopped();

        // Play turns into pause only while the server is connected and playing; in every other
        // case it sends PLAY.
        if (serverConnected && serverStatus != null && serverStatus.isPlaying()) {
            playIconRes = R.drawable.ic_pause_black;
            playPauseIntent = createServiceIntent("software.pelvivia.android.mpd.action.PAUSE");
        } else {
            playIconRes = R.drawable.ic_play_arrow_black;
            playPauseIntent = createServiceIntent("software.pelvivia.android.mpd.action.PLAY");
        }

        // Disabled buttons get no intent; the field stays null from the previous
        // cancelIntents(false), so no click handler is bound.
        if (nextEnabled)
            nextIntent = createServiceIntent("software.pelvivia.android.mpd.action.NEXT");
        if (prevEnabled)
            prevIntent = createServiceIntent("software.pelvivia.android.mpd.action.PREV");
        if (stopEnabled)
            stopIntent = createServiceIntent("software.pelvivia.android.mpd.action.STOP");
        // All intents exist before applyViews runs, so subclasses can bind stop, prev and
        // theme-toggle intents that this method does not bind itself.
        toggleThemeIntent = createServiceIntent("software.pelvivia.android.mpd.action.TOGGLE_THEME");

        // update clickable extents
        RemoteViews rv = new RemoteViews(service.getPackageName(), getLayoutId());
        // Runs before the base bindings below, so for the container, play, next and text views the
        // base settings are applied after the subclass ones.
        applyViews(rv);

        rv.setOnClickPendingIntent(R.id.container, openPlayerIntent);
        setButtonEnabled(rv, R.id.play, playEnabled);
        setButtonEnabled(rv, R.id.next, nextEnabled);
        rv.setImageViewResource(R.id.play, playIconRes);
        if (playPauseIntent != null) rv.setOnClickPendingIntent(R.id.play, playPauseIntent);
        if (nextIntent != null) rv.setOnClickPendingIntent(R.id.next, nextIntent);

        if (primaryText == null)
            rv.setViewVisibility(R.id.primary, View.GONE);
        else {
            rv.setViewVisibility(R.id.primary, View.VISIBLE);
            rv.setTextViewText(R.id.primary, primaryText);
        }

        if (secondaryText == null)
            rv.setViewVisibility(R.id.secondary, View.GONE);
        else {
            rv.setViewVisibility(R.id.secondary, View.VISIBLE);
            rv.setTextViewText(R.id.secondary, secondaryText);
        }

        if (tertiaryText == null)
            rv.setViewVisibility(R.id.tertiary, View.GONE);
        else {
            rv.setViewVisibility(R.id.tertiary, View.VISIBLE);
            rv.setTextViewText(R.id.tertiary, tertiaryText);
        }

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service);
        appWidgetManager.updateAppWidget(widgetId, rv);

        // Passing false only drops the references; the PendingIntents stay live inside the
        // RemoteViews just pushed.
        cancelIntents(false);
    }

    /**
     * With true, the held intents are cancelled system-wide, so widget taps that use them do
     * nothing until the next updateWidget. In both cases every intent field ends up null.
     */
    public final void cancelIntents(boolean cancelIntents) {
        if (cancelIntents) {
            if (openPlayerIntent != null) openPlayerIntent.cancel();
            if (playPauseIntent != null) playPauseIntent.cancel();
            if (stopIntent != null) stopIntent.cancel();
            if (nextIntent != null) nextIntent.cancel();
            if (prevIntent != null) prevIntent.cancel();
            if (toggleThemeIntent != null) toggleThemeIntent.cancel();
        }

        openPlayerIntent = null;
        playPauseIntent = stopIntent = nextIntent = prevIntent = null;
        toggleThemeIntent = null;
    }

    /**
     * Kept empty; redraws come from the specific connecting, connected, disconnected and failed
     * callbacks.
     */
    @Override
    public final void onConnectionState(@NonNull ConnectionState connectionState) {
    }

    @Override
    public final void onCurrentTrackChanged(@Nullable Command.TrackInfo track) {
        setTrackInfo(track);

        updateWidget();
    }

    @Override
    public final void onConnecting() {
        updateWidget();
    }

    @Override
    public final void onConnected() {
        updateWidget();
    }

    /**
     * Unlike the other callbacks this one is not final, so subclasses may override it.
     */
    @Override
    public void onDisconnected() {
        updateWidget();
    }

    @Override
    public final void onConnectionFailed() {
        updateWidget();
    }

    /**
     * Errors trigger no redraw; the widget reflects failures only through the connection state
     * read in updateWidget.
     */
    @Override
    public final void onPermissionsError(@NonNull Command.MpdFailure e) {
    }

    @Override
    public final void onPasswordError(@NonNull Command.MpdFailure e) {
    }

    @Override
    public final void onServerInfoChanged(@NonNull ServerInfo serverInfo) {
        updateWidget();
    }

    @Override
    public final void onReplayGainModeUpdated(@Nullable Command.ReplayGainMode mode) {
    }

    @Override
    public final void onServerIdleReply(@NonNull Command.Idle reply) {
    }

    @Override
    public final void onOutputsUpdated(@Nullable List outputs) {
    }

    @Override
    public final void onPartitionsChanged(@Nullable List partitions) {
    }

    /**
     * The redraw reads mpdServer.serverStats rather than the status passed in.
     */
    @Override
    public final void onStatusUpdate(@NonNull ServerStatus status) {
        updateWidget();
    }

    @Override
    public final void onPlayerQueueChanged() {
        //necessary?
    }

    @Override
    public final void onStatsUpdate(@NonNull Command.Stats.Data stats) {
    }

    @Override
    public final void onServerPreferencesChanged(EnumSet passed) {
    }

    @Override
    public final void onEffectiveTagTypesChanged() {
        //necessary?
    }

    @NonNull
    @Override
    public final String toString() {
        // Lists the display state, server and track for debugging; the labels use older field
        // names.
        return "WidgetInfo{" +
                "mAppWidgetId=" + widgetId +
                ", mWidgetTheme=" + theme +
                ", mPrimaryText='" + primaryText + '\'' +
                ", mSecondaryText='" + secondaryText + '\'' +
                ", mTertiaryText='" + tertiaryText + '\'' +
                ", mPlayEnabled=" + playEnabled +
                ", mStopEnabled=" + stopEnabled +
                ", mNextEnabled=" + nextEnabled +
                ", mPrevEnabled=" + prevEnabled +
                ", mPlayBtnDrawableRes=" + playIconRes +
                ", mMpdServer=" + mpdServer +
                ", mTrackInfo=" + trackInfo +
                '}';
    }
}
