package app.imageloader;

import android.view.View;

/**
 * Holds the one object a callback or request is for: the view an image request targets, or the
 * fragment, service or screen (kind says which caller made it). The object is readable under the
 * name each caller uses for it: view, fragment, owner or target.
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

    public DialogHost(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
        this.fragment = target;
        this.owner = target;
        this.view = null;
    }

    @Override
    public String toString() {
        return "DialogHost(kind=" + this.kind + ", target=" + this.target + ")";
    }
}
