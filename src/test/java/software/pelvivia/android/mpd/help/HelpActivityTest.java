/*
 * Robolectric tests for the help screen. Both tests build the activity, then force a layout of its
 * RecyclerView at a tall fixed size so the rows exist as child views. They then search the view
 * tree by text. One test gathers every row's text and checks the version view; the other clicks
 * the diagnostics row and the update row, then checks the dialog and the started activity.
 */
package software.pelvivia.android.mpd.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;

// Help: the screen opens and lists its entries (support, diagnostics, update, links, version).
@RunWith(AppTestRunner.class)
public class HelpActivityTest {
    /**
     * A depth-first walk adds the text of each TextView to out in tree order. It descends into
     * ViewGroups and skips every other kind of view.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void opensAndListsItems() {
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        HelpActivity activity = controller.get();
        // Runs the work posted to the main looper during setup before the list and its adapter are
        // read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.help_list);
        assertNotNull(list.getAdapter());
        assertEquals(11, list.getAdapter().getItemCount());
        // Without a measure and layout pass, the RecyclerView has no child views, and collectTexts
        // would find nothing. A 20000-pixel exact height gives room for all 11 rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // The rows the user reads: the support entry first, the links, and the version last.
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        // The joined list is passed as each assertion's message, so a failure prints every text
        // that was found.
        String all = texts.toString();
        assertTrue(all, texts.contains(activity.getString(R.string.help_support_title)));
        assertTrue(all, texts.contains(activity.getString(R.string.help_diagnostics_title)));
        assertTrue(all, texts.contains(activity.getString(R.string.help_privacy_title)));
        assertTrue(all, texts.contains("mafa-3.2.1"));
        assertTrue(all, texts.contains("832"));
        TextView version = activity.findViewById(R.id.help_version);
        assertEquals("mafa-3.2.1", version.getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * Finds the view holding a TextView whose text equals text, or returns null. When the match
     * lies under a direct child of the RecyclerView, that child is returned instead of the inner
     * TextView, so performClick acts on the whole row. Deeper levels pass the match up unchanged.
     */
    private static View rowWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowWithText(group.getChildAt(i), text);
                if (found != null) {
                    return view instanceof RecyclerView ? group.getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    // The diagnostics entry loads the app's diagnostics and shows them in a dialog; the update
    // entry opens the update screen.
    @Test
    public void diagnosticsAndUpdateEntries() throws Exception {
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        HelpActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.help_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);

        View diagnostics = rowWithText(list, activity.getString(R.string.help_diagnostics_title));
        assertNotNull(diagnostics);
        diagnostics.performClick();
        // diagnosticsDialog is set later, not during the click. The loop runs the main looper and
        // sleeps for up to 30 seconds, then the assertions below report a timeout.
        long end = System.currentTimeMillis() + 30000;
        while (activity.diagnosticsDialog == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(activity.diagnosticsDialog);
        assertTrue(activity.diagnosticsDialog.isShowing());
        TextView message = activity.diagnosticsDialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().length() > 0);
        // The dialog is dismissed before the update row is clicked.
        activity.diagnosticsDialog.dismiss();

        View update = rowWithText(list, activity.getString(R.string.help_update_title));
        assertNotNull(update);
        update.performClick();
        // The intent is read from the activity's shadow, because the update row starts the next
        // screen from this activity.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateVersionActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
