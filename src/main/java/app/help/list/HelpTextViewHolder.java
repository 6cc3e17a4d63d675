/*
 * Holder for text help rows: adds the body TextView with id help_item_text to the base holder's
 * views.
 */
package app.help.list;

import android.view.View;
import android.widget.TextView;

import software.pelvivia.android.mpd.R;

public final class HelpTextViewHolder extends HelpItemViewHolder {
	public final TextView text;

	public HelpTextViewHolder(View itemView) {
		super(itemView);
		View findViewById = itemView.findViewById(R.id.help_item_text);
		this.text = (TextView) findViewById;
	}
}
