package values;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.db.server.MpdUri;
import software.pelvivia.android.mpd.data.MpdListObject;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.data.MpdObjects;
import software.pelvivia.android.mpd.server.FilterOperator;

/**
 * The values of one tag on the server (the list object at a meta uri), offered as suggestions for
 * a preset's tag filter value. The typed text narrows the visible values with the filter's
 * operator: Exact and StartsWith keep the values that start with it, Contains those that contain
 * it, ignoring case.
 */
public final class TagValueLoader extends BaseAdapter implements Filterable, MpdObjectObserver {
    public final Context context;
    public final FilterOperator filterOperator;
    /** The tag's list object; null when the uri does not name one. */
    public final MpdListObject listObject;
    /** The same list object, under the name the filter fragment's observer reads. */
    public final MpdListObject source;
    /** Every value of the list, as loaded. */
    public final ArrayList<MpdObject> items = new ArrayList<>();
    /** The values that match the typed text. */
    public ArrayList<MpdObject> visibleItems = new ArrayList<>();
    /** The names of the visible values. */
    public final ArrayList<String> values = new ArrayList<>();
    public final ArrayList<DataSetObserver> observers = new ArrayList<>();
    private CharSequence constraint;

    public TagValueLoader(Context context, MpdUri uri, FilterOperator filterOperator) {
        this.context = context;
        this.filterOperator = filterOperator;
        MpdObject object = MpdObjects.resolveObject(uri);
        this.listObject = object instanceof MpdListObject ? (MpdListObject) object : null;
        this.source = listObject;
        if (listObject != null) {
            listObject.registerObserver((MpdObjectObserver) this);
            refresh();
            listObject.load();
        }
    }

    private void refresh() {
        items.clear();
        List<MpdObject> list = listObject.getList();
        items.addAll(list);
        applyConstraint();
        notifyDataSetChanged();
    }

    private void applyConstraint() {
        String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        visibleItems = new ArrayList<>();
        values.clear();
        for (MpdObject item : items) {
            String name = item.getMpdName().first();
            String lower = name.toLowerCase(Locale.ROOT);
            boolean match = text.isEmpty()
                    || (filterOperator == FilterOperator.Contains ? lower.contains(text) : lower.startsWith(text));
            if (match) {
                visibleItems.add(item);
                values.add(name);
            }
        }
    }

    @Override
    public void onLoadStateChanged(MpdObject object) {
        refresh();
    }

    @Override
    public void onObjectChanged(MpdObject object) {
        refresh();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(values.get(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                results.values = text;
                return results;
            }

            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                constraint = text;
                applyConstraint();
                notifyDataSetChanged();
            }
        };
    }
}
