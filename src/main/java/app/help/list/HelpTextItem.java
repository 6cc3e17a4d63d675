package app.help.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import software.pelvivia.android.mpd.help.HelpActivity;

/**
 * Help entry with an icon, body text and an action on click; it binds to the plain help layout
 * (type 1), the body indented under the title like HelpItem2's.
 */
public final class HelpTextItem extends HelpItem {
    public final String text;

    public HelpTextItem(HelpActivity activity, String title, String text, int icon, View.OnClickListener clickListener) {
        super(activity, title, icon, clickListener);
        this.text = text;
    }

    @Override
    public final int getViewType() {
        return 1;
    }

    @Override
    public final void bind(HelpItemViewHolder holder) {
        super.bind(holder);
        HelpTextViewHolder helpTextViewHolder = (HelpTextViewHolder) holder;
        boolean isEmpty = TextUtils.isEmpty(text);
        TextView textView = helpTextViewHolder.text;
        textView.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
        if (!isEmpty) {
            Drawable drawable = helpTextViewHolder.titleView.getCompoundDrawables()[0];
            int indent = drawable == null ? 0 : drawable.getIntrinsicWidth() + activity.itemPadding;
            textView.setText(text);
            textView.setPadding(indent, 0, 0, 0);
        }
    }
}
