package app.imageloader;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import app.ui2.TagGroupHeader;

/**
 * Holds the one object a callback or request is for: the view an image request targets, the group
 * headers of a list's previous grouping, or the fragment, service or screen (kind says which caller
 * made it). The object is readable under the name each caller uses for it: view, fragment, owner
 * or target.
 */
public final class DialogHost {
    public final int kind;
    public final Object target;
    public final Object fragment;
    public final Object owner;
    // the view an image request is for; null for the other kinds
    public final View view;

    public DialogHost(final View view) {
        this.kind = 0;
        this.target = view;
        this.fragment = null;
        this.owner = null;
        this.view = view;
    }

    public DialogHost(final List groups) {
        this.kind = 1;
        this.target = groups;
        this.fragment = null;
        this.owner = null;
        this.view = null;
    }

    public DialogHost(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
        this.fragment = target;
        this.owner = target;
        this.view = null;
    }

    /**
     * For a regrouped list: whether the group of header keeps its rows held out of the list, as the
     * group of the same label did in the previous grouping (the TagGroupHeaders held here), or
     * heldByDefault for a group that was not there.
     */
    public final boolean wasHeldOut(final TagGroupHeader header, final boolean heldByDefault) {
        for (final Object o : (List) this.target) {
            final TagGroupHeader previous = (TagGroupHeader) o;
            if (TextUtils.equals(previous.label, header.label)) {
                return previous.heldOut;
            }
        }
        return heldByDefault;
    }

    @Override
    public String toString() {
        return "DialogHost(kind=" + this.kind + ", target=" + this.target + ")";
    }
}
