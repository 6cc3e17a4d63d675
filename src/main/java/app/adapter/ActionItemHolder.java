/*
 * Holds the checked text view of one action row, found by id in the given view and given the
 * supplied check-mark drawable.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import software.pelvivia.android.mpd.R;

public final class ActionItemHolder {

    public final CheckedTextView actionText;

    public ActionItemHolder(final View v, final int ckmarkRes) {
        final View view = v.findViewById(R.id.action_text);
        this.actionText = (CheckedTextView) view;
        actionText.setCheckMarkDrawable(ckmarkRes);
    }
}
