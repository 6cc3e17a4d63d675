/*
 * Groups the model, adapters, tag, server and state listener that one tag list screen uses.
 * Building it also registers the state listener on the song adapter.
 */
package app.ui2;

import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;

public final class ListScreenState {
    public final TagRecyclerFragment.TagFragmentModel owner;
    public final ItemListAdapter listener;
    public final MpdTag listTag;
    public final SongListAdapter adapter;
    public final OwnerStateListener source;
    public final MpdServer serverState;

    public ListScreenState(TagRecyclerFragment.TagFragmentModel owner, SongListAdapter adapter, OwnerStateListener source, MpdTag mListMpdTag, MpdServer serverState, ItemListAdapter listener) {
        this.owner = owner;
        this.adapter = adapter;
        this.source = source;
        this.listTag = mListMpdTag;
        this.serverState = serverState;
        this.listener = listener;

        // Runs after every field is set, so the adapter starts reporting owner state to source as
        // soon as the state exists.
        this.adapter.setOwnerStateListener(this.source);
    }
}
