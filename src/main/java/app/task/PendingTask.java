package app.task;

import app.ui2.DirectoryHeaderFragment;

/**
 * A deferred step posted or run after layout; the kind picks the target's step.
 * Kind 6: the directory header is filled once its views are laid out.
 * Kind 8 (MpdObjectFragment's auto-open on an MpdBrowseActivity) runs nothing here.
 */
public final class PendingTask implements Runnable {
    public final int kind;
    public final Object target;

    public PendingTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 6:
                ((DirectoryHeaderFragment) this.target).updateHeader();
                return;
            default:
                return;
        }
    }
}
