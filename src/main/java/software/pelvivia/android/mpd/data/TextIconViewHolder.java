/*
 * Finds the title and icon views of a row, using one pair of ids for ItemRenderer views and
 * another for plain layouts.
 */
package software.pelvivia.android.mpd.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ItemRenderer;

import software.pelvivia.android.mpd.R;

public final class TextIconViewHolder {
    public final ImageView icon;
    public final TextView title;

    public TextIconViewHolder(View view) {
        // ItemRenderer rows use title and start_indicator_icon, and other rows use text and icon.
        // A missing id leaves the field null with no check.
        if (view instanceof ItemRenderer) {
            this.title = (TextView) view.findViewById(R.id.title);
            this.icon = (ImageView) view.findViewById(R.id.start_indicator_icon);
            return;
        }
        this.title = (TextView) view.findViewById(R.id.text);
        this.icon = (ImageView) view.findViewById(R.id.icon);
    }
}
