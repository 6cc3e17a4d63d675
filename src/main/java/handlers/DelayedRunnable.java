package handlers;

import android.view.View;

import software.pelvivia.android.mpd.help.HelpActivity;

/**
 * A task run once a view has been laid out (ViewUtils.runAfterLayout); kind picks what it does.
 * Kind 1: HelpActivity starts its logo animation, whose centers come from the laid-out logo view.
 */
public final class DelayedRunnable implements Runnable {
    public final Object owner;
    public final View view;
    public final int kind;
    public final boolean flag;

    public DelayedRunnable(Object owner, View view, int kind, boolean flag) {
        this.owner = owner;
        this.view = view;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((HelpActivity) owner).startLogoAnimation();
                return;
            default:
                return;
        }
    }
}
