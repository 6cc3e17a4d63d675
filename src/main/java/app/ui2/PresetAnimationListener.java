/*
 * Shows or hides the preset details fragment's edit button around an animation, with the action
 * code choosing the direction. Action 0 sets the button GONE when the animation ends; any other
 * action sets it VISIBLE when the animation starts.
 */
package app.ui2;

import android.animation.Animator;
import android.view.View;

public final class PresetAnimationListener implements Animator.AnimatorListener {
    public final int action;
    public final PresetDetailsFragment host;

    public PresetAnimationListener(PresetDetailsFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (action) {
            case 0: {
                View button = this.host.presetEditButton;
                button.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (action) {
            case 0:
                break;
            default: {
                View button = host.presetEditButton;
                button.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
