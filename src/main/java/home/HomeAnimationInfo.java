package home;

import app.callbacks.r_2;

/**
 * Marker record: HomeItemAnimator skips animation when the pre-layout info is one of these.
 */
public final class HomeAnimationInfo extends r_2 {
    public HomeAnimationInfo(int changeFlags) {
        super(changeFlags);
    }
}
