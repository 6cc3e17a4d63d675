package software.pelvivia.android.mpd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import app.config.AppSettings;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;
import software.pelvivia.android.mpd.update.UpdatesCheckWorker;

/**
 * The program's start, as a new user meets it (no test: Surefire's default run leaves it out by its
 * name; run it with mvn -B -ntp test -Dtest=AppStart). It starts Debian's mpd on 127.0.0.1 with a
 * small music folder and the stand-ins of stubs/ (the station directory and the update server),
 * points the app's settings at the stand-ins, and launches MpdBrowseActivity as the launcher does,
 * with no server saved. It follows the screens that come: the import dialog, the servers screen,
 * the new-server form filled with the local MPD's address and saved with its Save button, and the
 * browser on that server; then the radio station directory (Home -> Radio stations -> Browse) and,
 * after a run of the periodic update check, the update screen and its download. Each screen is
 * drawn to target/screens/NN-name.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {
    private final File screens = new File("target/screens");
    private int shown;

    private void screen(Activity activity, String name) throws Exception {
        screen(activity.getWindow(), name);
    }

    private void screen(Dialog dialog, String name) throws Exception {
        screen(dialog.getWindow(), name);
    }

    private void screen(Window window, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View decor = window.getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(822, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1782, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, String.format("%02d-%s.png", ++shown, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: " + file);
    }

    // The activity the last one started, started as the system would start it.
    private static Activity next(String className) throws Exception {
        BrowseTestSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(className)) {
            throw new IllegalStateException("expected " + className + ", the app started " + intent);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        for (File old : screens.listFiles() == null ? new File[0] : screens.listFiles()) old.delete();
        MpdTestServer mpd = MpdTestServer.start();
        try (BrowseTestSession.StandIn directory = BrowseTestSession.standIn("StationDirectory");
             BrowseTestSession.StandIn updates = BrowseTestSession.standIn("UpdateServer")) {
            MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
            // Settings -> Radio stations -> "Station directory server", Settings -> Update -> "Update server".
            AppSettings settings = MpdStandaloneApp.getClient();
            settings.prefs.edit().putString(settings.keys.stationServer, directory.url)
                    .putString(settings.keys.updateServer, updates.url).commit();
            System.out.println("AppStart: mpd on " + MpdTestServer.HOST + ":" + mpd.port + ", station directory "
                    + directory.url + ", update server " + updates.url);

            // The launcher's start.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, MpdBrowseActivity.class.getName());
            Robolectric.buildActivity(MpdBrowseActivity.class, launch).setup();
            // No server yet: the import of an older database comes first.
            Activity dialog = next("software.pelvivia.android.mpd.db.migration.NewDatabaseMigrationActivity");
            screen(dialog, "import-dialog");
            if (!dialog.isFinishing()) {
                dialog.findViewById(android.R.id.button2).performClick();
            }
            next(MpdBrowseActivity.class.getName());
            Activity servers = next("software.pelvivia.android.mpd.client.MpdServersActivity");
            screen(servers, "servers");

            // Add server, filled with the local MPD's address, saved with Save.
            servers.findViewById(R.id.add_server).performClick();
            BrowseTestSession.waitFor(() -> servers.findViewById(R.id.host) != null);
            ((EditText) servers.findViewById(R.id.name)).setText("Local MPD");
            ((EditText) servers.findViewById(R.id.host)).setText(MpdTestServer.HOST);
            ((EditText) servers.findViewById(R.id.port)).setText(String.valueOf(mpd.port));
            screen(servers, "new-server-form");
            servers.findViewById(R.id.action_save).performClick();
            ServerList list = app.getServerData();
            BrowseTestSession.waitFor(() -> list.getServerCount() == 1);
            BrowseTestSession.waitFor(() -> BrowseTestSession.clickable(servers.getWindow().getDecorView(), "Local MPD") != null);
            screen(servers, "servers-saved");

            // The saved server, tapped, opens the browser on it.
            BrowseTestSession.clickable(servers.getWindow().getDecorView(), "Local MPD").performClick();
            Activity browser = next(MpdBrowseActivity.class.getName());
            BrowseTestSession.waitFor(() -> app.getServer(list.getServerAt(0)).isConnected());
            BrowseTestSession.waitFor(() -> BrowseTestSession.texts(browser.getWindow().getDecorView()).contains("Albums"));
            screen(browser, "browser-home");

            // Home -> Radio stations -> Browse: the intro's OK opens the station directory (the stand-in).
            BrowseTestSession.clickable(browser.getWindow().getDecorView(), "Radio stations").performClick();
            BrowseTestSession.waitFor(() -> browser.findViewById(R.id.action_browse_station) != null
                    || shadowOf(browser).getOptionsMenu() != null && shadowOf(browser).getOptionsMenu().findItem(R.id.action_browse_station) != null);
            screen(browser, "radio-stations");
            shadowOf(browser).clickMenuItem(R.id.action_browse_station);
            ShadowLooper.idleMainLooper();
            Dialog intro = ShadowDialog.getLatestDialog();
            screen(intro, "radio-directory-intro");
            ((AlertDialog) intro).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Activity stations = next("software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity");
            BrowseTestSession.waitFor(() -> BrowseTestSession.texts(stations.getWindow().getDecorView()).contains("Test Tone FM"));
            screen(stations, "radio-directory");
            stations.finish();

            // The periodic update check's worker, run as WorkManager runs it when its time comes;
            // the update screen lists what the update server (the stand-in) offers; Download.
            WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(UpdatesCheckWorker.class));
            BrowseTestSession.waitFor(() -> app.getUpdateManager().isUpdateAvailable());
            Activity update = Robolectric.buildActivity(UpdateVersionActivity.class).setup().get();
            screen(update, "update-available");
            Button download = update.findViewById(R.id.available_version_action_button);
            download.performClick();
            BrowseTestSession.waitFor(() -> BrowseTestSession.texts(update.getWindow().getDecorView())
                    .contains(update.getString(R.string.update_installer_ready)));
            screen(update, "update-downloaded");
        } finally {
            mpd.stop();
        }
    }
}
