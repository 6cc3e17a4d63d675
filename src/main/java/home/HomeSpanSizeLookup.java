/*
 * Gives each grid position the span stored in its binder's index field, read through the host
 * fragment's adapter.
 */
package home;

import androidx.recyclerview.widget.GridLayoutManager;

import app.ui.SectionAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class HomeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final HomeFragment host;

    public HomeSpanSizeLookup(HomeFragment host) {
        this.host = host;
    }

    @Override
    public int getSpanSize(int position) {
        SectionAdapter adapter = host.mAdapter;
        if (adapter != null) {
            return adapter.getItem(position).index;
        }
        // A missing adapter raises Kotlin's uninitialized-property exception naming mAdapter; this
        // call always throws, so the next line is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }
}
