/*
 * Fallback handler: its argument parsing ends the automation activity at once with an error naming
 * the intent's action, without loading servers.
 */
package app.automation;

import android.content.Intent;

import app.intent.IntentHandler;

import software.pelvivia.android.mpd.automation.AutomationActivity;

public final class UnknownActionHandler extends IntentHandler {
    public UnknownActionHandler(Cloneable intent, Object activity, int i) {
        super(intent, activity, i);
    }

    @Override // app.intent.IntentHandler
    public final void parseArgs() {
        ((AutomationActivity) this.activity).finishWithError("unknown action: " + ((Intent) this.intent).getAction());
    }
}
