/*
 * Menu entry that creates a shortcut for an item. It relabels itself as an update when a shortcut
 * keyed by the item's URI already exists.
 */
package actions;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdItemObject;
import app.db.server.MpdUris;
import app.util3.AppUtils;

public final class CreateShortcutAction extends MenuAction {
    public static final int AddShortcut = 0;
    public final MpdItemObject item;
    /**
     * attach is the only place that changes this value, and only toward the update title.
     */
    public int titleRes;

    public CreateShortcutAction(MpdItemObject item) {
        super(R.id.action_create_shortcut, R.string.title_create_shortcut, R.drawable.ic_baseline_app_shortcut_24,
                new MenuActionHandler(1, item));
        this.item = item;
        this.titleRes = R.string.title_create_shortcut;
    }

    @Override
    public final int getTitleRes() {
        return this.titleRes;
    }

    @Override
    public final void attach(ActionContext actionContext, ActionMenu menu) {
        // The lookup id is the item's URI with its query removed, so URIs that differ only in
        // query parameters map to the same shortcut.
        if(AppUtils.findShortcutById(actionContext.getContext(), MpdUris.stripQuery(this.item.getUri().uri)) != null) {
            this.titleRes = R.string.title_update_shortcut;
        }
    }
}
