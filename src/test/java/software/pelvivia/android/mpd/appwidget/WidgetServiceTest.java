package software.pelvivia.android.mpd.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.migration.MigrationRunner;
import app.migration.MigrationState;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerState;

// Home-screen widgets: the launcher places a mini player widget, it is configured with a server,
// and the widget service stores the widget and shows the server on it.
@RunWith(AppTestRunner.class)
public class WidgetServiceTest {
    private MpdStandaloneApp app;
    private ShadowAppWidgetManager widgets;
    private ServiceController<MpdWidgetService> service;
    private int startId;

    @Test
    public void configuredWidgetIsStoredAndShowsItsServer() throws Exception {
        ServerInfo server = addServer();
        int widgetId = placeWidget();

        configure(widgetId, server.id);

        assertEquals(server.id + " OneRowPlayer", awaitValue("SELECT server_id || ' ' || type FROM widget WHERE widget_id = ?", widgetId, server.id + " OneRowPlayer"));
        TextView serverName = widgets.getViewFor(widgetId).findViewById(R.id.tertiary);
        assertNotNull(serverName);
        assertEquals("Living room", serverName.getText().toString());
    }

    // A server that is not in the list configures nothing; the theme toggle stores the theme for
    // the widget; a deleted widget leaves the table.
    @Test
    public void widgetRowsFollowConfigureToggleAndDelete() throws Exception {
        ServerInfo server = addServer();
        int widgetId = placeWidget();

        configure(widgetId, server.id + 100);
        assertNull(value("SELECT type FROM widget WHERE widget_id = ?", widgetId));

        configure(widgetId, server.id);
        command(new Intent(app, MpdWidgetService.class)
                .setAction("software.pelvivia.android.mpd.action.TOGGLE_THEME")
                .putExtra("mafa:widget_id", widgetId));
        assertEquals("Dark", awaitValue("SELECT theme FROM widget WHERE widget_id = ?", widgetId, "Dark"));

        command(new Intent(app, MpdWidgetService.class)
                .setAction("software.pelvivia.android.mpd.action.MPD_WIDGETS_DELETED")
                .putExtra("mafa:widget_ids", new int[] {widgetId}));
        assertNull(awaitValue("SELECT type FROM widget WHERE widget_id = ?", widgetId, null));
    }

    private ServerInfo addServer() throws Exception {
        app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        // The start loads the stored server list, and loads it again after the migration check: a
        // server is added once both loads are over (AppTestRunner lets them end before the test).
        for (int i = 0; i < 100 && !(app.getServerData().state == ServerState.Loaded
                && MigrationRunner.state == MigrationState.Done); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ServerState.Loaded, app.getServerData().state);
        ServerInfo server = new ServerInfo();
        server.name = "Living room";
        server.setHost("127.0.0.1");
        // A port nothing listens on: the widget shows its server, not a connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            server.port = closed.getLocalPort();
        }
        assertTrue(app.getServerData().addServer(server));
        return server;
    }

    // The launcher adds the widget: the first of its kind enables the provider, then the provider
    // gets APPWIDGET_UPDATE; both start the widget service.
    private int placeWidget() throws Exception {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(MiniPlayerWidgetProvider.class, R.layout.mini_player_appwidget_light);
        Intent enabled = shadowOf(app).getNextStartedService();
        assertEquals("software.pelvivia.android.mpd.action.MPD_WIDGETS_ENABLED", enabled.getAction());
        service = Robolectric.buildService(MpdWidgetService.class, enabled);
        service.create().startCommand(0, ++startId);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("software.pelvivia.android.mpd.action.MPD_WIDGETS_UPDATE", update.getAction());
        command(update);
        return widgetId;
    }

    // What the configure activity sends once the user has picked the server.
    private void configure(int widgetId, long serverId) throws Exception {
        command(new Intent(app, MpdWidgetService.class)
                .setAction("software.pelvivia.android.mpd.action.MPD_WIDGET_CONFIGURED")
                .putExtra("mafa:widget_id", widgetId)
                .putExtra("mafa:server_id", serverId)
                .putExtra("mafa:widget_type", "OneRowPlayer"));
    }

    private void command(Intent intent) throws Exception {
        service.withIntent(intent).startCommand(0, ++startId);
        settle();
    }

    private String value(String sql, int widgetId) {
        try (Cursor row = app.getDatabase().getOpenHelper().getReadableDatabase().query(sql, new Object[] {widgetId})) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    // The widget table is written on the server list's background dispatcher: waits up to 10 s
    // for the expected value, then returns what stands.
    private String awaitValue(String sql, int widgetId, String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !java.util.Objects.equals(value(sql, widgetId), expected); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value(sql, widgetId);
    }

    // The database and the server list work on background threads and answer on the main thread.
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
