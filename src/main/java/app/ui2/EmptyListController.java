/*
 * Stands in for a list that has no rows. It reports zero items, returns null for any position and
 * false for any item check, and binds only the empty-state view. That view's message and spinner
 * follow the inherited loadState and filterText. Loading a range only signals a change at the
 * start index.
 */
package app.ui2;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import app.solver.StateMapper;
import app.ui.EmptyListObserver;
import app.util3.AppUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.ListItemType;
import widget.WidgetHelpers;

public final class EmptyListController extends ItemsStore {
    @Override
    public void bindItem(@NotNull EmptyListObserver emptyView, @NotNull ListItemType meta) {
        boolean loading;
        String filter = this.filterText;
        int state = this.loadState;

        View itemView = emptyView.itemView;

        int stateMessage;
        // StateMapper.toIndex must give 0, 1 or 2; any other index throws
        // IncompatibleClassChangeError instead of binding.
        switch (StateMapper.toIndex(state)) {
            case 0:
                stateMessage = R.string.mpd_load_state_invalid;
                break;
            case 1:
                stateMessage = R.string.mpd_load_state_loading;
                break;
            case 2:
                stateMessage = R.string.mpd_load_state_loaded;
                break;
            default:
                throw new IncompatibleClassChangeError();
        }

        MpdStandaloneApp app = MpdStandaloneApp.instance;
        String stat = WidgetHelpers.getStringFormatted(stateMessage);
        // Load state 3 replaces the state message. With no filter, the list type's plural or empty
        // text is used with count 0. With a filter such as "rock", the no-match text is formatted
        // with that filter.
        if (state == 3) {

            if (TextUtils.isEmpty(filter)) {
                String string = AppUtils.getQuantityString2(itemView.getContext(), meta.countPluralRes, meta.emptyRes, 0, 0);

                stat = string;
            } else {
                Resources resources = itemView.getResources();

                String mStateLabel = resources.getString(R.string.filter_no_match, filter);

                stat = mStateLabel;
            }
        }

        // The spinner shows only for load state 2; 0 and 8 are View.VISIBLE and View.GONE.
        loading = state == 2;

        int visibility;
        if (loading) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        emptyView.progressBar.setVisibility(visibility);
        emptyView.setMessage(stat);
    }

    @NotNull
    @Override
    public List getItems() {
        return java.util.Collections.emptyList();
    }

    @Nullable
    @Override
    public RowSource getItemAt(int n) {
        return null;
    }

    @Override
    public boolean hasItem(int n) {
        return false;
    }

    @Override
    public void loadRange(int start) {
        // No rows are fetched; observers are only told that the range starting here changed.
        this.notifyChange(start);
    }

    @Override
    public int getCount() {
        return 0;
    }

    public EmptyListController(SongListAdapter adapter, long id) {
        super(adapter, id);
    }
}
