package software.pelvivia.android.mpd.data;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

import software.pelvivia.android.mpd.db.AppDatabase;

/**
 * Runs two database counts and stores them in shared IntRef holders, so the caller can read them
 * once the task has run.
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
        final int found = database.presetDao().countKeys(keys);
        // count is always written. resultCount keeps its previous value when found is 0, so the
        // caller must give it a starting value.
        count.element = found;
        // The second count only runs when the first one found anything.
        if (found > 0) {
            final int valid = database.serverDao().countIds(presets.getServerId(), ids);
            resultCount.element = valid;
        }
    }
}
