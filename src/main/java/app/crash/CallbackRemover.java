/*
 * Holds a host and a task, and b() calls removeCallbacks on the host's handler with that task.
 */
package app.crash;

import va.e0_2;
import va.k1_2;

public final class CallbackRemover implements e0_2 {
    public final FilterNode host;
    public final k1_2 task;

    public CallbackRemover(FilterNode host, k1_2 task) {
        this.host = host;
        this.task = task;
    }

    @Override
    public final void b() {
        this.host.handler.removeCallbacks(this.task);
    }
}
