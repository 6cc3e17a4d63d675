/*
 * Shows the settings pages from SettingsHeaders.buildHeaders in a list, each row being the
 * platform's activated single-line layout filled with the page's title resource. getView reads
 * selectedIndex only when a row is bound, so rows already on screen keep their old mark until the
 * list rebinds them.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.settings.PreferencePage;
import app.settings.SettingsHeaders;

/**
 * The settings pages as a list, in the buildHeaders order; the page at selectedIndex is shown
 * activated (two-pane mode). -1 selects none.
 */
public final class HeadersAdapter extends BaseAdapter {
    public final Context context;
    /**
     * A raw List whose elements getView casts to PreferencePage, so any other element type throws
     * ClassCastException when its row is bound.
     */
    public final List headers;
    public int selectedIndex = -1;

    public HeadersAdapter(Context context) {
        this.context = context;
        this.headers = SettingsHeaders.buildHeaders();
    }

    @Override
    public int getCount() {
        return headers.size();
    }

    @Override
    public Object getItem(int position) {
        return headers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        PreferencePage page = (PreferencePage) headers.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(page.getTitleRes());
        // Set on every bind, false included, because a recycled convertView may still carry the
        // activated state of another position.
        view.setActivated(position == selectedIndex);
        return view;
    }
}
