package app.ui3;

import software.pelvivia.android.mpd.server.Command;

/**
 * Receives the chosen playlist name, save mode and URI form.
 */
public interface PlaylistSaveListener {
    /**
     * Called when a playlist is selected or created to save data to.
     */
    void onSave(String name, Command.QueueSave.SaveMode mode,
            boolean relativeUris);
}
