package app.binding;

import android.content.Context;
import android.text.TextUtils;

import app.ui4.TextHelper;

/**
 * What a list row is bound with besides its item: the row's position, the list's flags, the
 * context, and the filter text the list is narrowed by, which formatText highlights in the row's
 * texts.
 */
public class ItemBindCallback {
    public final int position;
    public final int flags;
    public final Object context;
    public final String filter;

    public ItemBindCallback(int position, int flags, Object context, String filter) {
        this.position = position;
        this.flags = flags;
        this.context = context;
        this.filter = filter;
    }

    public final int getPosition() {
        return this.position;
    }

    public final Object getContext() {
        return this.context;
    }

    /**
     * The text with the filter's matches highlighted; the text itself when there is no filter.
     */
    public final CharSequence formatText(CharSequence text) {
        if (TextUtils.isEmpty(this.filter)) {
            return text;
        }
        return TextHelper.highlightMatches((Context) this.context, text, this.filter);
    }
}
