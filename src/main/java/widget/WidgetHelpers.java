/*
 * Gives code anywhere in the app one static way to the application object and what it holds, plus
 * a few helpers for the player widgets and their foreground service. Most methods are aliases:
 * several names lead through getClient, getServerConnection, getRadioStationManager,
 * getFavoritesRepository or getTaskExecutor to one getter on the application, so each group
 * returns the same object. The widget helpers count installed widgets of both providers, create
 * the service's notification channel, start the service in the foreground and draw a four-cover
 * collage. No state is kept here; each call reads it again from the application.
 */
package widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.concurrent.ExecutorService;

import app.albumart.CachedBitmap;
import app.config.AppSettings;
import app.config.IntPreference;
import app.favorites.FavoritesRepository;
import app.radio.RadioStationManager;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.appwidget.FullPlayerWidgetProvider;
import software.pelvivia.android.mpd.appwidget.MiniPlayerWidgetProvider;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.server.ServerList;

/**
 * Static access to the application's shared objects (settings, server list, database, radio
 * stations, executor) and small helpers for widgets and strings. Everything is taken from
 * MpdStandaloneApp.instance, so these calls are valid once the application was created.
 */
public final class WidgetHelpers {

    /**
     * Every other accessor here goes through this method, so they all see the one instance the
     * companion holds.
     */
    public static MpdStandaloneApp getApp() {
        return MpdStandaloneApp.Companion.getInstance();
    }

    public static MpdStandaloneApp app() {
        return getApp();
    }

    public static Context getContext() {
        return getApp().getAppContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    /** The app settings, created on first use. */
    public static IntPreference getClient() {
        // The settings come from the application's getPlaybackLoader getter; getSettings,
        // settings, getAllAppSettings, preferences and getPreferences all return this same object,
        // typed as AppSettings or IntPreference.
        return getApp().getPlaybackLoader();
    }

    public static IntPreference client() {
        return getClient();
    }

    public static AppSettings getSettings() {
        return getClient();
    }

    public static AppSettings settings() {
        return getClient();
    }

    public static AppSettings getAllAppSettings() {
        return getClient();
    }

    public static IntPreference preferences() {
        return getClient();
    }

    public static IntPreference getPreferences() {
        return getClient();
    }

    /** Blocks until the application has created the server list. */
    public static ServerList getServerConnection() {
        // getServerList, serverList and getServerStore all lead here, so each waits the same way.
        return getApp().getServerData();
    }

    public static ServerList getServerList() {
        return getServerConnection();
    }

    public static ServerList serverList() {
        return getServerConnection();
    }

    public static ServerList getServerStore() {
        return getServerConnection();
    }

    /**
     * RestorePresetsTask takes its preset DAO from the database returned here.
     */
    public static AppDatabase getDatabase() {
        return getApp().getDatabase();
    }

    public static RadioStationManager getRadioStationManager() {
        // Read from the application's getNotifier getter; the three aliases below return the same
        // object.
        return getApp().getNotifier();
    }

    public static RadioStationManager getStationManager() {
        return getRadioStationManager();
    }

    public static RadioStationManager getRadioStations() {
        return getRadioStationManager();
    }

    public static RadioStationManager radioStations() {
        return getRadioStationManager();
    }

    public static FavoritesRepository getFavoritesRepository() {
        // Read from the application's getSettingsStore getter; getFavorites is an alias.
        return getApp().getSettingsStore();
    }

    public static FavoritesRepository getFavorites() {
        return getFavoritesRepository();
    }

    public static ExecutorService getTaskExecutor() {
        // getTaskRunner, executor and taskRunner all return this same executor.
        return getApp().getExecutor();
    }

    public static ExecutorService getTaskRunner() {
        return getTaskExecutor();
    }

    public static ExecutorService executor() {
        return getTaskExecutor();
    }

    public static ExecutorService taskRunner() {
        return getTaskExecutor();
    }

    public static String getString(int resId, Object... formatArgs) {
        // Formats through the application context, filling formatArgs into the resource as
        // String.format does; the three methods below only pass their arguments on.
        return getApp().getString(resId, formatArgs);
    }

    public static String getStringFormatted(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public static String formatString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public static String getString_formatted(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /** Sends an intent to the widget service, which runs in the foreground. */
    public static void startWidgetService(Context context, Intent intent) {
        // ContextCompat calls startForegroundService from API 26 and plain startService before;
        // from API 26 the started service must call startForeground soon or the system ends it
        // with an error.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void startService(Context context, Intent intent) {
        startWidgetService(context, intent);
    }

    public static int[] getWidgetIds(Context context, AppWidgetManager appWidgetManager, Class<?> providerClass) {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, providerClass));
        // A null answer becomes an empty array, so callers can add up lengths with no null check.
        return ids != null ? ids : new int[0];
    }

    /** Creates the widget service's notification channel (from API 26) and returns its id. */
    public static String ensureNotificationChannel(Context context) {
        // The id is read first so it is returned on every API level, also where no channel is
        // made.
        String channelId = context.getString(R.string.widget_service_channel_id);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null) {
                // Low importance shows the service notification without sound.
                NotificationChannel channel = new NotificationChannel(channelId,
                        context.getString(R.string.widget_service_channel_name), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(context.getString(R.string.widget_service_channel_description));
                channel.setShowBadge(false);
                // Creating a channel whose id already exists does not fail; the platform keeps
                // that channel's importance and only takes the new name and description.
                manager.createNotificationChannel(channel);
            }
        }
        return channelId;
    }

    /** "N widgets" for all installed mini and full player widgets. */
    public static CharSequence getWidgetsCountText(Context context) {
        // Stays 0 when no AppWidgetManager is available, which gives the zero form of the plural.
        int count = 0;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager != null) {
            // Both providers' counts are added; two mini widgets and one full widget give 3.
            count = getWidgetIds(context, appWidgetManager, MiniPlayerWidgetProvider.class).length
                    + getWidgetIds(context, appWidgetManager, FullPlayerWidgetProvider.class).length;
        }
        // count is passed twice: once to pick the plural form and once as the format argument.
        return context.getResources().getQuantityString(R.plurals.widget_service_widgets_count, count, count);
    }

    /**
     * Draws up to four bitmaps as a 2x2 collage of size x size pixels. A null slot stays empty,
     * so four null slots give a blank placeholder.
     */
    public static Bitmap makeCollage(WidgetHelpers helpers, CachedBitmap[] bitmaps, int size) {
        // A new ARGB_8888 bitmap starts fully transparent, so a skipped slot leaves its quarter
        // clear.
        Bitmap collage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        // Integer halving: for size 201, half is 100, so the last pixel column and row stay clear.
        int half = size / 2;
        // Entries past the fourth are ignored; a shorter array leaves the remaining quarters
        // clear.
        for (int i = 0; i < bitmaps.length && i < 4; i++) {
            CachedBitmap slot = bitmaps[i];
            if (slot == null || slot.mBitmap == null) {
                continue;
            }
            // Slots fill quarters row by row: with size 200, slot 0 sits at (0,0), 1 at (100,0), 2
            // at (0,100), 3 at (100,100).
            int left = (i % 2) * half;
            int top = (i / 2) * half;
            // A null source rect takes the whole bitmap and scales it into the quarter, stretching
            // covers that are not square.
            canvas.drawBitmap(slot.mBitmap, null, new Rect(left, top, left + half, top + half), null);
        }
        return collage;
    }
}
