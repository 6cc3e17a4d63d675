package software.pelvivia.android.mpd.data;

import app.config.AppSettings;
import app.config.ChangeCallback;
import app.config.PrefSubscription;
import app.db.server.MpdTag;

/**
 * Reloads a list when a preference that shapes its load command changes. Made with the list only,
 * it follows the group-inner-lists switch, which matters to inner lists only. Made with the
 * settings and the list's tag, it follows that tag's group-by choice, and the list reloads when
 * the effective group tag differs from the one of its last load.
 */
public final class ChangeObserver implements ChangeCallback {
    public final MpdListObject list;
    public final AppSettings config;
    public final MpdTag tag;

    public ChangeObserver(MpdListObject list) {
        this(list, null, null);
    }

    public ChangeObserver(MpdListObject list, AppSettings config, MpdTag tag) {
        this.list = list;
        this.config = config;
        this.tag = tag;
    }

    @Override
    public void onChanged(PrefSubscription sub) {
        if (config == null) {
            if (list.getUri().hasInner) {
                list.forceReload();
            }
        } else {
            list.onEffectiveTagTypesChanged();
        }
    }
}
