package app.db.server;

import java.util.ArrayList;

import app.dispatch.DatabaseHolder;
import app.solver.StateMapper;
import app.tasks2.DeleteTask;
import app.tasks2.TaskHandler;
import software.pelvivia.android.mpd.db.PresetData;
import sql.QueryUtils;
import util.StreamUtils;

public final class PresetDao {
    public final DatabaseHolder database;
    public final TaskHandler insertPreset;
    public final TaskHandler updatePreset;
    public final DeleteTask deletePreset;

    public PresetDao(DatabaseHolder database) {
        this.database = database;
        this.insertPreset = new TaskHandler(14);
        this.updatePreset = new TaskHandler(15);
        this.deletePreset = new DeleteTask(3);
    }

    /**
     * Deletes the presets whose uid is in uids, using one placeholder per uid. Returns the count
     * the statement reports, as an int.
     */
    public final int deletePresets(ArrayList uids) {
        StringBuilder builder = StateMapper.newBuilder("DELETE from preset WHERE uid IN (");
        QueryUtils.appendPlaceholders(builder, uids.size());
        String string = builder.append(")").toString();
        LongListStatement longListStatement = new LongListStatement(string, uids, 1);
        return ((Number) StreamUtils.perform(database, false, true, longListStatement)).intValue();
    }

    /**
     * Action 0 makes PresetWriteAction run updatePreset, not insertPreset. The task result is
     * returned as a long.
     */
    public final long insertPresetData(PresetData presetData) {
        PresetWriteAction presetWriteAction = new PresetWriteAction(this, presetData, 0);
        return ((Number) StreamUtils.perform(database, false, true, presetWriteAction)).longValue();
    }
}
