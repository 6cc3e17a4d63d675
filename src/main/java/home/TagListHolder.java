/*
 * Home list holder that inflates the tag list layout through HomeItemHolder and caches its cover
 * image, title text and count text. ClickHandler action 0 expects a holder of this type as its
 * target.
 */
package home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import software.pelvivia.android.mpd.R;

public final class TagListHolder extends HomeItemHolder {
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView countText;

    public TagListHolder(HomeAdapter adapter,
                         LayoutInflater inflater, ViewGroup parent) {
        super(adapter, inflater, parent, R.layout.home_item_tag_list_layout);

        View v;

        // All three ids must exist in the inflated layout with these view classes, or the field is
        // null or the cast throws.
        v = itemView.findViewById(R.id.item_image);
        coverImage = (ImageView) v;

        v = itemView.findViewById(R.id.title);
        titleText = (TextView) v;

        v = itemView.findViewById(R.id.count);
        countText = (TextView) v;
    }
}
