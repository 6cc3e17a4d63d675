package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import app.db.server.MpdUris;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.view.ListSliderView;

// The play queue screen on a test MPD: a long press on the last row and a drag up to the top of
// the first one moves that track to the head of MPD's queue, unless the finger lifts in the side
// margin; a row swiped far enough to the left leaves the queue.
@RunWith(AppTestRunner.class)
public class PlayQueueGesturesTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void dragMovesTrackInQueue() throws Exception {
        try (ActivityController<MpdBrowseActivity> controller = openQueue()) {
            ListSliderView list = controller.get().findViewById(R.id.track_list);
            View first = list.getChildAt(0);
            drag(list, list.getWidth() / 2f, first.getTop() + first.getHeight() / 8f);

            BrowseTestSession.waitFor(() -> BrowseTestSession.queue(mpd).get(0).equals("t3.flac"));
            assertEquals(Arrays.asList("t3.flac", "t1.flac", "t2.flac"), BrowseTestSession.queue(mpd));
            // The list shows the moved track on top.
            BrowseTestSession.waitFor(() -> hasText(list.getChildAt(0), MpdTestServer.TRACKS[2][1]));
        }
    }

    // A finger lifted in the list's side margin drops nothing: the queue stays as it was, and the
    // list gets back the divider it had before the drag.
    @Test
    public void dropInSideMarginCancels() throws Exception {
        try (ActivityController<MpdBrowseActivity> controller = openQueue()) {
            ListSliderView list = controller.get().findViewById(R.id.track_list);
            android.graphics.drawable.Drawable divider = list.getDivider();
            int dividerHeight = list.getDividerHeight();
            View first = list.getChildAt(0);
            drag(list, 2f, first.getTop() + first.getHeight() / 8f);

            for (int k = 0; k < 10; k++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertEquals(Arrays.asList("t1.flac", "t2.flac", "t3.flac"), BrowseTestSession.queue(mpd));
            assertNull(list.dragOverlay);
            assertEquals(dividerHeight, list.getDividerHeight());
            assertSame(divider, list.getDivider());
        }
    }

    // A row held just above the list's top edge, in a long queue scrolled down, scrolls the list
    // up towards the queue's head, also while the scroll is slow.
    @Test
    public void holdAboveTopEdgeScrollsUp() throws Exception {
        try (ActivityController<MpdBrowseActivity> controller = openQueue()) {
            mpd.command("add t1.flac\nadd t2.flac\nadd t3.flac\nadd t1.flac\nadd t2.flac\nadd t3.flac\nadd t1.flac\nadd t2.flac\nadd t3.flac");
            ListSliderView list = controller.get().findViewById(R.id.track_list);
            BrowseTestSession.waitFor(() -> list.getCount() == 12);
            list.setSelection(8);
            BrowseTestSession.waitFor(() -> list.getFirstVisiblePosition() == 8 && list.getChildCount() > 1);
            int top = list.getChildAt(0).getTop();
            View row = list.getChildAt(1);
            long down = SystemClock.uptimeMillis();
            touch(list, down, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, (row.getTop() + row.getBottom()) / 2f);
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
            touch(list, down, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, 1f);
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            assertTrue(list.getFirstVisiblePosition() < 8 || list.getChildAt(0).getTop() > top);
            touch(list, down, MotionEvent.ACTION_UP, 2f, 1f);
        }
    }

    // On a phone-wide screen, where a row has room for the swipe left of its end button.
    @Test
    @Config(qualifiers = "w411dp")
    public void swipeLeftDeletesTrack() throws Exception {
        try (ActivityController<MpdBrowseActivity> controller = openQueue()) {
            ListSliderView list = controller.get().findViewById(R.id.track_list);
            View middle = list.getChildAt(1);
            float y = (middle.getTop() + middle.getBottom()) / 2f;
            // The finger slides the middle row from its right part (left of the row's end button,
            // which opens the queue dialog) to near the left edge.
            float[] xs = {list.getWidth() - 90f, list.getWidth() - 150f, list.getWidth() / 3f, 10f};
            long down = SystemClock.uptimeMillis();
            touch(list, down, MotionEvent.ACTION_DOWN, xs[0], y);
            for (int i = 1; i < xs.length; i++) {
                touch(list, down, MotionEvent.ACTION_MOVE, xs[i], y);
            }
            touch(list, down, MotionEvent.ACTION_UP, xs[xs.length - 1], y);
            // The row's rewind reposts itself until its scroller's time is up; on a device the
            // clock moves meanwhile, here it is moved past the rewind before the looper runs.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

            BrowseTestSession.waitFor(() -> BrowseTestSession.queue(mpd).size() == 2);
            assertEquals(Arrays.asList("t1.flac", "t3.flac"), BrowseTestSession.queue(mpd));
        }
    }

    // The queue screen on a test MPD holding t1, t2 and t3, reached from the server's home.
    private ActivityController<MpdBrowseActivity> openQueue() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nadd t2.flac\nadd t3.flac");

        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerInfo info = BrowseTestSession.addServer(mpd);

        Intent launch = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN);
        ActivityController<MpdBrowseActivity> controller = Robolectric.buildActivity(MpdBrowseActivity.class, launch);
        MpdBrowseActivity activity = controller.setup().get();
        // The server's home is on screen first.
        BrowseTestSession.waitFor(() -> {
            Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);
            return activity.server != null && activity.server.isConnected() && content != null && content.isResumed();
        });
        // The queue opens as from a notification or shortcut naming it.
        controller.newIntent(new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("mafa:server_id", info.id)
                .putExtra("mafa:mpd_uri", MpdUris.metaUri(info.id, PlayerQueue.meta).toString()));
        BrowseTestSession.waitFor(() -> {
            ListSliderView list = activity.findViewById(R.id.track_list);
            return list != null && list.isShown() && list.getChildCount() == 3
                    && ((BaseQueueAdapter) list.getAdapter()).getQueueIdAt(2) != -1;
        });
        return controller;
    }

    // The finger rests on the last row (the list may show only its top) past the long-press
    // time, moves up over the middle row to (x, y) and lifts there.
    private static void drag(ListSliderView list, float x, float y) {
        View middle = list.getChildAt(1);
        View last = list.getChildAt(2);
        float startX = list.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, startX, (last.getTop() + Math.min(last.getBottom(), list.getHeight())) / 2f);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        touch(list, down, MotionEvent.ACTION_MOVE, startX, (middle.getTop() + middle.getBottom()) / 2f);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        touch(list, down, MotionEvent.ACTION_MOVE, x, y);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        touch(list, down, MotionEvent.ACTION_UP, x, y);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
