/*
 * Home list holder that inflates the server info layout through HomeItemHolder and caches five
 * child views for later binding: protocol, address, track count, play time and server state icon.
 * Each lookup runs once here, so binding code never has to search the view tree again.
 */
package home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.ServerStateIcon;

public final class ServerInfoHolder extends HomeItemHolder {
    public final TextView protocolText;
    public final TextView addressText;
    public final TextView tracksCountText;
    public final TextView playTimeText;
    public final ServerStateIcon serverStateIcon;

    public ServerInfoHolder(HomeAdapter adapter,
                            LayoutInflater inflater, ViewGroup parent) {
        super(adapter, inflater, parent, R.layout.home_item_server_info_layout);

        View v;

        // The inflated layout must contain each of these ids with the matching view class;
        // otherwise the field is null or the cast throws.
        v = itemView.findViewById(R.id.protocol);
        protocolText = (TextView) v;

        v = itemView.findViewById(R.id.address);
        addressText = (TextView) v;

        v = itemView.findViewById(R.id.tracks_count);
        tracksCountText = (TextView) v;

        v = itemView.findViewById(R.id.play_time);
        playTimeText = (TextView) v;

        v = itemView.findViewById(R.id.server_state);
        serverStateIcon = (ServerStateIcon) v;
    }
}
