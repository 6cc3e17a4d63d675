/*
 * Lists the server's playlist names for a simple dialog list, with a single message row whenever
 * no names are available. The constructor registers a RefreshObserver, built with this adapter, on
 * the server's Playlists and loads once. reloadPlaylists sorts and stores the names only after
 * loading has ended as Loaded, Failed or Cancelled. getView shows names once the playlists report
 * loaded; before that it shows the load-state description. When the name list is empty, its single
 * message row is disabled.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import actions.RefreshObserver;

import app.ui4.TextUtils2;
import java.util.Collections;

import app.ui2.BaseActivity;

import java.util.ArrayList;
import java.util.Objects;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.LoadState;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Playlists;
import software.pelvivia.android.mpd.server.MpdServer;

public final class PlaylistsAdapter extends BaseAdapter {

    public final RefreshObserver playlistsObserver;
    public final Playlists playlists;
    public final LayoutInflater inflater;
    public       ArrayList loadedNames;

    public PlaylistsAdapter(BaseActivity context, MpdServer connectionInfo) {
        playlists = connectionInfo != null ? connectionInfo.getPlaylists() : null;
        LayoutInflater from = LayoutInflater.from(context);
        this.inflater = from;
        playlistsObserver = new RefreshObserver(1, this);
        if (playlists != null) {
            playlists.registerObserver(playlistsObserver);
        }
        reloadPlaylists();
    }

    /**
     * Every row shares one enabled state, taken from areAllItemsEnabled.
     */
    public boolean isEnabled(int position) {
        return areAllItemsEnabled();
    }

    /**
     * Returns false only for a non-null empty loadedNames, where the only row is the no-playlists
     * message. A null list, with nothing loaded yet, still counts as enabled.
     */
    public boolean areAllItemsEnabled() {
        int res;
        boolean b5 = true;
        final ArrayList loadedNames2 = this.loadedNames;
        if (loadedNames2 != null && loadedNames2.isEmpty()) {
            res = 1;
        } else {
            res = 0;
        }
        if (res == 0) {
            b5 = true;
        } else {
            b5 = false;
        }
        return b5;
    }

    public final void reloadPlaylists() {
        ArrayList list;
        final Playlists playlists = this.playlists;
        Objects.toString(playlists);
        if (playlists != null) {
            final LoadState loadState = playlists.getLoadState();
            final boolean b = loadState == LoadState.Loaded;
            final boolean b2 = loadState == LoadState.Failed;
            final boolean b3 = loadState == LoadState.Cancelled;
            // Names are taken in every finished state, including Failed and Cancelled. While
            // loading continues, loadedNames keeps its previous value, which starts as null.
            if (b || b2 || b3) {
                list = playlists.getPlaylistNames();
                // The returned list itself is sorted in place with the collator before it is
                // stored.
                Collections.sort(list, TextUtils2.collator());
                this.loadedNames = list;
                this.notifyDataSetChanged();
            }
        }
    }

    public long getItemId(int n) {
        return 0L;
    }

    public View getView(int n, View inflate, ViewGroup viewGroup) {
        if (inflate == null) {
            inflate = this.inflater.inflate(R.layout.alert_dialog_list_item_simple_text, viewGroup, false);
        }
        final MpdObject playlists = this.playlists;
        final String item;
        // With no server, loadedNames stays null and getCount gives one row, which shows the
        // no-playlists text. When the playlists are not loaded, each row shows the load state
        // described with its fail reason.
        if (playlists == null) {
            item = this.getItem (0);
        } else if (playlists.isLoaded()) {
            item = this.getItem(n);
        } else {
            item = playlists.getLoadState().describe(playlists.getLoadFailReason());
        }
        final TextView textView = (TextView) inflate.findViewById(android.R.id.text1);
        if (textView != null) {
            textView.setText(item);
        }
        return inflate;
    }

    public void notifyDataSetChanged() {
        Objects.toString(playlists);
        super.notifyDataSetChanged();
    }

    public int getCount() {
        int count;
        final ArrayList loadedNames = this.loadedNames;
        if (loadedNames != null && !loadedNames.isEmpty()) {
            count = loadedNames.size();
        } else {
            // A null or empty list still yields one row for the message.
            count = 1;
        }
        return count;
    }

    public String getItem(int n) {
        final ArrayList loadedNames = this.loadedNames;
        if (loadedNames != null && n < loadedNames.size()) {
            final String name = (String) loadedNames.get(n);
            if (name != null) {
                return name;
            }
        }
        // The "no playlists" text is used for a null entry or a missing or empty list.
        return this.inflater.getContext().getString(R.string.there_are_no_playlists);
    }
}
