/*
 * Binds a tag group header row: the title shows the label, or an "unknown" text with
 * strike-through when the label is empty. The row also shows an icon sized to the text, the child
 * count and an arrow for the held-out state. acceptRow toggles the group by moving its child rows
 * between owner.items and children and notifying owner.adapter. Slide actions, selection and the
 * playable path resolve the label to an MpdObject through a name URI.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import graphics.ColorMath;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.ui.MpdObjectViewContext;
import app.ui.BindingRegistry;
import app.ui.SlideSide;
import app.ui4.UiUtils;
import app.ui4.ViewUtils;
import androidx.recyclerview.widget.RecyclerView;
import home.HomeHelper;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjects;
import app.db.server.MpdTag;
import androidx.core.widget.TextViewCompat;
import app.cache.BitmapMap;

/**
 * Header row for one tag group in an MpdListAdapter. When heldOut is true, the group's child rows
 * are held in children and are absent from the owner's items. When it is false, they sit in items
 * right after the header.
 */
public final class TagGroupHeader extends RowSource
{
	public final MpdListAdapter owner;
	public final String label;
	public final MpdTag tagType;
	public final NumberFormat counterFormat;

	public boolean heldOut;
	/**
	 * Number of child rows; acceptRow uses it to compute the row offsets of the headers that
	 * follow.
	 */
	public int count;
	@Nullable public List children;

	public TagGroupHeader(
			@NonNull MpdListAdapter owner,
			String label,
			@NonNull MpdTag groupMpdTag
	)
	{
		super();
		this.owner = owner;
		this.label = label;
		this.tagType = groupMpdTag;
		// Formats the count with locale grouping, e.g. 1234 shows as "1,234" in a US locale.
		counterFormat = NumberFormat.getIntegerInstance();
	}

	@Override
	public void addRows(
			@NonNull ItemViewHolder holder,
			@NonNull MpdObjectViewContext viewContext,
			@NonNull BindingRegistry bindersManager
	)
	{
		final View rootView = holder.itemView;
		Context context = rootView.getContext();
		rootView.setTag(R.id.view_tag_id_is_group_header, true);

		@IdRes int idTitle = R.id.title;
		@IdRes int idCounter = R.id.counter;

		TextView titleView = rootView.findViewById(idTitle);
		String tagDisplayName = context.getString(HomeHelper.metaOf(tagType).titleRes);
		// A null or empty label means the tag value is unset.
		boolean notSet = TextUtils.isEmpty(label);
		titleView.setText(notSet ? context.getString(R.string.title_tag_group_unknown, tagDisplayName) : this.label);
		{
			// the icon is sized to match the title's text
			Drawable iconDrawable = AppCompatResources.getDrawable(context, HomeHelper.metaOf(tagType).iconRes);
			if (iconDrawable != null) {
				// setCompoundDrawables uses the drawable's own bounds, so they are set to a square
				// the size of the title text in pixels, rounded.
				final int physicalIconSize = UiUtils.roundFloatToInt(titleView.getTextSize());
				iconDrawable.setBounds(0, 0, physicalIconSize, physicalIconSize);
			}
			titleView.setCompoundDrawables(iconDrawable, null, null, null);
			TextViewCompat.setCompoundDrawableTintList(titleView, ColorMath.getTextIconTint(context));
		}
		ViewUtils.setStrikeThrough(titleView, notSet);

		TextView counterView = rootView.findViewById(idCounter);
		counterView.setText(counterFormat.format(this.count));

		{
			ImageView arrow = rootView.findViewById(R.id.expand_arrow);
			// The arrow points down while the children are held out and up while they are listed.
			Drawable arrowDrawable = AppCompatResources.getDrawable(context,
					heldOut ? R.drawable.ic_keyboard_arrow_down_black_24dp_wrapper : R.drawable.ic_keyboard_arrow_up_black_24dp_wrapper
			);
			if (arrowDrawable != null) {
				ColorMath.applyTint(context, arrowDrawable);
			}
			arrow.setImageDrawable(arrowDrawable);
		}
	}

	@Override
	public MpdObject getDataSource() {
		return null;
	}

	@Override
	public void bindRow(ItemListAdapter host, SlideSide side)
	{
		// When the label resolves to no object, a slide does nothing.
		MpdObject data = resolveData();
		if (data != null)
			data.invokeAction(host, (side == SlideSide.Left ? data.getSlideLeftAction() : data.getSlideRightAction()));
	}

	@Override
	public MpdTag getTagType() {
		return tagType;
	}

