/*
 * Menu entry with the view-details id, title and icon, whose command is MpdObjectAction2 for the
 * given object with mode 2.
 */
package actions;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdItemObject;

public final class ViewDetailsAction extends MenuAction {
    public ViewDetailsAction(MpdItemObject object) {
        super(R.id.action_view_details, R.string.title_view_details, R.drawable.ic_info_outline_black_24dp,
                new MpdObjectAction2(object, 2));
    }
}
