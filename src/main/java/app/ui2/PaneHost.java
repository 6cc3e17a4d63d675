/*
 * Defines what a content pane needs from its host: context, current URI, player action context,
 * item selection and long-click handling, tab switching and menu display.
 */
package app.ui2;

import android.content.Context;
import android.view.View;

import actions.ActionContext;
import app.db.server.MpdUri;
import app.ui4.StringCollection;
import software.pelvivia.android.mpd.data.MpdObject;

public interface PaneHost {
    Context getContext();
    MpdUri getMpdUri();
    StringCollection getPaneHost();
    ActionContext getPlayer();
    boolean isItemSelectable(MpdObject item);
    boolean onItemLongClick(MpdObject item);
    void selectTab(int position);
    void showMenu(View view);
}
