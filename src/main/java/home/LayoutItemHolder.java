/*
 * Subtype of HomeItemHolder with no fields of its own; it inflates whichever layout resource the
 * caller passes.
 */
package home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class LayoutItemHolder extends HomeItemHolder {
    public LayoutItemHolder(HomeAdapter adapter,
                              LayoutInflater inflater, ViewGroup parent, int layout) {
        super(adapter, inflater, parent, layout);
    }
}
