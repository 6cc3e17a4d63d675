/*
 * Base for action bar extensions that take over a custom view already installed in an ActionBar.
 * attach stores the context, bar and server status, requires the bar to already hold a custom
 * view, then switches the bar to custom display and tags that view with the plugin. detach undoes
 * this only while the bar still shows the same view. restoreState and saveState are empty hooks
 * for subclasses to override.
 */
package app.observers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;

public abstract class ActionBarPlugin {

    public static final int DEFAULT_FLAG = 0;
    public View customView;
    public boolean attached;
    public Context context;
    public ActionBar actionBar;
    public MpdObject serverStatus;

    public ActionBarPlugin() {
        attached = false;
    }

    public void detach() {
        if (!attached || actionBar == null) {
            return;
        }
        // The bar is cleared only if no other plugin has replaced the custom view since attach; a
        // view installed by someone else is left in place.
        if (customView == getCustomView()) {
            actionBar.setCustomView((View) null);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            customView = null;
        }
        actionBar = null;
    }

    public void restoreState(Bundle savedInstanceState) { }

    public void saveState(Bundle saveInstanceState) { }

    public final View getCustomView() {
        return actionBar == null ? null : actionBar.getCustomView();
    }

    public boolean attach(Context context, ActionBar actionBar, MpdObject serverStatus, boolean disableOthers) {
        this.context = context;
        this.actionBar = actionBar;
        this.serverStatus = serverStatus;

        // The fields above are already stored when this check runs. A null actionBar also yields a
        // null view here, so attach returns false without setting attached.
        View view = getCustomView();
        if (view == null) {
            Log.e("b", "Custom view must be already set");
            return false;
        }
        if (actionBar != null) {
            attached = true;
            if (disableOthers) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
            actionBar.setDisplayShowCustomEnabled(true);
            customView = view;
            view.setTag(R.id.tag_key_actionbar_view, this);
        }

        return true;
    }

}
