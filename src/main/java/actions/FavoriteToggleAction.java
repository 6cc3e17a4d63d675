/*
 * Favorite toggle for an MPD item. attach sets the checked state from ActionContext.canRename for
 * the item, getIconRes shows the checked or unchecked icon to match, and MpdObjectAction2 with
 * mode 1 performs the toggle.
 */
package actions;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdItemObject;
import software.pelvivia.android.mpd.data.MpdObject;

public final class FavoriteToggleAction extends CheckableAction {
    public final MpdObject item;

    public FavoriteToggleAction(MpdItemObject item) {
        super(R.id.action_toggle_favorite, R.string.action_favorite_title, R.drawable.ic_favorite_black_unchecked,
                R.drawable.ic_favorite_black_checked, new MpdObjectAction2(item, 1));
        this.item = item;
    }

    @Override
    public final void attach(ActionContext context, ActionMenu menu) {
        this.selected = context.canRename(this.item);
    }

    @Override
    public final int getIconRes() {
        int iconRes;
        if(this.selected) {
            iconRes = this.extraId;
        } else {
            iconRes = this.iconRes;
        }

        return iconRes;
    }
}
