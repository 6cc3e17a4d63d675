/*
 * Handles clicks on the quick links popup's buttons, with the constructor's kind choosing the
 * behaviour. Kinds 0 and 1 post a DeferredTask of the opposite kind onto the popup's anchor view
 * and then dismiss the popup, so the follow-up runs on the UI thread once dismissal is done. Any
 * other kind toggles the favorite shortcut action stored in the popup's AppSettings.
 */
package app.observers;

import android.content.SharedPreferences;
import android.view.View;

import app.common.UserAgent;
import app.config.AppSettings;
import app.solver.StateMapper;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Chooses the onClick branch: 0 and 1 each schedule a deferred action, and every other value
     * toggles the stored preference.
     */
    public final int kind;
    public final QuickLinksPopup popup;

    public ButtonClickListener(QuickLinksPopup quickLinksPopup, int i) {
        this.kind = i;
        this.popup = quickLinksPopup;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                DeferredTask deferredTask = new DeferredTask(this.popup, 1);
                String userAgent = UserAgent.USER_AGENT;
                // postDelayed is called before dismiss(), but the task cannot run until this click
                // handler returns and at least 16 ms have passed, so the popup is already
                // dismissed when DeferredTask kind 1 opens the settings page.
                this.popup.anchorView.postDelayed(deferredTask, 16L);
                this.popup.dismiss();
                return;
            }
            case 1: {
                // This is the mirror of kind 0: it posts DeferredTask kind 0, which opens the
                // favorites list through the popup's action context.
                DeferredTask deferredTask = new DeferredTask(this.popup, 0);
                String userAgent = UserAgent.USER_AGENT;
                this.popup.anchorView.postDelayed(deferredTask, 16L);
                this.popup.dismiss();
                return;
            }
            default: {
                // Switches the favorite shortcut action between "Add" and "Replace".
                QuickLinksPopup quickLinksPopup = this.popup;
                AppSettings appSettings = quickLinksPopup.preferences;
                // Ordinal 0 maps to action 2 and ordinal 1 maps to action 1. Any other ordinal
                // throws, so the stored setting must map to one of those two.
                int ordinal = StateMapper.ordinalOf(appSettings.getFavoriteShortcutAction());
                int action;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        throw new IncompatibleClassChangeError();
                    }
                    action = 1;
                } else {
                    action = 2;
                }
                SharedPreferences.Editor editor = appSettings.prefs.edit();
                String key = appSettings.keys.addReplaceKey;
                String value;
                // Worked example: a stored ordinal 0 gives action 2, which writes "Replace", and
                // ordinal 1 gives action 1, which writes "Add", so each click stores the other
                // value.
                if (action != 1) {
                    if (action != 2) {
                        throw null;
                    }
                    value = "Replace";
                } else {
                    value = "Add";
                }
                editor.putString(key, value);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so listeners see the new value without blocking the click.
                editor.apply();
                return;
            }
        }
    }
}
