package e5;

import android.os.Handler;

import home.HomeFragment;
import app.ui.SectionAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Home-screen update posted on the fragment's handler, chosen by kind.
 * Kind 5 (the artists sort changed): the rows are bound again, so they show the new order.
 */
public final class HandlerTask implements Function0<Unit> {
    public final int kind;
    public final Handler handler;
    public final HomeFragment fragment;

    public HandlerTask(int kind, Handler handler, HomeFragment fragment) {
        this.kind = kind;
        this.handler = handler;
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        if (kind == 5) {
            SectionAdapter adapter = fragment.mAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        return Unit.INSTANCE;
    }
}
