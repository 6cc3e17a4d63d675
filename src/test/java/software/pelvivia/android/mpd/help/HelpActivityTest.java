package software.pelvivia.android.mpd.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;

// Help: the screen opens and lists its entries (support, diagnostics, update, links, version).
@RunWith(AppTestRunner.class)
public class HelpActivityTest {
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
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.help_list);
        assertNotNull(list.getAdapter());
        assertEquals(11, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // The rows the user reads: the support entry first, the links, and the version last.
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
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
}
