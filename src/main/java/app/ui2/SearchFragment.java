package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import java.text.NumberFormat;
import java.util.ArrayList;

import actions.ActionContext;
import app.adapter.TrackListAdapter;
import app.config.AppSettings;
import app.db.server.MpdUri;
import app.favorites.FragmentMenuProvider;
import app.ui.BindingRegistry;
import app.ui.ItemClickListener;
import app.ui.PlayerStateHolder;
import app.ui4.BackgroundTask;
import app.ui4.FilterMode;
import app.ui4.StringCollection;
import app.util2.AppUtils;
import app.observers.ItemLongClickListener;
import kotlin.Unit;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Search;
import app.search.SearchParams;
import software.pelvivia.android.mpd.server.SearchHistoryTask;
import software.pelvivia.android.mpd.server.ServerList;
import widget.WidgetHelpers;

/**
 * The search screen (the fragment of Search's meta). A query typed into the search view is
 * searched on the server in the match mode the settings keep; the results are filtered, sorted
 * and, when grouped is set, grouped by type off the main thread (ResultsUpdater mode 1), then
 * listed. While nothing is listed, the recent searches show instead.
 */
public class SearchFragment extends MpdObjectFragment implements PaneHost {
    public static final int DEFAULT_INDEX = 0;
    public static final int defaultFlags = 0;

    /** Set once the view is made; history clicks wait for it. */
    public boolean ready = false;
    public AppSettings config;
    public TrackListAdapter adapter;
    public DelegatingPaneHost actionContext;
    /** The empty view with the recent searches (its primary is the history adapter). */
    public PlayerStateHolder emptyListHolder;
    /** The list's selection controller, set when the list supports selecting. */
    public Object listController;
    /** Whether results are grouped by type (menu_search_group_by_type). */
    public boolean grouped;
    public MenuItem groupByTypeMenuItem;
    public MenuItem secondaryMenuItem;
    /** The search shown, null before the first one. */
    public Search search;
    public SearchView searchView;
    public BackgroundTask loadTask;
    public SearchParams albumFilter;
    public View progressBar;
    public TextView countView;
    public final BindingRegistry bindings = new BindingRegistry();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = WidgetHelpers.getSettings();
        grouped = config.prefs.getBoolean(config.keys.searchGroupByTypeKey, false);
        actionContext = activityResultHandler;
        // The fragment's object is the Search its uri names.
        if (mpdObject instanceof Search) {
            search = (Search) mpdObject;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.addMenuProvider(new FragmentMenuProvider(this, 16), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress);
        countView = view.findViewById(R.id.counter);

        adapter = new TrackListAdapter(this, bindings);
        ListView list = view.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ItemClickListener(3, this));
        list.setOnItemLongClickListener(new ItemLongClickListener(this, 2));
        adapter.registerDataSetObserver(new WeakDataSetObserver(this, 1));

        emptyListHolder = new PlayerStateHolder(view.findViewById(R.id.empty_list), this);

        searchView = view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                runSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // An empty search shows the keyboard once the view is laid out.
        if (search == null || search.filter.isEmpty()) {
            searchView.post(new DispatchRunnable(7, this, searchView));
        }

        ready = true;
        refreshFilteredList();
        updateEmptyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The recent searches are loaded into the empty view (ResultCallback kind 1 reloads them)
        // once the fragment is active: history that arrives before is dropped, and a pane's start
        // can come a main-loop turn after its view.
        new ResultCallback(this, 1).invoke(Unit.INSTANCE);
    }

    @Override
    public void onDestroyView() {
        ready = false;
        if (loadTask != null) {
            loadTask.cancelled = true;
            loadTask = null;
        }
        bindings.clear();
        emptyListHolder = null;
        searchView = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onObjectChanged(MpdObject mpdObject) {
        super.onObjectChanged(mpdObject);
        if (mpdObject == search) {
            refreshFilteredList();
        }
        updateProgressVisibility();
    }

    /**
     * Searches the term in the match mode the settings keep (exact by default).
     */
    public final void runSearch(String term) {
        if (search == null) {
            return;
        }
        FilterMode mode;
        try {
            mode = FilterMode.valueOf(config.prefs.getString(config.keys.searchMatchMode, FilterMode.Exact.name()));
        } catch (IllegalArgumentException e) {
            mode = FilterMode.Exact;
        }
        search.setFilter(AppUtils.Companion.createSource(term, mode));
        updateProgressVisibility();
        // The term joins the recent searches (SearchHistoryTask's storing mode).
        ServerList servers = WidgetHelpers.getServerList();
        servers.loadPartitions(new SearchHistoryTask(servers, term, mode, 1), new ResultCallback(this, 1), new ResultCallback(this, 2));
    }

    /**
     * Lists the search's results again: filtered, sorted and grouped off the main thread. A
     * running update is cancelled first.
     */
    public final void refreshFilteredList() {
        if (search == null || adapter == null) {
            return;
        }
        if (loadTask != null) {
            loadTask.cancelled = true;
        }
        ResultsUpdater update = new ResultsUpdater(this, new ArrayList(search.getList()),
                new ArrayList(config.getSearchTags()), (StringCollection) search.filter, grouped,
                config.getAlbumsGroupMode(), false);
        loadTask = update;
        updateProgressVisibility();
        WidgetHelpers.getApp().getExecutor().execute(update);
    }

    /** The progress shows while the search loads or its results are being sorted. */
    public final void updateProgressVisibility() {
        if (progressBar == null) {
            return;
        }
        boolean busy = loadTask != null || (search != null && search.getLoadState().isInProgress());
        progressBar.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    public final void updateSortMenuItem() {
        if (groupByTypeMenuItem != null) {
            groupByTypeMenuItem.setChecked(grouped);
        }
    }

    /** The recent searches show only while no result is listed. */
    public final void updateEmptyView() {
        if (emptyListHolder == null) {
            return;
        }
        View emptyView = (View) emptyListHolder.secondary;
        int count = adapter != null ? adapter.getCount() : 0;
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the number of results; position carries the count here, as in the recently updated
     * list.
     */
    @Override
    public final void selectTab(int position) {
        if (countView != null) {
            countView.setText(NumberFormat.getIntegerInstance().format(position));
        }
    }

    @Override
    public final MpdUri getMpdUri() {
        return mpdUri;
    }

    @Override
    public final StringCollection getPaneHost() {
        return search != null ? search.filter : null;
    }

    @Override
    public final ActionContext getPlayer() {
        return actionContext;
    }

    @Override
    public final boolean isItemSelectable(MpdObject item) {
        return favoritesModel != null && favoritesModel.isFavorite(item.getFavoritesUri());
    }

    @Override
    public final boolean onItemLongClick(MpdObject item) {
        return item.invokeAction(actionContext, R.id.action_select_from_set);
    }

    @Override
    public final void showMenu(View view) {
    }
}
