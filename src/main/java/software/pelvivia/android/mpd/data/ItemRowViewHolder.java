/*
 * Caches the name, subtitle and selection checkbox views of a list row. Kotlin null checks make
 * construction fail at once if any of these ids is missing from the layout. The checkbox is made
 * unfocusable in both key and touch modes so it does not take focus from the row. A
 * PlayerStateHolder is also built over the whole row view.
 */
package software.pelvivia.android.mpd.data;

import app.ui.PlayerStateHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import software.pelvivia.android.mpd.R;

public final class ItemRowViewHolder {
    public final CheckBox checkbox;
    public final PlayerStateHolder checkboxHelper;
    public final TextView name;
    public final TextView subtitle;

    public ItemRowViewHolder(View view) {
        View nameView = view.findViewById(R.id.name);
        // Throws a NullPointerException that mentions findViewById if the id is absent.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(nameView, "findViewById(...)");
        this.name = (TextView) nameView;
        View subtitleView = view.findViewById(R.id.subtitle);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(subtitleView, "findViewById(...)");
        this.subtitle = (TextView) subtitleView;
        View checkboxView = view.findViewById(R.id.selected_checkbox);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(checkboxView, "findViewById(...)");
        CheckBox checkBox = (CheckBox) checkboxView;
        this.checkbox = checkBox;
        this.checkboxHelper = new PlayerStateHolder(view);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
    }
}
