/*
 * Runs search mode for the play queue. It builds a custom action-mode view with a tag spinner
 * button and a search box, and keeps a QueueAdapter filled from the PlayerQueue. The current
 * SearchFilter and tag go to the queue through setQuery. Typed text flows from onTextChanged into
 * applyFilterText: a non-empty term swaps the fragment's list to the search adapter, and a blank
 * one restores the normal adapter through applyAdapter. As a DataSetObserver of its own adapter,
 * it refreshes the duration, length and empty-message views on every change. Choosing a tag saves
 * it to preferences and updates the icon, hint and query.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.android.material.textfield.TextInputEditText;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import app.adapter.MpdTagSpinnerAdapter;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import app.common.UserAgent;
import app.config.AppSettings;
import androidx.appcompat.view.ActionMode;
import app.favorites.ActionClickListener;
import kotlin.text.StringsKt;
import app.queue.QueueObserver;
import app.theme.ThemeSupport;
import app.ui.DispatchHolder;
import app.ui4.EmptyFilter;
import app.ui4.FilterMode;
import app.ui4.SearchFilter;
import app.util2.AppUtils;
import androidx.appcompat.view.ContextThemeWrapper;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import home.HomeHelper;
import software.pelvivia.android.mpd.server.ServerCapabilities;

public final class PlayerQueueSearch extends DataSetObserver implements AdapterView.OnItemSelectedListener, TextWatcher {
    public final PlayQueueFragment activity;
    public final MpdTagSpinnerAdapter tagAdapter;
    public final ImageButton spinnerButton;
    public final TextInputEditText searchBox;
    public final QueueAdapter listAdapter;
    public final PlayerQueue playerQueue;
    public final QueueObserver queueObserver;
    public final AppSettings settings;
    public DispatchHolder adapterHolder;
    public SearchFilter filter;
    public MpdTag tagType;
    public final LinkedHashSet<MpdTag> tags;

    /**
     * actionMode must not be null, and the fragment must have an action bar host, or this
     * constructor throws NullPointerException.
     */
    public PlayerQueueSearch(PlayQueueFragment a, ActionMode actionMode, PlayerQueue playerQueue) {
        this.activity = a;
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        settings = MpdStandaloneApp.instance.getPlaybackLoader();
        this.filter = SearchFilter.EMPTY;
        this.tagType = MpdTag.any;
        actionMode.setTitleOptionalHint(true);
        // The search view is inflated with the action-mode theme from the action bar's themed
        // context, so it is styled like other action-mode content.
        int themeId = ThemeSupport.resolveResourceIdAttr(a.getActionBarHost().getThemedContext(), R.attr.actionModeTheme);
        final Context hostContext = a.getActionBarHost().getThemedContext();
        // Inflated without a parent; it is attached to the screen only when it becomes the action
        // mode's custom view below.
        View searchView = LayoutInflater.from(new ContextThemeWrapper(hostContext, themeId)).inflate(R.layout.player_queue_search_view, null, false);

        this.spinnerButton = searchView.findViewById(R.id.action_bar_spinner);

        final LinkedHashSet<MpdTag> tags = new LinkedHashSet<>();

        {
            // The order of this array sets the spinner order, because the filtered set is filled
            // by walking allTypes in insertion order.
            MpdTag[] supported = new MpdTag[] {
                    MpdTag.any, MpdTag.track, MpdTag.name, MpdTag.album,
                    MpdTag.artist, MpdTag.albumartist, MpdTag.composer, MpdTag.performer,
                    MpdTag.conductor, MpdTag.genre, MpdTag.date, MpdTag.originaldate,
                    MpdTag.comment, MpdTag.file };
            // mapCapacity sizes the set for all fourteen candidates, so filling it does not resize
            // it.
            LinkedHashSet<MpdTag> allTypes = new LinkedHashSet<>(MapsKt.mapCapacity(supported.length));
            ArraysKt.toCollection(supported, allTypes);

            // keep only the tags the connected server can group by
            MpdServer fromList = a.getServer();
            // With no server or no tagTypes, tags stays empty and the spinner has no entries.
            // getSelectedTag then always returns MpdTag.track.
            if (fromList != null) {
                ServerCapabilities fromList2 = fromList.tagTypes;
                if (fromList2 != null) {
                    AbstractCollection<MpdTag> map = fromList2.getGroupingTags();
                    for (MpdTag it : allTypes) {
                        if (map.contains(it))
                            tags.add(it);
                    }
                }
            }
        }

        this.tags = tags;

        // The adapter gets a snapshot array of the filtered tags and starts with MpdTag.any
        // selected.
        this.tagAdapter = new MpdTagSpinnerAdapter(a.getActionBarHost().getThemedContext(), this.tags.toArray(new MpdTag[0]), tagType, true);

        this.spinnerButton.setOnClickListener(new ActionClickListener(20, this));

        this.searchBox = searchView.findViewById(R.id.search_box);
        actionMode.setCustomView(searchView);

        this.listAdapter = new QueueAdapter(a);
        this.queueObserver = new QueueObserver(1, this, a);

        // This observer is registered before the initial fill, so the notifyDataSetChanged below
        // already runs onChanged and updates the duration, length and empty message.
        listAdapter.registerDataSetObserver(this);
        this.playerQueue = playerQueue;
        playerQueue.registerObserver(queueObserver);
        List<MpdObject> l = playerQueue.getList();
        ArrayList<MpdObject> m = this.listAdapter.items;
        m.clear();
        m.addAll(l);
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the mode name, rebuilds the filter from the current raw term with the new mode, and
     * always pushes it to the adapter and queue, even if the result is unchanged.
     */
    public final void setFilter(FilterMode mode) {
        MpdStandaloneApp value = MpdStandaloneApp.instance;
        AppSettings appSettings = MpdStandaloneApp.instance.getPlaybackLoader();
        appSettings.setString(appSettings.keys.filterModeKey, mode.name());
        EmptyFilter emptyFilter = SearchFilter.EMPTY;
        SearchFilter newFilter = AppUtils.createSource(this.filter.rawTerm, mode);
        this.filter = newFilter;
        QueueAdapter adapter = this.listAdapter;
        adapter.filterState = newFilter;
        this.playerQueue.setQuery(newFilter, this.tagType);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    /**
     * A missing, rejected or unreadable stored name leaves MpdTag.any. A stored tag that is not in
     * tags, such as an unsupported genre, is replaced by MpdTag.track.
     */
    public final MpdTag getSelectedTag() {
        final MpdTag defVal = MpdTag.any;
        MpdTag selectedTag = defVal;
        try {
            String stored = settings.prefs.getString(settings.keys.tagTypeKey, null);
            if (stored != null) {
                MpdTag value = MpdTag.valueOf(stored);
                if (value != null)
                    selectedTag = value;
            }
        } catch (Exception e) {
        }
        // A stored or default tag the server cannot group by falls back to MpdTag.track.
        if (!this.tags.contains(selectedTag))
            selectedTag = MpdTag.track;
        return selectedTag;
    }

    @Override
    public final void beforeTextChanged(CharSequence str, int i, int i2, int i3) {
    }

    /**
     * The new filter is always kept, but the text is saved and the queue re-queried only when the
     * filter differs from the current one. A non-empty term switches the list view to the
     * searchModeController's adapter only while the queue adapter is showing, so later keystrokes
     * do not set it again. An empty filter restores the normal adapter.
     */
    public final void applyFilterText(String str) {
        EmptyFilter pf = SearchFilter.EMPTY;
        SearchFilter w = AppUtils.createSource(str, settings.getSearchMatchMode());
        boolean r = Objects.equals(this.filter, w);
        String L = UserAgent.USER_AGENT;
        this.filter = w;
        if (!r) {
            settings.setTextPreference(str);
            QueueAdapter adapter = this.listAdapter;
            adapter.filterState = w;
            this.playerQueue.setQuery(w, tagType);
        }
        if (!w.isEmpty()) {
            PlayerQueueSearch s = activity.searchModeController;
            if (s != null) {
                QueueAdapter a = s.listAdapter;
                AbsListView view = activity.listView;
                if (view != null) {
                    if (activity.currentAdapter == activity.queueAdapter) {
                        activity.detachScrollFollower();
                        view.setAdapter(a);
                        activity.currentAdapter = a;
                        activity.updateLengthText();
                        activity.updateDurationText();
                    }
                }
            }
        } else {
            int[] eventIds = PlayQueueFragment.QUEUE_ACTION_IDS;
            activity.applyAdapter();
        }
    }

    /**
     * For example, with the album tag the album meta title is inserted into the queue_filter_hint
     * text.
     */
    public final void updateHint() {
        final TextInputEditText searchBox = this.searchBox;
        if (searchBox != null) {
            Resources resources = this.activity.getResources();
            String tagLabel = resources.getString(HomeHelper.metaOf(this.tagType).titleRes);
            searchBox.setHint(resources.getString(R.string.queue_filter_hint, tagLabel));
        }
    }

    /**
     * Acts only when the filtered list is empty. The filter's label is built from the empty view's
     * context, or the raw term is used when there is no view.
     */
    public final void updateEmptyMessage() {
        if (listAdapter.items.size() == 0) {
            PlayQueueFragment main = activity;
            Context context;
            View view;
            if (main.emptyViewHolder != null) {
                view = main.emptyViewHolder.itemView;
            } else {
                view = null;
            }

            context = null;
            if (view != null) {
                context = view.getContext();
            }
            String name = (context == null) ? filter.rawTerm : filter.getLabel(context);
            if (main.emptyViewHolder != null)
                main.emptyViewHolder.setMessage(main.getString(R.string.filter_no_match, name));
        }
    }

    @Override
    public final void onChanged() {
        int[] items = PlayQueueFragment.QUEUE_ACTION_IDS;
        activity.updateDurationText();
        activity.updateLengthText();

        updateEmptyMessage();
    }

    /**
     * Picking the tag that is already selected does nothing. A new tag is saved with apply, then
     * pushed to the list adapter and the queue query.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MpdTag newTag = tagAdapter.getItem(position);
        if (tagType != newTag) {
            tagType = newTag;
            tagAdapter.selectedTag = tagType;
            SharedPreferences.Editor editor = settings.prefs.edit();
            editor.putString(settings.keys.tagTypeKey, newTag.name());
            editor.apply();
            listAdapter.tagType = tagType;
            playerQueue.setQuery(filter, tagType);
            // MpdTag.any uses the all-inclusive icon; any other tag uses its meta icon. mutate
            // gives this button its own drawable state instead of one shared with other users of
            // the resource.
            Drawable drawable = activity.requireContext().getDrawable(tagType == MpdTag.any ? R.drawable.ic_all_inclusive_black_24dp : HomeHelper.metaOf(tagType).iconRes);
            if (drawable != null)
                drawable = drawable.mutate();
            spinnerButton.setImageDrawable(drawable);
            updateHint();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Null, empty or whitespace-only text clears the saved text and restores the normal adapter
     * without changing filter. Any other text goes through applyFilterText. The empty message is
     * refreshed either way.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence == null || StringsKt.isBlank(charSequence)) {
            settings.setTextPreference("");
            int[] itemIds = PlayQueueFragment.QUEUE_ACTION_IDS;
            activity.applyAdapter();
        } else {
            applyFilterText(charSequence.toString());
        }
        updateEmptyMessage();
    }
}
