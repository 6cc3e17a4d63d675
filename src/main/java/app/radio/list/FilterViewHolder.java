/*
 * Holds one row of the filter list in a RecyclerView. The constructor looks up the sort arrow,
 * marker, title and value views by id once, so binding code can reach them without repeated
 * lookups. It also keeps the owning StationsFilterFragment for use by row handlers.
 */
package app.radio.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FilterViewHolder extends RecyclerView.ViewHolder {
    public final StationsFilterFragment fragment;
    public final ImageView sortArrow;
    public final View marker;
    public final TextView title;
    public final TextView value;

    public FilterViewHolder(StationsFilterFragment stationsfilterfragment, View view) {
        super(view);
        this.fragment = stationsfilterfragment;
        View viewById = view.findViewById(R.id.sort_arrow);
        // Each lookup must succeed; if an id is missing from the row layout, the null check throws
        // during construction.
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
        // The cast needs the view to be an ImageView, otherwise ClassCastException is thrown.
        this.sortArrow = (ImageView) viewById;
        View viewById2 = view.findViewById(R.id.marker);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
        // Kept as a plain View, so any view type in the layout is accepted for the marker.
        this.marker = viewById2;
        View viewById3 = view.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(viewById3, "findViewById(...)");
        this.title = (TextView) viewById3;
        View viewById4 = view.findViewById(R.id.value);
        Intrinsics.checkNotNullExpressionValue(viewById4, "findViewById(...)");
        this.value = (TextView) viewById4;
    }
}
