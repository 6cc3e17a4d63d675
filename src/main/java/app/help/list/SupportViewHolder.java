/*
 * Holder for support help rows (view type 3, help_support_item layout). It looks up the body text
 * and three contact buttons by id once at construction. HelpItem2.bind can then set the text and
 * attach a HelpClickListener to each button on every bind.
 */
package app.help.list;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import software.pelvivia.android.mpd.R;

public final class SupportViewHolder extends HelpItemViewHolder {
	public final TextView text;
	public final Button emailButton;
	public final Button contactFormButton;
	public final Button forumButton;

	public SupportViewHolder(View itemView) {
		super(itemView);
		// The body uses the same id as in HelpTextViewHolder, so both row layouts must define
		// help_item_text.
		View findViewById = itemView.findViewById(R.id.help_item_text);
		this.text = (TextView) findViewById;
		View findViewById2 = itemView.findViewById(R.id.action_send_email);
		this.emailButton = (Button) findViewById2;
		View findViewById3 = itemView.findViewById(R.id.action_open_contact_form);
		this.contactFormButton = (Button) findViewById3;
		View findViewById4 = itemView.findViewById(R.id.action_open_forum);
		this.forumButton = (Button) findViewById4;
	}
}
