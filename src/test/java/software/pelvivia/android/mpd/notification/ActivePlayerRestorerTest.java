/*
 * Robolectric tests for what happens at boot. Each test turns notification restore on in the
 * shared settings, sends BOOT_COMPLETED through the application, runs the main looper, and then
 * reads the started services in order from the application's shadow. With restore on boot left
 * unset, the player service is started with ATTACH and server id 0 before the widget service
 * attaches. With it off, only the widget ATTACH follows.
 */
package software.pelvivia.android.mpd.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.config.AppSettings;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import widget.WidgetHelpers;

// After a reboot: with the notification set to be restored, the active player attaches again to
// the most recent server, and the widgets are attached in any case.
@RunWith(AppTestRunner.class)
public class ActivePlayerRestorerTest {
    @Test
    public void bootRestoresTheNotificationAndTheWidgets() {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        AppSettings settings = WidgetHelpers.getClient();
        // commit() writes the setting synchronously, so the receiver reads the new value.
        settings.preferences.edit().putBoolean(settings.keys.notificationRestore, true).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the broadcast to its receiver, which runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        Intent player = shadowOf(app).getNextStartedService();
        assertEquals(MpdActivePlayerService.class.getName(), player.getComponent().getClassName());
        assertEquals("software.pelvivia.android.mpd.action.ATTACH", player.getAction());
        // With -1 as the fallback, the check also proves the extra is present and carries 0.
        assertEquals(0L, player.getLongExtra("mpd_server_id", -1));
        Intent widgets = shadowOf(app).getNextStartedService();
        assertEquals("software.pelvivia.android.mpd.appwidget.MpdWidgetService", widgets.getComponent().getClassName());
        assertEquals("software.pelvivia.android.mpd.action.MPD_WIDGETS_ATTACH", widgets.getAction());
        // Null means exactly these two services were started, in this order.
        assertNull(shadowOf(app).getNextStartedService());
    }

    // Restoring needs both settings: with restore on boot switched off only the widgets return.
    @Test
    public void bootWithoutRestoreOnlyAttachesTheWidgets() {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        AppSettings settings = WidgetHelpers.getClient();
        settings.preferences.edit().putBoolean(settings.keys.notificationRestore, true)
                .putBoolean(settings.keys.restoreOnBoot, false).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent widgets = shadowOf(app).getNextStartedService();
        assertEquals("software.pelvivia.android.mpd.action.MPD_WIDGETS_ATTACH", widgets.getAction());
        // Null here proves the player service was not started at all.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
