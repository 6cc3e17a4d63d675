package app.util2;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.ImageViewCompat;

import software.pelvivia.android.mpd.R;

/** Styling of the toolbar's SearchView. */
public final class SearchViewUtils {

    private SearchViewUtils() {
    }

    /** Tints the search, close and voice icons with the theme's toolbar icon tint, when it has one. */
    public static void tintSearchIcons(SearchView searchView) {
        TypedArray a = searchView.getContext().obtainStyledAttributes(new int[]{R.attr.appToolbarIconTintList});
        ColorStateList tint = a.getColorStateList(0);
        a.recycle();
        if (tint == null) {
            return;
        }
        int[] ids = {androidx.appcompat.R.id.search_button, androidx.appcompat.R.id.search_close_btn,
                androidx.appcompat.R.id.search_voice_btn, androidx.appcompat.R.id.search_go_btn};
        for (int id : ids) {
            ImageView icon = searchView.findViewById(id);
            if (icon != null) {
                ImageViewCompat.setImageTintList(icon, tint);
            }
        }
    }

    /** The badge shown beside the collapsed search icon, or null. */
    public static TextView styleSearchBadge(SearchView searchView) {
        return searchView.findViewById(androidx.appcompat.R.id.search_badge);
    }
}
