/*
 * Kotlin callback for the servers fragment, with the action code picking the work. Action 0 drops
 * the delete dialog reference, reloads the servers and updates the views. Actions 1, 2, 4 and 5
 * only drop that reference, while action 3 and every other value write false to the serversHint
 * setting.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.config.AppSettings;

public final class ResetCallable implements Function0 {
    public final int action;
    public final ServersFragment host;

    public ResetCallable(ServersFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public Object invoke() {
        ServersFragment fragment = this.host;

        switch (action) {
            case 0:
                this.host.deleteDialog = null;
                fragment.reloadServers();
                fragment.updateViews();
                break;
            case 1:
                this.host.deleteDialog = null;
                break;
            case 2:
                this.host.deleteDialog = null;
                break;
            case 3: {
                AppSettings cl = this.host.settings;
                cl.putBoolean(cl.keys.serversHint, false);
            }
            break;
            case 4:
            case 5:
                this.host.deleteDialog = null;
                break;
            default: {
                AppSettings cl = this.host.settings;
                cl.putBoolean(cl.keys.serversHint, false);
            }
        }

        // Function0 must return an object, so Unit.INSTANCE stands for the Kotlin no-value result.
        return Unit.INSTANCE;
    }
}
