package app.ui2;

import android.view.View;

/**
 * Adds nothing to h4.g1_2; the item view goes straight to it.
 */
public final class OutputViewHolder extends h4.g1_2
{
	public OutputViewHolder(View itemView)
	{
		super(itemView);
	}
}
