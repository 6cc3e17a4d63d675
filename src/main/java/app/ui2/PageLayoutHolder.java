/*
 * Passes its layout id, inflater and container unchanged to LayoutViewHolder.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class PageLayoutHolder extends LayoutViewHolder {

    public PageLayoutHolder(int layoutId, LayoutInflater inflater, ViewGroup container) {
        super(layoutId, inflater, container);
    }
}
