/*
 * Holds the views found once in a list row layout (text, icon, divider and enable toggle),
 * together with the click and long-click handlers and the owning TagTypesFragment, so binding code
 * can reach them without repeated lookups. A field is null when the layout lacks that id.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.CheckableImageView;

public final class ListItemHolder extends RecyclerView.ViewHolder
{
	public final TextView titleView;
	public final ImageView iconView;
	public final View dividerView;
	public final CheckableImageView enableView;
	public final ItemActionListener clickHandler;
	public final ItemActionListener longClickHandler;
	public final TagTypesFragment adapter;

	/**
	 * Silences lint's view-type check on the findViewById assignments, such as R.id.enable into a
	 * CheckableImageView.
	 */
	@SuppressLint("WrongViewCast")
	public ListItemHolder(
			@NonNull TagTypesFragment adapter,
			@NonNull View view,
			ItemActionListener clickHandler,
			ItemActionListener longClickHandler
	)
	{
		super(view);
		this.adapter = adapter;
		this.clickHandler = clickHandler;
		this.titleView = view.findViewById(R.id.text);
		this.iconView = view.findViewById(R.id.icon);
		this.dividerView = view.findViewById(R.id.divider);
		this.enableView = view.findViewById(R.id.enable);
		this.longClickHandler = longClickHandler;
	}
}
