/*
 * Keeps the tag type list in step with the server connection. refreshTagTypes reads the excluded
 * set from the connection again and rebuilds one TagFilter row per tag type of interest. It is
 * called again from onStart and from the connection, status, stats and effective tag type
 * callbacks, and from server info changes while the fragment is active and not being removed.
 * onCreate must build the adapter before the first refresh, and onViewCreated attaches that same
 * adapter to the list.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.EnumSet;

import app.favorites.FragmentMenuProvider;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.server.TagType;

/**
 * Lists the tag types of interest, marking for each whether the connected server supports it and
 * whether it is in the excluded set.
 */
public class TagTypesFragment extends ServerFragment {
    public static final int DEFAULT_TAG_FLAG = 0;

    public TagTypeListAdapter tagTypeAdapter;
    /**
     * Starts as an empty set so that a row bound before any connection has a set to query.
     */
    public EnumSet excludedTagTypes = EnumSet.noneOf(TagType.class);

    /**
     * Rebuilds the adapter items from the tag types of the current connection.
     */
    public final void refreshTagTypes() {
        ArrayList items = new ArrayList();
        final MpdServer mpd = getConnection();

        if (mpd != null) {
            // The field is replaced by the connection's current result on every refresh.
            excludedTagTypes = mpd.getExcludedTagTypes();
            // Iterating the EnumSet copy follows TagType declaration order, so the rows keep a
            // fixed order across refreshes.
            AbstractCollection<TagType> interestingTypes = EnumSet.copyOf(ServerCapabilities.TAGS_OF_INTEREST);

            for (TagType type : interestingTypes) {
                items.add(new TagFilter(type));
            }
        }

        // With no connection the list is empty, which clears every row.
        tagTypeAdapter.items = items;
        tagTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConnectionState(ConnectionState state) {
        refreshTagTypes();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MpdServer mpd = getConnection();
        // Loads the excluded set before the adapter is built, so the first bind sees current
        // values.
        if (mpd != null) {
            mpd.getStats();
            this.excludedTagTypes = mpd.getExcludedTagTypes();
        }

        FragmentActivity mActivity = getActivity();
        if (mActivity != null) {
            // Registering with this fragment as lifecycle owner removes the menu provider once the
            // fragment's lifecycle is destroyed.
            mActivity.addMenuProvider(new FragmentMenuProvider(this, 10), this);
        }

        // Listener code 0 handles taps on a tag row and code 1 handles the enable toggle.
        tagTypeAdapter = new TagTypeListAdapter(this, requireContext(),
                new ItemActionListener(this, 0),
                new ItemActionListener(this, 1));
        // refreshTagTypes writes to tagTypeAdapter, so it has to run after the adapter is built;
        // called earlier, it would throw a NullPointerException.
        refreshTagTypes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpd_server_details_tags_fragment, container, false);
    }

    @Override
    public void onEffectiveTagTypesChanged() {
        refreshTagTypes();
    }

    @Override
    public void onServerInfoChanged(ServerInfo serverInfo) {
        // Server info changes trigger a refresh only while the fragment is active and not being
        // removed.
        if (active && !isRemoving())
            refreshTagTypes();
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshTagTypes();
    }

    @Override
    public void onStatsUpdate(Command.Stats.Data data) {
        refreshTagTypes();
    }

    @Override
    public void onStatusUpdate(ServerStatus status) {
        refreshTagTypes();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setAdapter(tagTypeAdapter);
        // A vertical divider is drawn between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
    }
}
