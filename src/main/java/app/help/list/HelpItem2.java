/*
 * Builds one help-list row in one of two modes, chosen by kind. Kind 0 is a text row (view type 1,
 * bound into HelpTextViewHolder). Any other kind is a support row (view type 3, bound into
 * SupportViewHolder) with three contact buttons. ItemsAdapter first asks getViewType which holder
 * to create, then calls bind with that holder. Both modes hide an empty body and indent a
 * non-empty body by the width of the title's left drawable.
 */
package app.help.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.help.HelpActivity;

public final class HelpItem2 extends HelpItem {
	public final int kind;
	public final HelpActivity activity3;
	public final String text;

	@Override
	public final int getViewType() {
		// The value picks the layout in ItemsAdapter.onCreateViewHolder, and bind casts the holder
		// on the same kind test, so the two switches must agree.
		switch (kind) {
			case 0:
				return 1;
			default:
				return 3;
		}

	}


	public HelpItem2(HelpActivity activity, String title, String text, int kind) {
		// Only kind 1 passes the support icon resource; other kinds pass 0, and none passes a
		// click listener.
		super(activity, title, kind == 1 ? R.drawable.baseline_contact_support_24 : 0, null);
		this.kind = kind;
		this.activity3 = activity;
		this.text = text;
	}

	@Override
	public final void bind(HelpItemViewHolder holder) {
		switch (kind) {
			case 0:
				super.bind(holder);
				HelpTextViewHolder helpTextViewHolder = (HelpTextViewHolder) holder;
				String text = this.text;
				boolean isEmpty = TextUtils.isEmpty(text);
				TextView textView = helpTextViewHolder.text;
				// 0 and 8 are View.VISIBLE and View.GONE, so an empty or null body takes no space
				// in the row.
				textView.setVisibility(!isEmpty ? 0 : 8);
				if (!isEmpty) {
					Drawable drawable = helpTextViewHolder.titleView.getCompoundDrawables()[0];
					// A null drawable gives 0; otherwise, for example, a 24 px icon with
					// itemPadding 16 indents the body 40 px.
					int intrinsicWidth = drawable == null ? 0 : drawable.getIntrinsicWidth() + this.activity3.itemPadding;
					textView.setText(text);
					textView.setPadding(intrinsicWidth, 0, 0, 0);
				}

				return;
			default:
				super.bind(holder);
				SupportViewHolder supportViewHolder = (SupportViewHolder) holder;
				String supportText = this.text;
				boolean isEmpty2 = TextUtils.isEmpty(supportText);
				TextView textView2 = supportViewHolder.text;
				textView2.setVisibility((!isEmpty2) ? 0 : 8);
				HelpActivity helpActivity = this.activity3;
				if (!isEmpty2) {
					Drawable drawable2 = supportViewHolder.titleView.getCompoundDrawables()[0];
					int intrinsicWidth2 = drawable2 == null ? 0 : drawable2.getIntrinsicWidth() + helpActivity.itemPadding;
					textView2.setText(supportText);
					textView2.setPadding(intrinsicWidth2, 0, 0, 0);
				}

				// The listeners are set again on every bind because the holder may be reused for
				// another row; 3, 4 and 5 select the action passed to HelpClickListener.
				supportViewHolder.emailButton.setOnClickListener(new HelpClickListener(helpActivity, 3));
				supportViewHolder.forumButton.setOnClickListener(new HelpClickListener(helpActivity, 4));
				supportViewHolder.contactFormButton.setOnClickListener(new HelpClickListener(helpActivity, 5));
				return;
		}
	}

	/**
	 * Always builds a text row (kind 0) and hands its int argument and the listener straight to
	 * the superclass.
	 */
	public HelpItem2(HelpActivity activity, String title, String text, int colorText, View.OnClickListener listener) {
		super(activity, title, colorText, listener);
		this.kind = 0;
		this.activity3 = activity;
		this.text = text;
	}
}
