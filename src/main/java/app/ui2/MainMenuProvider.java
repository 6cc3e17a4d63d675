/*
 * Supplies the action-bar menu for two panes, chosen by the constructor that set kind: kind 0
 * serves a server edit pane and kind 1 the server list. onCreateMenu inflates the pane's menu,
 * onPrepareMenu adjusts items each time the menu is shown, and onMenuItemSelected acts on clicks.
 * mHost is used as the activity for kind 0 and as AppSettings for kind 1. The server list's check
 * states are read from the same preferences that its toggles write.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import app.config.AppSettings;
import app.config.PreferenceKeys;
import app.help.list.ItemsAdapter;
import graphics.ColorMath;
import app.support.EnumSupport;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.panes.BasePanesActivity;
import software.pelvivia.android.mpd.panes.PaneLayouts;
import software.pelvivia.android.mpd.panes.ServersContentType;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.settings.MpdServerPreferencesActivity;

public final class MainMenuProvider
    implements MenuProvider
{
  /**
   * 0 for a ServerEditFragment with a FragmentActivity host, 1 for a ServersFragment with an
   * AppSettings host; it decides how mPane and mHost are cast.
   */
  public final int kind;
  public final BasePaneFragment mPane;
  public final Object mHost;
  
  public MainMenuProvider(AppSettings settings, ServersFragment pane)
  {
    kind = 1;
    this.mHost = settings;
    this.mPane = pane;
  }
  
  private void defaultMenuClosed(Menu menu) {}
  
  private void defaultPrepareMenu(Menu menu) {}
  
  @Override
  public final boolean onMenuItemSelected(MenuItem item)
  {
    boolean handled = true;
    switch (kind)
    {
      case 0:
        // Only reached for a server that is present with a nonzero id, since onPrepareMenu removes
        // this item when originalServer is null or has id 0.
        if (item.getItemId() == R.id.action_open_server_preferences)
        {
          Context context = (FragmentActivity) mHost;
          long serverId = ((ServerEditFragment) mPane).originalServer.id;
          Intent intent = new Intent(context, MpdServerPreferencesActivity.class);
          intent.putExtra("mpd_server_id", serverId);
          context.startActivity(intent);
        }
        else
        {
          handled = false;
        }
        return handled;
      default:
        return onServersMenuItemSelected(item);
    }
  }

  /**
   * Kind 1 (the server list).
   */
  private boolean onServersMenuItemSelected(MenuItem item)
  {
        boolean handled = true;
        AppSettings settings = (AppSettings) mHost;
        PreferenceKeys keys = settings.keys;
        ServersFragment fragment = (ServersFragment) mPane;
        int itemId = item.getItemId();
        if (itemId == R.id.action_server_add)
        {
          BasePanesActivity activity = fragment.getPaneActivity();
          if (activity != null) {
            // Opens the new-server pane; when the fragment has no pane activity, the click is
            // still reported as handled.
            activity.openPane(PaneLayouts.createMainContent(ServersContentType.New, 0L, 0), true);
          }
        }
        else if (itemId == R.id.action_local_mpd_integration)
        {
          // Flips the stored flag, treating an unset preference as enabled, then calls
          // ensureLocalServer on the fragment after the change.
          boolean enabled = !settings.prefs.getBoolean(keys.localMpdIntegration, true);
          settings.putBoolean(keys.localMpdIntegration, enabled);
          fragment.ensureLocalServer();
        }
        else if (itemId == R.id.action_toggle_servers_controls)
        {
          boolean shown = !settings.isServersControlsShown();
          settings.putBoolean(keys.serversControls, shown);
          // Refreshes every row so each is bound again under the new setting.
          ItemsAdapter adapter = fragment.getMAdapter();
          adapter.notifyDataSetChanged();
        }
        else
        {
          handled = false;
        }
        return handled;
  }
  
  @Override
  public final void onMenuClosed(Menu menu) {}
  
  @Override
  public final void onCreateMenu(Menu menu, MenuInflater menuInflater)
  {
    switch (kind)
    {
      case 0:
        menuInflater.inflate(R.menu.server_edit_menu, menu);
        return;
      default:
        createServersMenu(menu, menuInflater);
        return;
    }
  }

  private void createServersMenu(Menu menu, MenuInflater menuInflater)
  {
        ServersFragment fragment = (ServersFragment) mPane;
        menuInflater.inflate(R.menu.mpd_servers_menu, menu);
        // The counter lives in the menu item's action view. When the item or view is absent, the
        // fragment's count view is not set, yet updateCountView still runs.
        MenuItem item = menu.findItem(R.id.action_bar_counter);
        if (item != null)
        {
          View actionView = item.getActionView();
          if (actionView != null)
          {
            TextView counter = (TextView) actionView.findViewById(R.id.counter);
            fragment.setCountView(counter);
            registerCounter(counter);
          }
        }
        ServersFragment.updateCountView(fragment);
  }
  
  @Override
  public final void onPrepareMenu(Menu menu)
  {
    switch (kind)
    {
      case 0:
      {
        ColorMath.prepareMenu(menu);
        ColorMath.tintMenu(menu);
        
        ServerInfo server = ((ServerEditFragment) mPane).originalServer;
        // Removing the item for a null server or id 0 keeps onMenuItemSelected from reading
        // originalServer.id in those cases.
        if ((server == null) || (server.id == 0L)) {
          menu.removeItem(R.id.action_open_server_preferences);
        }
        return;
      }
      default:
      {
        MenuItem item = menu.findItem(R.id.action_local_mpd_integration);
        AppSettings settings = (AppSettings) mHost;
        // Uses the same true default as the toggle in onServersMenuItemSelected, so the check mark
        // matches what a click will flip.
        item.setChecked(settings.prefs.getBoolean(settings.keys.localMpdIntegration, true));
        menu.findItem(R.id.action_toggle_servers_controls).setChecked(settings.isServersControlsShown());
        return;
      }
    }
  }
  
  public MainMenuProvider(ServerEditFragment pane, FragmentActivity activity)
  {
    kind = 0;
    this.mPane = pane;
    this.mHost = activity;
  }

  /**
   * Styles the server list's action-bar counter (EnumSupport.register).
   */
  private static void registerCounter(TextView counter)
  {
            EnumSupport.register(counter);
  }
}
