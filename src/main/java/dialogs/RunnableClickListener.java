package dialogs;

import android.content.DialogInterface;

/**
 * A dialog button that runs the given step. 4: the permission rationale's continue button of the
 * settings fragment.
 */
public final class RunnableClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Runnable runnable;

    public RunnableClickListener(int kind, Object owner, Runnable runnable) {
        this.kind = kind;
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        runnable.run();
    }
}
