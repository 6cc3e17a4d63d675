/*
 * Builds one item per name, sorts them with a comparator from MpdObjects, and compares the
 * resulting display names. Ascending and descending modes both ignore case. With the
 * ignore-articles setting on, a name that begins with the article sorts by the word after it. A
 * name that merely begins with the same letters keeps its place.
 */
package software.pelvivia.android.mpd.data;

import static org.junit.Assert.assertEquals;

import app.config.AppSettings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.server.MpdName;
import widget.WidgetHelpers;

// The order of a browse list: names without regard to case, reversed on request, and with a
// leading article left out when the setting asks for it.
@RunWith(AppTestRunner.class)
public class SortOrderComparatorTest {
    private static List<String> sorted(Comparator<MpdObject> order, String... names) {
        List<MpdObject> items = new ArrayList<>();
        for (String name : names) {
            // Each name is wrapped as a plain item, so the display name read back is the string
            // given.
            items.add(new CatchAllItem(new MpdName(name)));
        }
        // List.sort is stable, so names that compare equal keep their given order.
        items.sort(order);
        List<String> result = new ArrayList<>();
        for (MpdObject item : items) {
            result.add(item.getDisplayName());
        }
        return result;
    }

    @Test
    public void listsSortByNameIgnoringCaseAndArticles() {
        Comparator<MpdObject> ascending = MpdObjects.getComparator(SortMode.Ascending_NoCase);
        Comparator<MpdObject> descending = MpdObjects.getComparator(SortMode.Descending_NoCase);
        assertEquals(Arrays.asList("abba", "Beatles", "cream"), sorted(ascending, "cream", "Beatles", "abba"));
        // Descending reverses the same case-blind order.
        assertEquals(Arrays.asList("cream", "Beatles", "abba"), sorted(descending, "abba", "cream", "Beatles"));
        // Articles count as letters until the setting says otherwise.
        assertEquals(Arrays.asList("Cream", "The Beatles"), sorted(ascending, "The Beatles", "Cream"));
        AppSettings settings = WidgetHelpers.getClient();
        // The comparator was built before this change, so it must read the setting when it
        // compares.
        settings.prefs.edit().putBoolean(settings.keys.sortIgnoreArticles, true).commit();
        // Now the T name with the article sorts by its second word, ahead of C. The name that only
        // starts with those letters is compared whole and stays after C.
        assertEquals(Arrays.asList("The Beatles", "Cream", "Theatre of Tragedy"),
                sorted(ascending, "Theatre of Tragedy", "Cream", "The Beatles"));
    }
}
