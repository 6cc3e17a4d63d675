/*
 * Item animation record that carries only the change flags it is given.
 */
package home;

import androidx.recyclerview.widget.RecyclerView;

public final class HomeAnimationInfo extends RecyclerView.ItemAnimator.ItemHolderInfo {
    public HomeAnimationInfo(int changeFlags) {
        this.changeFlags = changeFlags;
    }
}
