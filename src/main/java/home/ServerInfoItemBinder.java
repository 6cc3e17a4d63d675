/*
 * Binds the server card. The constructor registers a ServerInfoListener on the adapter's
 * connection if there is one, and unbind removes that same listener, so the two must stay paired.
 * bind fills the card from the connection's server info and stats and shows empty text when there
 * is no connection. A click opens the servers pane, while canShow opens an action menu and always
 * returns true.
 */
package home;

import android.content.res.Resources;

import app.favorites.ActionClickListener;
import app.log.Logs;
import app.ui.MiscUtilsKt;
import app.ui2.ServerFragment;
import app.ui4.TextHelper;

import actions.ActionContext;
import actions.ConfigurableAction;
import actions.MenuAction;
import actions.ActionMenu;
import actions.QueueMenu;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.panes.BasePanesActivity;
import software.pelvivia.android.mpd.panes.MpdPanesContent;
import software.pelvivia.android.mpd.panes.PaneLayouts;
import software.pelvivia.android.mpd.panes.ServersContentType;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerUtils;
import software.pelvivia.android.mpd.view.ServerStateIcon;

public final class ServerInfoItemBinder extends HomeItemBinder {

    /**
     * Set only when a connection existed at construction and null otherwise; every reader here
     * checks for that.
     */
    public MpdServer server;
    public final HomeFragment host3;

    /**
     * One instance per binder, so removeObserver in unbind matches what the constructor added.
     */
    public final ServerInfoListener listener;

    public ServerInfoItemBinder(final HomeFragment host3,
                                HomeAdapter homeAdapter,
                                ServerInfoItem item,
                                GroupItemBinder parent) {
        super(host3, homeAdapter, item, parent);

        Intrinsics.checkNotNullParameter(item, "serverInfoItem");
        this.host3 = host3;

        this.listener = new ServerInfoListener(host3, this);

        // The adapter is cast to HomeFragment to reach the connection; without one no observer is
        // added and unbind has nothing to remove.
        MpdServer server = ((HomeFragment) homeAdapter).getConnection();
        if (server != null) {
            this.server = server;
            this.server.addObserver(listener);
        }
    }

    @Override
    public void bind(HomeItemHolder holder2) {
        String logTag = Logs.TAG;
        // Any other holder type is ignored, and bind then does nothing.
        if (!(holder2 instanceof ServerInfoHolder)) {
            holder2 = null;
        }

        ServerInfoHolder holder = (ServerInfoHolder) holder2;
        if (holder != null) {
            HomeItem item = this.item;
            Resources resources = host3.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
            ServerStateIcon serverStateIcon = holder.serverStateIcon;
            Intrinsics.checkNotNullParameter(item, "item");

            holder.updateCardAndIndicator(item);

            // The version text falls back to empty when there is no server or no version.
            holder.protocolText.setText(server != null && server.serverInfo.mpdVersion != null ? server.serverInfo.mpdVersion : "");
            ServerInfo info = server != null ? server.serverInfo : null;
            String address = info != null ? info.getServerAddress() : null;
            holder.addressText.setText(address != null ? address : "");
            // The song count comes from stats and is formatted by TextHelper; it is empty without
            // a server.
            holder.tracksCountText.setText(server != null
                    ? TextHelper.formatInteger(server.getStats().songs)
                    : "");
            // Without a server the state icon keeps whatever it showed before.
            if (server != null) {
                serverStateIcon.setConnectionState(ServerUtils.connectionStateOf(server.connection));
                serverStateIcon.setConnectionTestResult(server.accessState);
            }

            // Database play time in detailed form with the false option, or empty without a
            // server.
            holder.playTimeText.setText((server != null)
                    ? TextHelper.formatDurationDetailed(resources,
                    server.getStats().db_playtime, false) : "");

            // Each bind sets a new listener with code 29 on the whole card.
            holder.itemView.setOnClickListener(new ActionClickListener(29, holder));
        }
    }

    @Override
    public void unbind() {
        // The observer is removed before the base unbind runs.
        if (server != null) {
            server.removeObserver(listener);
        }
        super.unbind();
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void onItemClick() {
        ServerFragment frag = host3;
        // Builds the servers view pane for the host's serverId with 0 as the last argument;
        // nothing opens if the host has no browse activity.
        MpdPanesContent mainContent = PaneLayouts.createMainContent(
                ServersContentType.View, frag.serverId, 0);
        final BasePanesActivity paneActivity = frag.getBrowseActivity();
        if (paneActivity != null) {
            paneActivity.openPane(mainContent, true);
        }
    }

    @Override
    public boolean canShow() {
        // Each call shows a dialog as a side effect and then reports true. The activity is cast to
        // ActionContext, and a null activity fails the not-null check.
        ActionContext ac = (ActionContext) host3.getActivity();
        Intrinsics.checkNotNullExpressionValue(ac, "getActionContext(...)");
        // Three entries in fixed order, edit, details and manage, each paired with a
        // ConfigurableAction numbered 1 to 3.
        ActionMenu menu = new QueueMenu(ac, 1);
        final ConfigurableAction action = new ConfigurableAction(1);
        final MenuAction aSrvEdit = new MenuAction(R.id.action_edit,
                R.string.mpd_server_edit,
                R.drawable.ic_edit_black,
                action);
        final ConfigurableAction action2 = new ConfigurableAction(2);
        final MenuAction aSrvInfo = new MenuAction(R.id.server_info,
                R.string.title_view_details,
                R.drawable.ic_info_outline_black_24dp,
                action2);
        final ConfigurableAction action3 = new ConfigurableAction(3);
        final MenuAction aSrvView = new MenuAction(R.id.server_info,
                R.string.manage_servers,
                R.drawable.ic_settings_black_24dp,
                action3);
        menu.setActions(new MenuAction[]{aSrvEdit, aSrvInfo, aSrvView});

        menu.showActionDialog();

        return true;
    }

    @Override
    public String toString() {
        // Passes null as the middle part when there is no server or no info.
        final MpdServer sv = server;
        final ServerInfo info = sv != null ? sv.serverInfo : null;
        return MiscUtilsKt.concatThree("ServerInfoItemBinder(mpdServer=",
                info != null
                        ? info.getDisplayName() : null,
                ")");
    }
}
