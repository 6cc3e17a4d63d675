/*
 * Handles the two clickable parts of the navigation drawer header. Kind 0 toggles the drawer list
 * between navigation entries and the server list. It reports the old rows after header position 0
 * as removed, swaps the view type and its data, reports the new rows as inserted, then posts a
 * timed tick for the drawer arrow. Any other kind opens the servers view pane when a server is
 * being browsed, and then closes the drawer.
 */
package app.ui2;

import android.os.SystemClock;
import android.view.View;


import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.panes.BasePanesActivity;
import software.pelvivia.android.mpd.panes.PaneLayouts;
import software.pelvivia.android.mpd.panes.ServersContentType;

public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final NavigationHeaderBinder fragment;
    public NavigationClickListener(NavigationHeaderBinder navigationHeaderFragment, int i) {
        this.kind = i;
        this.fragment = navigationHeaderFragment;
    }

    @Override
    public final void onClick(View view) {

        if (this.kind == 0) {
            NavigationDrawerFragment nav = fragment.host.fragment;
            RecyclerView.Adapter previousAdapter = nav.adapter;
            if (previousAdapter != null) {
                // Removal is reported from position 1 so the header row at position 0 stays; the
                // count is read before viewType changes, so it reflects the old mode.
                int oldItemCount = nav.getItemCount();
                previousAdapter.notifyItemRangeRemoved(1, oldItemCount);
            }

            ViewType navigationView = ViewType.Navigation;
            ViewType currentMode = nav.viewType;

            if (currentMode == navigationView) {
                // Switching from Navigation to Servers
                nav.viewType = ViewType.Servers;

                RecyclerView.Adapter nextAdapter = nav.adapter;
                if (nextAdapter != null) {
                    int itemsToAdd = nav.getItemCount();
                    nextAdapter.notifyItemRangeInserted(1, itemsToAdd);
                }
                nav.loadServers();
            }
            else {
                // Switching from Servers to Navigation
                nav.sortServers();
                // Leaving Servers mode sorts the servers first, then detaches the diff callback
                // from the adapter and drops the sorted list, its entries and the selector before
                // viewType switches back.
                ServerDiffCallback prevSwapper = nav.serverSelector;
                if (prevSwapper != null) {
                    prevSwapper.adapter = null;
                }

                SortedList previousList = nav.serverList;
                if (previousList != null) {
                    // Reports the removal of the old range when it holds items.
                    previousList.clear();
                }

                nav.serverList = null;
                nav.serverEntries.clear();
                nav.serverSelector = null;

                // viewType is restored before the insert notification so the inserted count comes
                // from Navigation mode.
                nav.viewType = navigationView;

                RecyclerView.Adapter nextAdapter = nav.adapter;
                if (nextAdapter != null) {
                    int itemsToAdd = nav.getItemCount();
                    nextAdapter.notifyItemRangeInserted(1, itemsToAdd);
                }

                NavigationHeaderBinder navigationViewController = nav.navigationController;
                if (navigationViewController != null) {
                    navigationViewController.setMode(navigationView);
                }

                NavigationDrawerFragment vm = nav;
                vm.refreshItemStates();
            }

            // The arrow tick is posted for the next animation frame with the click's
            // elapsedRealtime, and only when the drawer arrow holder exists.
            RecyclerView.ViewHolder arrow = nav.drawerArrow;
            if (arrow != null) {
                long uptime = SystemClock.elapsedRealtime();
                arrow.itemView.postOnAnimation(new DeferredTicker(nav, uptime));
            }
        } else {
            NavigationDrawerFragment nav = fragment.host.fragment;
            BasePanesActivity svcActivity = nav.getPaneActivity();
            MpdBrowseActivity browseActivity = nav.getBrowseActivity();
            boolean isBrowsing = false;

            if (browseActivity != null) {
                isBrowsing = browseActivity.server != null;
            }
            // The pane opens only when the browse activity has a server and a pane activity
            // exists. The drawer below closes either way.
            if (isBrowsing && svcActivity != null) {
                // The pane shows the servers view for the drawer's current serverId.
                svcActivity.openPane(PaneLayouts.createMainContent(ServersContentType.View, nav.serverId, 0), true);
            }

            MpdBrowseActivity mainActivity = nav.getBrowseActivity();
            if (mainActivity != null) {
                mainActivity.closeDrawer(false);
            }
        }
    }
}
