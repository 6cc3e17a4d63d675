/*
 * Adds nothing to LayoutViewHolder; the layout id, inflater and container pass to its constructor
 * unchanged.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class InflatedViewHolder extends LayoutViewHolder {
    public InflatedViewHolder(int layoutId, LayoutInflater inflater, ViewGroup container) {
        super(layoutId, inflater, container);
    }
}
