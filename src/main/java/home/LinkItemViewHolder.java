/*
 * Link-row holder: the base holder inflates the link layout, and the constructor keeps its image,
 * title and count views.
 */
package home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;

public final class LinkItemViewHolder extends HomeItemHolder {

    public final ImageView image;
    public final TextView title;
    public final TextView count;

    /**
     * Views are looked up once here. A missing id fails the not-null check and throws during
     * construction, and each cast requires the layout's view to be of that type.
     */
    public LinkItemViewHolder(HomeAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(adapter, inflater, parent, R.layout.home_item_link_layout);
        View viewById = itemView.findViewById(R.id.item_image);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
        image = (ImageView) viewById;
        View viewById2 = itemView.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
        title = (TextView) viewById2;
        View viewById3 = itemView.findViewById(R.id.count);
        Intrinsics.checkNotNullExpressionValue(viewById3, "findViewById(...)");
        count = (TextView) viewById3;
    }

}
