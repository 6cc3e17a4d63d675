package app.db.server;

import androidx.sqlite.SQLiteConnection;

import software.pelvivia.android.mpd.db.PresetData;

/**
 * Runs one preset write on a connection. Action 0 runs updatePreset, which returns the row id, and
 * every other value runs deletePreset; insertPreset is never selected here.
 */
public final class PresetWriteAction implements kotlin.jvm.functions.Function1 {
    public final int action;
    public final PresetDao dao;
    public final PresetData preset;

    public PresetWriteAction(PresetDao dao, PresetData preset, int action) {
        this.action = action;
        this.dao = dao;
        this.preset = preset;
    }

    @Override
    public final Object invoke(Object o) {
        int action = this.action;
        SQLiteConnection connection = (SQLiteConnection) o;
        switch (action) {
            case 0:
                return dao.updatePreset.insertAndReturnId(connection, preset);
            default:
                return dao.deletePreset.handle(connection, preset);
        }
    }
}
