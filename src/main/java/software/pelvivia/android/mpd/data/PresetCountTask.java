package software.pelvivia.android.mpd.data;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

import software.pelvivia.android.mpd.db.AppDatabase;

/**
 * Deletes presets by id and then their favorites, in the caller's transaction, and stores the two
 * deleted-row counts in shared IntRef holders, so the caller can read them once the task has run.
 */
public final class PresetCountTask implements Runnable {

    public final Ref.IntRef count;
    public final AppDatabase database;
    public final List ids;
    public final Presets presets;
    public final Ref.IntRef resultCount;
    public final ArrayList keys;

    public PresetCountTask(
            final Ref.IntRef count, final AppDatabase database, final ArrayList keys,
            final Ref.IntRef resultCount, final Presets presets, final List ids
    ) {

        this.count = count;
        this.database = database;
        this.keys = keys;
        this.resultCount = resultCount;
        this.presets = presets;
        this.ids = ids;
    }

    @Override
    public final void run() {
        MpdObjectFactory meta = Presets.meta;
        final int found = database.presetDao().deletePresets(keys);
        // count is always written. resultCount keeps its previous value when found is 0, so the
        // caller must give it a starting value.
        count.element = found;
        // The favorites are deleted only when presets were.
        if (found > 0) {
            final int valid = database.favoritesRepository().deleteByPaths(presets.getServerId(), ids);
            resultCount.element = valid;
        }
    }
}
