/*
 * Sets up MPD playing a track at volume 40 and opens the browser on it with ACTION_MAIN. It waits
 * until the app has connected and seen the volume, then builds two touch events that put two
 * fingers down. Two clicks on the overlay's volume icon follow, and after each one MPD's own
 * status is polled: first for volume 0, then for 40 again.
 */
package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static software.pelvivia.android.mpd.client.BrowseTestSession.addServer;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;

// The main screen's two-finger volume overlay: its volume icon mutes MPD, and a second tap gives
// MPD back the volume it had.
@RunWith(AppTestRunner.class)
public class VolumeOverlayTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void overlayIconMutesAndUnmutes() throws Exception {
        mpd = MpdTestServer.start();
        // Starts playback at a known volume of 40, the value the second tap must bring back.
        mpd.command("add t1.flac\nplay 0\nsetvol 40");
        addServer(mpd);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class)
                .setAction(Intent.ACTION_MAIN);
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, launch)) {
            MpdBrowseActivity activity = controller.setup().get();
            // Waits until the app's own status shows 40, so the mute starts from a volume the app
            // knows.
            waitFor(() -> activity.server != null && activity.server.isConnected()
                    && activity.server.serverStats.rawStatus.volume == 40);

            // A second finger comes down: the overlay shows the volume.
            long now = SystemClock.uptimeMillis();
            // The first event puts pointer 0 down alone; the second adds pointer 1. The pointer
            // index sits in the action's upper bits: 1 shifted by ACTION_POINTER_INDEX_SHIFT (8)
            // and ORed with ACTION_POINTER_DOWN (5) gives 0x105.
            activity.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_DOWN, 1));
            activity.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_DOWN
                    | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
            View icon = activity.findViewById(R.id.volume_icon);
            icon.performClick();
            // The volume is read from MPD itself, not from the app's status, so the check shows
            // the command reached the server.
            waitFor(() -> "0".equals(mpd.value("status", "volume")));
            assertEquals("0", mpd.value("status", "volume"));

            icon.performClick();
            waitFor(() -> "40".equals(mpd.value("status", "volume")));
            assertEquals("40", mpd.value("status", "volume"));
        }
    }

    /**
     * Builds an event with count finger pointers, ids 0 to count-1, on a row at y 800: x is 300
     * for the first and 500 for the second. The trailing arguments set meta and button state 0, x
     * and y precision 1, and device, edge flags, source and flags 0. Both times are equal, so the
     * event happens at the moment of the down.
     */
    private static MotionEvent twoFingers(long time, int action, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 300 + 200 * i;
            coords[i].y = 800;
        }
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
