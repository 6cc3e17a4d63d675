/*
 * Each instance serves one drawer entry whose kind is fixed at construction; onResult ignores the
 * bound item it is handed and starts the chosen activity from the stored context.
 */
package intents;

import android.content.Context;
import android.content.Intent;

import app.ui2.BindableItem;
import app.ui2.ResultCallback2;
import software.pelvivia.android.mpd.backup.BackupActivity;
import software.pelvivia.android.mpd.help.HelpActivity;
import software.pelvivia.android.mpd.settings.SettingsActivity;

/**
 * Drawer entry that opens another screen: kind 3 backup and restore, 4 help, any other kind the
 * settings.
 */
public final class ActivityLauncher implements ResultCallback2 {
    public final Context context;
    public final int kind;

    public ActivityLauncher(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void onResult(BindableItem item) {
        switch (kind) {
            case 3:
                // Only the backup entry passes an extra to its screen: start_with set to 0.
                context.startActivity(new Intent(context, BackupActivity.class).putExtra("mafa:start_with", 0));
                break;
            case 4:
                context.startActivity(new Intent(context, HelpActivity.class));
                break;
            // Kinds other than 3 and 4, including unexpected ones, open the settings.
            default:
                context.startActivity(new Intent(context, SettingsActivity.class));
                break;
        }
    }
}
