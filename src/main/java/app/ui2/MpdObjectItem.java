/*
 * List row backed by one MpdObject that the item adapter uses to pick a view type, bind the row
 * view, run click and swipe actions and unbind. View type and layout come from the object's tag
 * and item type; swipe actions come from the object's left or right slide action ids, where 0
 * means none. A row may belong to a group header, and its place in that group is written onto the
 * view as tags.
 */
package app.ui2;

import android.util.Log;
import android.view.View;

import app.ui.BindingRegistry;
import app.ui.MpdObjectViewContext;
import app.cache.BitmapMap;
import software.pelvivia.android.mpd.R;
import app.ui.SlideSide;

public final class MpdObjectItem extends RowSource {
    /**
     * -1 when the row has no group; set by the first constructor.
     */
    public final int positionInGroup;
    public final software.pelvivia.android.mpd.data.MpdObject mpdObject;
    /**
     * Null for ungrouped rows; then no group tags are written in addRows.
     */
    public TagGroupHeader group;

    @Override
    public final software.pelvivia.android.mpd.data.MpdObject getDataSource() {
        return this.mpdObject;
    }

    public MpdObjectItem(final software.pelvivia.android.mpd.data.MpdObject mpdObject) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdObject, "mpdObject");
        this.positionInGroup = -1;
        this.mpdObject = mpdObject;
    }

    public MpdObjectItem(final software.pelvivia.android.mpd.data.MpdObject mpdObject, final TagGroupHeader group, final int positionInGroup) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdObject, "mpdObject");
        this.mpdObject = mpdObject;
        this.group = group;
        this.positionInGroup = positionInGroup;
    }

    @Override
    public final boolean isSelectable(final SlideSide slideSide) {
        // Ordinal 0 maps to the left slide action and 1 to the right; any other side throws.
        final int ordinal = slideSide.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            return this.mpdObject.getSlideRightAction() != 0;
        }
        return this.mpdObject.getSlideLeftAction() != 0;
    }

    @Override
    public final int getRowPosition(final SlideSide slideSide) {
        final int ordinal = slideSide.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            return this.mpdObject.getSlideRightAction();
        }
        return this.mpdObject.getSlideLeftAction();
    }

    @Override
    public final void bindRow(final ItemListAdapter listAdapter, final SlideSide slideSide) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(slideSide, "side");
        final int ordinal = slideSide.ordinal();
        int slideAction;
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            slideAction = this.mpdObject.getSlideRightAction();
        }
        else {
            slideAction = this.mpdObject.getSlideLeftAction();
        }
        // A side with no action only logs a warning, so a swipe there does nothing.
        if (slideAction == 0) {
            Log.w("i1", "No slide action defined for zone " + slideSide);
            return;
        }
        this.mpdObject.invokeAction(listAdapter, slideAction);
    }

    @Override
    public final int getRowIndex(final BitmapMap viewTypeLayoutIdMap, final boolean grid) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewTypeLayoutIdMap, "viewTypeLayoutIdMap");
        final software.pelvivia.android.mpd.data.MpdObject mpdObject = this.mpdObject;
        final app.db.server.MpdTag mpdTag = mpdObject.getMpdTag();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdTag, "mpdTag");
        // The view type key packs the tag ordinal into the low 16 bits and the grid flag into bit
        // 16: ordinal 5 gives 5 in list mode and 65541 (0x10005) in grid mode.
        final int n = (mpdTag.ordinal() & 0xFFFF) | (grid ? 1 : 0) << 16;
        final software.pelvivia.android.mpd.data.ListItemType meta = mpdObject.getdMeta();
        Integer layoutId;
        if (grid) {
            layoutId = meta.gridLayoutId;
        }
        else {
            layoutId = meta.listLayoutId;
        }
        // A type with no grid layout falls back to its list layout, so grid mode still inflates
        // something.
        if (layoutId == null) {
            Log.e("i1", "Grid layout not defined for " + meta.mpdType);
            layoutId = meta.listLayoutId;
        }
        final String tag = logging.Logging.TAG;
        // Records which layout to inflate for this key; the adapter uses the returned key as the
        // view type.
        viewTypeLayoutIdMap.put(n, layoutId);
        return n;
    }

    @Override
    public final boolean acceptRow(final SongListAdapter clickHandler, final DelegatingPaneHost actionContext, final boolean selectFromSet) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionContext, "actionContext");
        final software.pelvivia.android.mpd.data.MpdObject mpdObject = this.mpdObject;
        // In set-selection mode the select-from-set action replaces the object's own click action.
        final int actionId = selectFromSet ? R.id.action_select_from_set : mpdObject.getClickActionId(actionContext);
        final boolean invokeAction = mpdObject.invokeAction(actionContext, actionId);
        if (!invokeAction) {
            Log.w("i1", "click action not handled: item = " + mpdObject + ", action id = " + actionId);
        }
        return invokeAction;
    }

    @Override
    public final app.db.server.MpdTag getTagType() {
        return this.mpdObject.getMpdTag();
    }

    @Override
    public final void removeRows(final ItemViewHolder viewHolder, final BindingRegistry bindersManager) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bindersManager, "bindersManager");
        viewHolder.unbind(bindersManager);
    }

    @Override
    public final void addRows(final ItemViewHolder viewHolder, final MpdObjectViewContext viewContext, final BindingRegistry bindersManager) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewContext, "viewContext");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bindersManager, "bindersManager");
        final String tag = logging.Logging.TAG;
        final View itemView = viewHolder.itemView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        // Holders are reused, so the view is prepared and given its ripple background once per
        // holder, not on every bind.
        if (!viewHolder.viewPrepared) {
            this.mpdObject.prepareView(itemView, viewContext);
            app.util3.AppUtils.setBackgroundFromAttr(itemView, androidx.appcompat.R.attr.selectableItemBackground);
            viewHolder.viewPrepared = true;
        }
        final TagGroupHeader group = this.group;
        if (group != null) {
            // Position and group size let the view style itself by its place in the group.
            itemView.setTag(R.id.view_tag_id_pos_in_group, Integer.valueOf(this.positionInGroup));
            itemView.setTag(R.id.view_tag_id_items_in_group, Integer.valueOf(group.count));
        }
        // Only clears the weak-bind flag; an unloaded object never sets it back.
        if (this.mpdObject.isLoaded()) {
            viewContext.weakBind = false;
        }
        final actions.ActionContext hostActivity = viewContext.actionContext;
        if (hostActivity != null) {
            final int clickActionId = this.mpdObject.getClickActionId(hostActivity);
            View.OnClickListener clickListener;
            // Rows whose click action is none get a null listener, clearing any listener left from
            // an earlier bind of this holder.
            if (clickActionId == R.id.action_none) {
                clickListener = null;
            }
            else {
                clickListener = viewHolder.clickListener;
            }
            itemView.setOnClickListener(clickListener);
        }
        // Binding comes last, after listeners and tags are set on the view.
        this.mpdObject.bindToView(itemView, viewContext, bindersManager);
    }
}
