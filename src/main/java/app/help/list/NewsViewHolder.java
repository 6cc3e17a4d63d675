/*
 * Holder for news help rows (view type 2, help_news_item layout): exposes that row's
 * news_items_container LinearLayout.
 */
package app.help.list;

import android.view.View;
import android.widget.LinearLayout;

import software.pelvivia.android.mpd.R;

public final class NewsViewHolder extends HelpItemViewHolder {
	public final LinearLayout newsItemsContainer;

	public NewsViewHolder(View itemView) {
		super(itemView);
		View findViewById = itemView.findViewById(R.id.news_items_container);
		this.newsItemsContainer = (LinearLayout) findViewById;
	}
}
