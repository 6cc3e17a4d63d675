/*
 * Binds one theme row: it keeps the row view, its icon and the theme, writes the theme title into
 * the name text, and shows the more-options icon only when the theme has variants.
 */
package app.theme.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import software.pelvivia.android.mpd.R;

public final class ThemeItemHolder {

    // Parent view
    public final View view;

    // Icon
    public final ImageView icon;

    // Associated model item
    public final AppTheme model;

    public ThemeItemHolder(AppTheme theme, View baseView) {
        view = baseView;
        model = theme;
        TextView name = (TextView) baseView.findViewById(R.id.name);
        icon = (ImageView) baseView.findViewById(R.id.icon);
        name.setText(model.title);

        ImageView more_options = (ImageView) baseView.findViewById(R.id.more_options);
        // A null variants array and an empty one both use GONE, so the icon takes no layout space.
        more_options.setVisibility(model.variants == null || model.variants.length == 0 ?
                View.GONE : View.VISIBLE);
    }
}
