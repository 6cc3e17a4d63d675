package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.status.AppStatusItem;
import app.status.AppStatusManager;

/**
 * Click action of a status bar message, chosen by kind. Kind 3 is the message that an app update
 * is available: the click takes the message down and opens the help screen, which shows the
 * update state.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Activity activity;
    public final AppStatusManager statusManager;
    public final AppStatusItem item;
    public final int kind;

    public ClickHandler(Activity activity, AppStatusManager statusManager, AppStatusItem item, int kind) {
        this.activity = activity;
        this.statusManager = statusManager;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
            default: {
                statusManager.removeItem(item);
                // By class name, as BaseActivity opens it.
                activity.startActivity(new Intent().setClassName(activity, "software.pelvivia.android.mpd.help.HelpActivity"));
                return;
            }
        }
    }
}
