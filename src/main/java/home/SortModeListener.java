/*
 * Preference change callback that does not act at once but posts work onto the given Handler
 * through HomeFragment.postIfAttached. The kind fixed at construction picks the work. Kind 0 posts
 * ModeAction 1, which applies a new mode and rebuilds. Kind 1 posts ModeAction 0, which redraws.
 * Kind 2 posts a HandlerTask with code 5 holding the handler and fragment. Any other kind posts
 * ModeAction 2, which rebuilds and redraws.
 */
package home;

import android.os.Handler;

import app.config.ChangeCallback;
import app.config.PrefSubscription;
import e5.HandlerTask;

public final class SortModeListener implements ChangeCallback {
    public final int kind;
    public final HomeFragment fragment;
    public final Handler handler;

    public SortModeListener(HomeFragment homeFragment, Handler handler, int kind) {
        this.kind = kind;
        this.fragment = homeFragment;
        this.handler = handler;
    }

    @Override
    public final void onChanged(PrefSubscription prefSubscription) {
        switch (this.kind) {
            case 0:
                String str = HomeFragment.TAG;
                this.fragment.postIfAttached(this.handler, new ModeAction(this.fragment, 1));
                return;
            case 1:
                String str2 = HomeFragment.TAG;
                this.fragment.postIfAttached(this.handler, new ModeAction(this.fragment, 0));
                return;
            case 2:
                String str3 = HomeFragment.TAG;
                this.fragment.postIfAttached(this.handler, new HandlerTask(5, this.handler, this.fragment));
                return;
            default:
                String str4 = HomeFragment.TAG;
                this.fragment.postIfAttached(this.handler, new ModeAction(this.fragment, 2));
                return;
        }
    }
}
