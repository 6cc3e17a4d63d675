package app.tasks;

import java.util.concurrent.Executor;

import r.a_2;

/**
 * Any mode other than 0 or 1 drops the task without running it.
 */
public final class SwitchingExecutor implements Executor {

    public final int mode;

    public SwitchingExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable r) {
        // Mode 0 runs the task on the calling thread, mode 1 hands it to the shared executor
        switch (mode) {
            case 0:
                // Synchronous: execute returns only after the task has finished.
                r.run();
                return;
            case 1:
                a_2.b1().d.e.execute(r);
                break;
        }
    }

    private void discard(Runnable r) {

    }
}
