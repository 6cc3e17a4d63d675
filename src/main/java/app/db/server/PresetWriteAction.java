package app.db.server;

import functions.CursorMapper;
import software.pelvivia.android.mpd.db.PresetData;
import sqlite.DatabaseConnection;

/**
 * Runs one preset write on a DatabaseConnection. Action 0 runs updatePreset and every other value
 * runs deletePreset; insertPreset is never selected here.
 */
public final class PresetWriteAction implements CursorMapper {
    public final int action;
    public final PresetDao dao;
    public final PresetData preset;

    public PresetWriteAction(PresetDao dao, PresetData preset, int action) {
        this.action = action;
        this.dao = dao;
        this.preset = preset;
    }

    @Override
    public final Object call(Object o) {
        int action = this.action;
        DatabaseConnection connection = (DatabaseConnection) o;
        switch (action) {
            case 0:
                return dao.updatePreset.execute(connection, preset);
            default:
                return dao.deletePreset.execute(connection, preset);
        }
    }
}
