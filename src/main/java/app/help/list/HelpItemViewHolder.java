/*
 * Holds a list row's view and looks up its title TextView once, so HelpItem.bind can set text,
 * colour and icon directly.
 */
package app.help.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import software.pelvivia.android.mpd.R;

public abstract class HelpItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;

    public HelpItemViewHolder(View view) {
        super(view);
        View titleViewById = view.findViewById(R.id.help_item_title);
        this.titleView = (TextView) titleViewById;
    }
}