	@Override
	public int getRowPosition(SlideSide side)
	{
		MpdObject data = resolveData();
		if (data == null)
			return 0;

		// Returns the action id for that side, or 0 when there is no object.
		return (side == SlideSide.Left) ? data.getSlideLeftAction() : data.getSlideRightAction();
	}

	@Override
	public int getRowIndex(@NonNull BitmapMap viewTypeMapping, boolean playable)
	{
		// The group-header tag id doubles as the view type and is registered against the
		// tag_group_grid_item layout.
		final @IdRes int viewType = R.id.view_tag_id_is_group_header;

		viewTypeMapping.put(viewType, R.layout.tag_group_grid_item);
		return viewType;
	}

	public MpdObject resolveData()
	{
		// An unset label gives no URI, so resolveData returns null.
		MpdUri uri = (label == null || TextUtils.isEmpty(label))
				? null
				: MpdUris.nameUri(owner.id, HomeHelper.metaOf(tagType), label);
		if (uri == null)
			return null;

		return MpdObjects.findObjectByUri(uri);
	}

	@Override
	public boolean isSelectable(SlideSide side)
	{
		return !TextUtils.isEmpty(label);
	}

	@Override
	public boolean acceptRow(
			@NonNull SongListAdapter songAdapter,
			@NonNull DelegatingPaneHost actionContext,
			boolean playable)
	{
		// In playable mode the header runs action_select_from_set on its object instead of
		// toggling.
		if (playable) {
			MpdObject object = resolveData();
			return (object != null) && object.invokeAction(actionContext, R.id.action_select_from_set);
		}

		// row position of this header in the parent, -1 when it is not listed there
		MpdListAdapter parent = owner;
		// Example: pendingItems holds A (count 3, listed), then B (count 2, held out), then this
		// header, so offset = (1+3) + (1+0) = 5 and the children sit from row 6. The loop casts
		// every pending item to TagGroupHeader.
		int offset = 0;
		Iterator iterator = parent.pendingItems.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				offset = -1;
				break;
			}
			TagGroupHeader other = (TagGroupHeader) iterator.next();
			if (this == other)
				break;
			offset += 1 + (other.heldOut ? 0 : other.count);
		}

		// Reinsertion happens only when the header was found and offset+1 is within items. Even
		// when it is skipped, children is cleared and the group counts as listed.
		if (heldOut) { // put the kept children back into the rows
			if (children != null) {
				final int offsetParent = offset + 1;
				final RecyclerView.Adapter adapterChild = parent.adapter;
				List items = parent.items;
				if (adapterChild != null) {
					if ((offset >= 0) && (offsetParent <= items.size())) {
						items.addAll(offsetParent, children);
						if (parent.expanded) {
							// The adapter is notified only while the parent is expanded.
							adapterChild.notifyItemRangeInserted(offsetParent, children.size());
						}
					}
				}
			}
			children = null;
			heldOut = false;
		} else if (!heldOut) { // take the children out of the rows and keep them
			// Clearing the subList view removes the rows from items directly. If the adapter is
			// null or the range runs past items, children stays an empty list and the group is
			// still marked held out.
			final int offsetParent = offset + 1;
			final int countChildren = count;
			ArrayList<Object> children = new ArrayList<>(countChildren);
			final List items = parent.items;
			final RecyclerView.Adapter adapterChild = parent.adapter;
			if (adapterChild != null) {
				if ((offset >= 0) && (countChildren > 0)) {
					final int limit = offsetParent + countChildren;
					if (limit <= items.size()) {
						List<Object> items1 = items.subList(offsetParent, limit);
						children = new ArrayList<>(items1);
						items1.clear();
						if (parent.expanded) {
							adapterChild.notifyItemRangeRemoved(offsetParent, countChildren);
						}
					}
				}
			}
			this.children = children;
			heldOut = true;
		}

		// The adapter is told the header's offset, which is -1 when the header is not in
		// pendingItems.
		songAdapter.onGroupToggled(offset);
		return true;
	}

	@Override
	public void removeRows(
			@NonNull ItemViewHolder holder,
			@NonNull BindingRegistry bindersManager
	)
	{
	}

	/**
	 * Wraps each object in an MpdObjectItem carrying its index and starts the group held out; for
	 * example, three objects get indices 0, 1 and 2 and a count of 3.
	 */
	public void setChildren(ArrayList<MpdObject> items)
	{
		List<Object> children = new ArrayList<>(items.size());

		int i = 0;
		for (MpdObject mo : items)
			children.add(new MpdObjectItem(mo, this, i++));

		this.children = children;
		count = items.size();
		heldOut = true;
	}
}
