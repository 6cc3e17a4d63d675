/*
 * Adds drag-to-reorder to the home RecyclerView through ItemTouchHelper. Drags may go in any
 * direction and swiping is off. A dragged card is tinted with the surface variant color, and its
 * color is restored on release. A drop is allowed only between rows whose binders share the same
 * GroupItemBinder. Each move updates, in this order, the stored order in the fragment's mode, the
 * fragment's items list, the group's child order and spans, and the adapter. It reads
 * HomeFragment.items, mMode and mAdapter directly, so the fragment must have set them up before a
 * drag starts.
 */
package home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.ArrayList;

import app.common.UserAgent;
import app.favorites.CompositeHolder;
import app.ui.SectionAdapter;
import app.util3.AppUtils;
import software.pelvivia.android.mpd.R;
import kotlin.jvm.internal.Intrinsics;

public final class ReorderCallback extends ItemTouchHelper.SimpleCallback {
    public final HomeFragment fragment;
    public final int surfaceColor;
    /**
     * Card background saved when a drag starts and put back in clearView; it is not cleared
     * afterwards, so the next drag overwrites it.
     */
    public ColorStateList savedCardColor;

    public ReorderCallback(HomeFragment homeFragment, Context context) {
        // 15 is UP|DOWN|LEFT|RIGHT (1+2+4+8) as drag directions; 0 swipe directions means swipe
        // gestures are not recognized.
        super(15, 0);
        this.fragment = homeFragment;
        // Resolved once here and reused for every drag.
        this.surfaceColor = AppUtils.resolveColorAttr(context, R.attr.colorSurfaceVariant);
    }

    @Override
    public final boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(current, "current");
        Intrinsics.checkNotNullParameter(target, "target");
        int adapterPosition = current.getAdapterPosition();
        int adapterPosition2 = target.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, which a holder reports while its position is not
        // settled; the drop is refused then.
        if (adapterPosition == -1 || adapterPosition2 == -1) {
            return false;
        }
        HomeFragment homeFragment = this.fragment;
        SectionAdapter sectionAdapter = homeFragment.mAdapter;
        if (sectionAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        HomeItemBinder homeItemBinder = sectionAdapter.getItem(adapterPosition);
        SectionAdapter sectionAdapter2 = homeFragment.mAdapter;
        if (sectionAdapter2 != null) {
            // Binders are compared by their callback reference, which keeps drags within one
            // group; two rows whose callback is null also match, so ungrouped rows may drop over
            // each other.
            return homeItemBinder.callback == sectionAdapter2.getItem(adapterPosition2).callback;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        ColorStateList colorStateList = this.savedCardColor;
        if (colorStateList != null) {
            View view = viewHolder.itemView;
            MaterialCardView materialCardView = view instanceof MaterialCardView ? (MaterialCardView) view : null;
            // Only views that are MaterialCardViews get their color back; other row views are left
            // as they are.
            if (materialCardView != null) {
                materialCardView.setCardBackgroundColor(colorStateList);
            }
        }
        // The base call still runs, so ItemTouchHelper's own cleanup of the view happens even when
        // no color was saved.
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        HomeFragment homeFragment = this.fragment;
        ArrayList arrayList = homeFragment.items;
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        int adapterPosition = viewHolder.getAdapterPosition();
        int adapterPosition2 = viewHolder2.getAdapterPosition();
        // Same NO_POSITION guard as canDropOver; returning false tells ItemTouchHelper no move
        // took place.
        if (adapterPosition == -1 || adapterPosition2 == -1) {
            return false;
        }
        // Binders are read from items by adapter position, which requires items and the adapter's
        // list to match index for index.
        Object obj = arrayList.get(adapterPosition);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        HomeItemBinder homeItemBinder = (HomeItemBinder) obj;
        Object obj2 = arrayList.get(adapterPosition2);
        Intrinsics.checkNotNullExpressionValue(obj2, "get(...)");
        HomeItemBinder homeItemBinder2 = (HomeItemBinder) obj2;
        CompositeHolder compositeHolder = homeFragment.mMode;
        if (compositeHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMode");
            throw null;
        }
        HomeLabelItem itemOrder = (HomeLabelItem) compositeHolder.payload;
        // The persisted order is changed by item ids before the in-memory lists, using the dragged
        // and target rows' ids.
        itemOrder.moveItem(homeItemBinder.item.itemId, homeItemBinder2.item.itemId);
        // Remove then insert at the target index gives the same result as notifyItemMoved: with
        // [A,B,C] and a move from 0 to 2, removing A gives [B,C] and inserting at 2 gives [B,C,A].
        Object removeAt = arrayList.remove(adapterPosition);
        Intrinsics.checkNotNullExpressionValue(removeAt, "removeAt(...)");
        HomeItemBinder homeItemBinder3 = (HomeItemBinder) removeAt;
        // The removed binder is the dragged one, so the group found here is the dragged row's
        // group.
        GroupItemBinder groupItemBinder = homeItemBinder3.callback;
        if (groupItemBinder != null) {
            ArrayList arrayList2 = groupItemBinder.getChildren();
            int indexOf = arrayList2.indexOf(homeItemBinder);
            int indexOf2 = arrayList2.indexOf(homeItemBinder2);
            if (indexOf != -1 && indexOf2 != -1) {
                // The same remove-then-insert is applied within the group's children; if either
                // binder is not found there, the child order is left alone, but spans are still
                // redistributed.
                arrayList2.add(indexOf2, (HomeItemBinder) arrayList2.remove(indexOf));
            }
            groupItemBinder.distributeSpans(arrayList2);
        }
        arrayList.add(adapterPosition2, homeItemBinder3);
        SectionAdapter sectionAdapter = homeFragment.mAdapter;
        if (sectionAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        // The adapter is notified last, after items and the group children already reflect the
        // move.
        sectionAdapter.notifyItemMoved(adapterPosition, adapterPosition2);
        String str = UserAgent.USER_AGENT;
        return true;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        MaterialCardView materialCardView;
        // 2 is ItemTouchHelper.ACTION_STATE_DRAG; idle (null holder) and swipe states leave the
        // color alone.
        if (viewHolder != null && i == 2) {
            View view = viewHolder.itemView;
            if (view instanceof MaterialCardView) {
                materialCardView = (MaterialCardView) view;
            } else {
                materialCardView = null;
            }
            if (materialCardView != null) {
                // The current color is saved before tinting so clearView can put it back.
                this.savedCardColor = materialCardView.getCardBackgroundColor();
                materialCardView.setCardBackgroundColor(this.surfaceColor);
            }
        }
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Nothing to do, since no swipe directions are enabled.
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
    }
}
