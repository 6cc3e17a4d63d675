/*
 * Runs when animations end, for either a bottom panel's add button or a fast-scroll index overlay;
 * the int passed at construction picks the behaviour. Kind 1 starts a 200 ms animation that scales
 * the add button back to 1.0 and attaches a kind-0 listener to it. Kind 0 then sets both scales to
 * exactly 1.0 when that animation ends. Any other kind removes the index view of a FastScrollIndex
 * from its container. The cancel, start and repeat callbacks only check that the animator argument
 * is non-null.
 */
package app.radio.list;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import app.ui2.FastScrollIndex;

import kotlin.jvm.internal.Intrinsics;

public final class AddButtonAnimatorListener implements Animator.AnimatorListener {
    /**
     * Picks the onAnimationEnd branch: 0 snaps the scale, 1 chains the scale-back animation, and
     * any other value removes the fast-scroll index view.
     */
    public final int kind;
    /**
     * Target of the callback, cast on use: it must be a BottomPanelFragment for kinds 0 and 1 and
     * a FastScrollIndex otherwise, or the cast throws ClassCastException.
     */
    public final Object mAnimator;

    public AddButtonAnimatorListener(int i, Object obj) {
        this.kind = i;
        this.mAnimator = obj;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        switch (this.kind) {
        }
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(animator, "animation");
                BottomPanelFragment bottompanelfragment = (BottomPanelFragment) this.mAnimator;
                View mAddButton1 = bottompanelfragment.addButton;
                // A null addButton means the fragment's view field was never set, so an
                // uninitialized-property exception is thrown rather than returning quietly.
                if (mAddButton1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAddButton");
                    throw null;
                }
                // Writes both axes directly once the animation is over, so the button ends at
                // exactly scale 1.0 on X and Y.
                mAddButton1.setScaleX(1.0f);
                View mAddButton2 = bottompanelfragment.addButton;
                if (mAddButton2 != null) {
                    mAddButton2.setScaleY(1.0f);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mAddButton");
                    throw null;
                }
            case 1:
                Intrinsics.checkNotNullParameter(animator, "animation");
                BottomPanelFragment bottompanelfragment2 = (BottomPanelFragment) this.mAnimator;
                View mAddButton3 = bottompanelfragment2.addButton;
                if (mAddButton3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAddButton");
                    throw null;
                }
                // The kind-0 listener attached below fires when this scale-to-1.0 animation
                // finishes, which then sets the final scale on both axes.
                ViewPropertyAnimator propertyAnimator = mAddButton3.animate();
                propertyAnimator
                        .setDuration(200L)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setListener(new AddButtonAnimatorListener(0, bottompanelfragment2))
                        .start();
                return;
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                FastScrollIndex fastscrollindex = (FastScrollIndex) this.mAnimator;
                // Removes the overlay from its parent container once its animation has ended.
                fastscrollindex.container.removeView(fastscrollindex.indexView);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        switch (this.kind) {
        }
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
        }
        Intrinsics.checkNotNullParameter(animator, "animation");
    }
}
