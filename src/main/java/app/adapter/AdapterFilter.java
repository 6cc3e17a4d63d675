/*
 * Narrows an MpdTagSpinnerAdapter's tags by a text constraint. performFiltering builds the list of
 * matching tags and wraps it in a FilterResults, and publishResults then stores that list as the
 * adapter's filteredTags and tells the adapter to redraw.
 */
package app.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Kind 0 filters an MpdTagSpinnerAdapter's tags: a tag stays when its lower-cased label contains
 * the lower-cased constraint; an empty constraint keeps them all.
 */
public final class AdapterFilter extends Filter {
    public final Object adapter;
    public final int kind;

    public AdapterFilter(Object adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        MpdTagSpinnerAdapter tagAdapter = (MpdTagSpinnerAdapter) adapter;
        ArrayList result;
        // A null or empty constraint hands back the adapter's own tags list, not a copy, so
        // filteredTags then shares it.
        if (constraint == null || constraint.length() == 0) {
            result = tagAdapter.tags;
        } else {
            String term = constraint.toString().toLowerCase(Locale.getDefault());
            result = new ArrayList();
            for (Object tag : tagAdapter.tags) {
                Object label = tagAdapter.tagLabels.get(tag);
                // A tag with no label entry is dropped. For example, the term "ro" keeps a tag
                // labelled "rock".
                if (label != null && ((String) label).contains(term)) {
                    result.add(tag);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = result;
        results.count = result.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        MpdTagSpinnerAdapter tagAdapter = (MpdTagSpinnerAdapter) adapter;
        tagAdapter.filteredTags = (ArrayList) results.values;
        tagAdapter.notifyDataSetChanged();
    }
}
