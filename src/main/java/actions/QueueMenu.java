/*
 * Action menu for the play queue. The one-argument constructor builds kind 2 with clear, save and
 * shuffle entries backed by QueueAction indices 0 to 2. The two-argument constructor sets only the
 * kind and adds no actions. getSelectionTitle shows the current server's display name for kind 1
 * and defers to ActionMenu for every other kind.
 */
package actions;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.MpdServer;
import app.ui3.ActionDialogManager;

public final class QueueMenu extends ActionMenu {
    public final int kind;

    public QueueMenu(ActionContext context) {
    	super(context);
    	this.kind = 2;
        this.setActions(new MenuAction[]{
                new MenuAction(R.id.action_clear, R.string.menu_clear, R.drawable.ic_clear_black, new QueueAction(this, 0)),
                new MenuAction(R.id.action_save_queue, R.string.menu_save, R.drawable.ic_save_black_24dp, new QueueAction(this, 1)),
                new MenuAction(R.id.action_shuffle, R.string.menu_shuffle, R.drawable.ic_shuffle_black_24dp, new QueueAction(this, 2))});
    }

    public QueueMenu(ActionContext context, int kind) {
    	super(context);
    	this.kind = kind;
    }

    @Override
    public CharSequence getSelectionTitle() {
    	switch(this.kind) {
    	case 1:
            ActionContext context = this.actionContext;
            ActionDialogManager helper = context.getClientHelper();
            String title;
            // A missing helper, server, server info or display name falls back to the generic
            // server title string.
            if(helper != null) {
               MpdServer server = helper.server;
               if(server != null) {
                  ServerInfo info = server.serverInfo;
                  if(info != null) {
                     title = info.getDisplayName();
                     if(title != null) {
                        return title;
                     }
                  }
               }
            }

            title = context.getContext().getString(R.string.title_mpd_server);
            return title;
        default:
            return super.getSelectionTitle();
    	}
    }
}
