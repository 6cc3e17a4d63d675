/*
 * Base for one row of the help list. It holds a title, an optional icon and an optional click
 * listener, and bind copies them into a HelpItemViewHolder. Whether a listener is present decides
 * both clickability and colour: rows with a listener use the active text colour, and rows without
 * one use the title colour. The icon is tinted to match. Subclasses supply only getViewType.
 */
package app.help.list;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.result.StreamUtils;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.help.HelpActivity;

import app.util3.AppUtils;

public abstract class HelpItem {

    public final HelpActivity activity;

    public final String title;

    // Drawable resource shown before the title, 0 for none
    public final int icon;

    public final View.OnClickListener clickListener;

    public HelpItem(HelpActivity helpActivity, String title, int icon, View.OnClickListener onClickListener) {
        this.activity = helpActivity;
        this.title = title;
        this.icon = icon;
        this.clickListener = onClickListener;
    }

    public void bind(HelpItemViewHolder helpItemViewHolder) {
        boolean clickable;
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            clickable = true;
        } else {
            clickable = false;
        }
        View view = helpItemViewHolder.itemView;
        TextView textView = helpItemViewHolder.titleView;
        textView.setText(this.title);
        int colorAttr = R.attr.appTextColorActive;
        if (!clickable) {
            colorAttr = R.attr.appTextColorTitle;
        }
        int color = AppUtils.resolveColorAttr(this.activity, colorAttr);
        int icon = this.icon;
        Drawable drawable = null;
        if (icon != 0) {
            drawable = StreamUtils.getDrawable(this.activity, icon);
            drawable.setTint(color);
        }
        if (drawable != null) {
            // setCompoundDrawables draws nothing useful unless bounds are set, so they are taken
            // from the drawable's intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Passing null here also clears an icon left by an earlier bind of a reused holder.
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setTextColor(color);
        // setOnClickListener marks the view clickable. So setClickable must come after it, or rows
        // without a listener would stay clickable.
        view.setOnClickListener(onClickListener);
        view.setClickable(clickable);
    }

    public abstract int getViewType();
}
