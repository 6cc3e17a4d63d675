/*
 * Singleton lifecycle owner whose a() counts calls in q and, when the count first reaches one,
 * either dispatches ON_RESUME through its registry u or removes runnable v from handler t.
 */
package androidx.lifecycle;

import android.os.Handler;

public final class l0_2 implements v_2 {
    public static final l0_2 x = new l0_2();
    public int p;
    public int q;
    public Handler t;
    public boolean r = true;
    public boolean s = true;
    public final x_2 u = new x_2(this);
    public final app.callbacks.TaskRunnable v = new app.callbacks.TaskRunnable(7, this);
    public final app.callbacks.ServiceController w = new app.callbacks.ServiceController(this);

    // On the first counted activity, dispatches ON_RESUME once or cancels the pending runnable.
    public final void a() {
        // Only the step from 0 to 1 acts: with q already at 1, another call makes it 2 and does
        // nothing else.
        if (++q == 1) {
            if (r) {
                u.e(n_2.ON_RESUME);
                r = false;
                return;
            }
            Handler handler = this.t;
            // t must be set before this branch runs, because checkNotNull throws on a null
            // handler.
            kotlin.jvm.internal.Intrinsics.checkNotNull(handler);
            handler.removeCallbacks(v);
        }
    }

    @Override // androidx.lifecycle.v_2
    public final p_2 getLifecycle() {
        return u;
    }
}
