/*
 * Shows the list of settings pages and tells the hosting SettingsActivity which page was picked.
 * In multi-pane layouts it also highlights that page. The activity and adapter are set in
 * onCreate, and the list view is set in onViewCreated. updateSelection relies on all three, so it
 * must not run before the view exists.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.adapters.HeadersAdapter;
import app.ui4.BehaviorSet;
import app.ui4.InsetRuleSets;
import app.ui4.TableLogKt;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.settings.SettingsActivity;

public class HeadersFragment extends ListFragment implements AdapterView.OnItemClickListener {
    public SettingsActivity activity;
    public HeadersAdapter adapter;
    public ListView listView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The cast means this fragment can only be hosted by SettingsActivity; any other host
        // throws ClassCastException.
        SettingsActivity settingsActivity = (SettingsActivity) requireActivity();
        this.activity = settingsActivity;
        this.adapter = new HeadersAdapter(settingsActivity);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.preference_headers_list, viewGroup, false);
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        HeadersAdapter headersAdapter = this.adapter;
        headersAdapter.getClass();
        // The position is looked up in a freshly built header list, so the adapter must show
        // headers in the same order buildHeaders returns them.
        this.activity.selectPage((PreferencePage) SettingsHeaders.buildHeaders().get(position));
        updateSelection();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        getListView();
        // The inflated layout's root must itself be a ListView, because the view is cast directly.
        ListView listView = (ListView) view;
        this.listView = listView;
        listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        updateSelection();
        boolean multiPane = getResources().getBoolean(R.bool.settings_multi_pane);
        ListView insetTarget = this.listView;
        BehaviorSet padding = InsetRuleSets.PADDING;
        BehaviorSet none = InsetRuleSets.NONE;
        // Padding insets go on every edge but one, which gets none. In multi-pane mode the fourth
        // edge is also left without insets.
        TableLogKt.applyInsets(insetTarget, padding, none, multiPane ? none : padding, padding);
    }

    public final void updateSelection() {
        SettingsActivity settingsActivity = this.activity;
        PreferencePage preferencePage = settingsActivity.selectedPage;
        // Highlighting happens only in multi-pane mode and only once a page is selected. Otherwise
        // the list keeps its current state.
        if (settingsActivity.multiPane && preferencePage != null) {
            this.listView.setSelection(preferencePage.findIndex());
            HeadersAdapter headersAdapter = this.adapter;
            // The adapter draws the highlight from selectedIndex, and notifyDataSetChanged makes
            // it rebind rows with the new index.
            headersAdapter.selectedIndex = preferencePage.findIndex();
            headersAdapter.notifyDataSetChanged();
        }
    }
}
