package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Adds nothing to RecyclerView.ViewHolder; the item view goes straight to it.
 */
public final class OutputViewHolder extends RecyclerView.ViewHolder
{
	public OutputViewHolder(View itemView)
	{
		super(itemView);
	}
}
