package app.result;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.functions.Function1;

import actions.ActionContext;
import app.config.AppSettings;
import app.results.ResultHandler;
import software.pelvivia.android.mpd.data.Player;
import widget.WidgetHelpers;

/**
 * Small static helpers shared across the app: drawables, streams, notification channels,
 * foreground services and blocking database work. Also the base type of the argument validation
 * results (app.ui4.ValidationResult, EmptyResult) that app.args.ArgValidator returns.
 */
public class StreamUtils {

    protected StreamUtils() {
    }

    /** MpdServersActivity, named so this class builds before that activity does. */
    private static final String SERVERS_ACTIVITY = "software.pelvivia.android.mpd.client.MpdServersActivity";

    /** Opens the server list (MpdServersActivity). */
    public static void openServers(Context context) {
        context.startActivity(new Intent().setClassName(context, SERVERS_ACTIVITY));
    }

    /** Opens the server list on one server's details; focusId is the field to focus, 0 for none. */
    public static void openServer(Context context, long serverId, int focusId) {
        context.startActivity(new Intent().setClassName(context, SERVERS_ACTIVITY)
                .putExtra("action_info", true)
                .putExtra("server_id", serverId)
                .putExtra("edit_focus_view", focusId));
    }

    // openServers under the names some callers use.
    public static void openServersActivity(Context context) {
        openServers(context);
    }

    public static void showServers(Context context) {
        openServers(context);
    }

    public static void launch(Context context) {
        openServers(context);
    }

    /**
     * What follows an item's add or replace once MPD has answered: a replace restarts playback, and
     * then the now-playing view opens when the open_now_playing setting is on (as after a bookmark
     * resume). Null when nothing follows.
     */
    public static ResultHandler createHandler(ActionContext actionContext, boolean replace) {
        AppSettings settings = WidgetHelpers.getSettings();
        if (!replace || !settings.prefs.getBoolean(settings.keys.openNowPlaying, false)) {
            return null;
        }
        return () -> actionContext.openItem(Player.getMeta());
    }

    /** The value of a ValidString result; any other result throws ClassCastException. */
    public final String requireString() {
        return ((app.ui4.ValidString) this).value;
    }

    /** The drawable for resId, vector drawables included; null when it can't be loaded. */
    public static Drawable loadDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /** Copies input to output until the end of input and returns the number of bytes copied. */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = input.read(buffer)) >= 0) {
            output.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /** Reads the stream to its end. */
    public static byte[] readBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8192, input.available()));
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * Creates the notification channel named by the string resources (on Android 8 and later, where
     * channels exist) and returns its id.
     */
    public static String createNotificationChannel(Context context, int idRes, int nameRes, int descriptionRes, int importance) {
        String channelId = context.getString(idRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(nameRes), importance);
            channel.setDescription(context.getString(descriptionRes));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        return channelId;
    }

    public static void startForeground(Service service, int id, Notification notification) {
        service.startForeground(id, notification);
    }

    public static void startForegroundCompat(Service service, int id, Notification notification) {
        service.startForeground(id, notification);
    }

    /** Runs block on a connection of database, blocking the calling thread, and returns its result. */
    public static <R> R perform(RoomDatabase database, boolean readOnly, boolean inTransaction, Function1<? super SQLiteConnection, ? extends R> block) {
        return DBUtil.performBlocking(database, readOnly, inTransaction, block);
    }

    public static <R> R execute(RoomDatabase database, boolean readOnly, boolean inTransaction, Function1<? super SQLiteConnection, ? extends R> block) {
        return DBUtil.performBlocking(database, readOnly, inTransaction, block);
    }

    public static <R> R performBlocking(RoomDatabase database, boolean readOnly, boolean inTransaction, Function1<? super SQLiteConnection, ? extends R> block) {
        return DBUtil.performBlocking(database, readOnly, inTransaction, block);
    }
}
