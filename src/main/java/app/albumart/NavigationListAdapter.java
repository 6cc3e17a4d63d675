/*
 * Adapts two RecyclerView lists, chosen by constructor: the album-art cache debug list, backed by
 * a List of AlbumArtRequest, and the navigation drawer, backed by an ItemLookup with stable ids.
 * Each override switches on mode, so data must hold the type that mode expects. Debug rows are
 * rebuilt into an InfoGridView on every bind, while drawer rows let their items bind themselves.
 * Attaching or detaching the drawer header links it to the fragment's scroll state and the
 * activity's colour listeners.
 */
package app.albumart;

import android.content.Context;
import android.graphics.Bitmap;
import android.icu.text.RelativeDateTimeFormatter;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import app.backup.DeferredAction;
import app.descriptor.CommonHelpers;
import app.favorites.ActionClickListener;
import app.favorites.ActionDispatcher;
import app.ui.ClickActionListener;
import app.ui2.BaseActivity;
import app.ui2.BasePaneFragment;
import app.ui2.BindableItem;
import app.ui2.DispatchRunnable;
import app.ui2.DrawerHeaderHolder;
import app.ui2.DrawerItemHolder;
import app.ui2.ExtrasViewHolder;
import app.ui2.InflatedViewHolder;
import app.ui2.ItemLookup;
import app.ui2.NavigationDrawerFragment;
import app.ui2.PageLayoutHolder;
import app.ui4.ObserverList;
import app.ui4.UiUtils;
import app.ui4.ViewUtils;
import app.util3.AppUtils;
import time.TimeUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.InfoGridView;

public final class NavigationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// 0: album art cache entries, 1: navigation drawer items
	public final int mode;
	public final BasePaneFragment host;
	public final LayoutInflater inflater;
	/**
	 * A List in mode 0 and an ItemLookup in mode 1; the casts in each override depend on this
	 * pairing. The mode 0 list starts empty.
	 */
	public Object data;

	public NavigationListAdapter(AlbumArtDebugFragment host, LayoutInflater inflater) {
		this.mode = 0;
		this.host = host;
		this.inflater = inflater;
		this.data = kotlin.collections.CollectionsKt.emptyList();
	}

	public NavigationListAdapter(NavigationDrawerFragment host, Context context, ItemLookup data) {
		this.mode = 1;
		this.host = host;
		this.data = data;
		final LayoutInflater inflater = LayoutInflater.from(context);
		this.inflater = inflater;
		// Stable ids are enabled only in drawer mode, where getItemId returns each item's own id.
		setHasStableIds(true);
	}

	@Override
	public final int getItemCount() {
		switch (mode) {
			case 0:
				return ((List) data).size();
			default:
				return ((ItemLookup) data).fragment.getItemCount();
		}
	}

	@Override
	public long getItemId(int position) {
		switch (mode) {
			case 1: {
				final BindableItem item = ((ItemLookup) data).getItem(position);
				// A position with no item reports id 2.
				return item != null ? item.getItemId() : 2L;
			}
			default:
				return super.getItemId(position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		switch (mode) {
			case 1: {
				final BindableItem item = ((ItemLookup) data).getItem(position);
				// A position with no item gets view type 4, which onCreateViewHolder inflates as a
				// separator.
				return item != null ? item.getViewType() : 4;
			}
			default:
				return super.getItemViewType(position);
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch (this.mode) {
			case 0: {
				final CacheItemViewHolder holder = (CacheItemViewHolder) viewHolder;
				final List<AlbumArtRequest> cacheList = (List) data;
				final AlbumArtRequest cacheItem = cacheList.get(position);

				final InfoGridView gridView = holder.gridView;
				final AlbumArtDebugFragment owner = holder.fragment;

				// Holders are recycled, so the grid is emptied before this entry's rows are added.
				gridView.removeAllViews();
				gridView.setRowCount(0);

				final CacheEntry entry = cacheItem.cacheEntry;
				long time = entry.time;
				long now = TimeUtils.nowSeconds();
				// time is now the entry's age as a negative number of seconds, so past entries
				// format as past.
				time = -(now - time);
				RelativeDateTimeFormatter.FormattedRelativeDateTime relativeDate = null;

				// RelativeDateTimeFormatter.formatToValue exists only from API 31; older devices
				// show the absolute date alone.
				if (Build.VERSION.SDK_INT >= 31) {
					double value = Math.abs((double) time);

					final RelativeDateTimeFormatter.RelativeDateTimeUnit unit;
					// Example: an entry 7200 seconds old gives 7200, then 120 minutes, then 2
					// hours, which is below 24, so the unit is HOUR. Rounding and the sign turn it
					// into -2, a past value.
					if (value < 60) {
						unit = RelativeDateTimeFormatter.RelativeDateTimeUnit.SECOND;
					} else {
						value = value / 60;
						if (value < 60) {
							unit = RelativeDateTimeFormatter.RelativeDateTimeUnit.MINUTE;
						} else {
							value = value / 60;
							if (value < 24) {
								unit = RelativeDateTimeFormatter.RelativeDateTimeUnit.HOUR;
							} else {
								value = value / 24;
								unit = RelativeDateTimeFormatter.RelativeDateTimeUnit.DAY;
							}
						}
					}

					RelativeDateTimeFormatter dateFormat = RelativeDateTimeFormatter.getInstance();
					value = UiUtils.roundDoubleToInt(value) * Long.signum(time);
					relativeDate = dateFormat.formatToValue(value, unit);
				}

				// entry.time is in seconds, so it is scaled to milliseconds for Date.
				String date = DateFormat.format("yy-MM-dd HH:mm:ss", new Date(entry.time * 1000)).toString();
				if (relativeDate != null) {
					date += " (" + relativeDate + ")";
				}

				InfoGridView.addSectionHeader(gridView, date);

				final CachedBitmap bitmapEntry = cacheItem.bitmap;
				if (bitmapEntry != null) {
					Bitmap bitmap = bitmapEntry.mBitmap;
					// The stale title is used only when the status is not Valid but the entry has
					// dimensions.
					final View v = gridView.addImage(gridView.getContext().getString(
							entry.status == EntryStatus.Valid || !entry.hasDimensions() ?
									R.string.debug_album_art_cache_entry_title_image :
									R.string.debug_album_art_cache_entry_title_image_stale
					));
					((ImageView) v.findViewById(R.id.image)).setImageBitmap(bitmap);
				}

				Context context = gridView.getContext();

				gridView.addRow(
						R.string.debug_album_art_cache_entry_title_loader,
						entry.describeLoader(context),
						null
				);

				gridView.addRow(
						R.string.debug_album_art_cache_entry_title_path,
						entry.key,
						new ClickActionListener(2, owner, entry)
				);

				context = gridView.getContext();

				final SpannableStringBuilder result = new SpannableStringBuilder();
				final int color = AppUtils.resolveColorAttr(context, entry.status == EntryStatus.Valid ? R.attr.appTextColorPositive : R.attr.appTextColorNegative);
				final ForegroundColorSpan span = new ForegroundColorSpan(color);
				// The builder is empty here, so the span starts at 0 and colours the whole reason:
				// the positive colour for Valid, the negative colour otherwise.
				int passLength = result.length();
				result.append(entry.reason);
				result.setSpan(span, passLength, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				SpannedString marked = new SpannedString(result);

				ActionDispatcher passClickListener = null;
				// Only a SizeLimit result row gets a click action.
				if (entry.status == EntryStatus.SizeLimit) {
					passClickListener = new ActionDispatcher(6, gridView);
				}

				gridView.addRow(
						R.string.debug_album_art_cache_entry_title_result,
						marked,
						passClickListener != null ? new ActionClickListener(7, passClickListener) : null
				);

				// The size row is shown for valid entries and for any entry with dimensions.
				if (entry.status == EntryStatus.Valid || entry.hasDimensions()) {
					context = gridView.getContext();
					gridView.addRow(
							R.string.debug_album_art_cache_entry_title_size,
							Formatter.formatFileSize(context, entry.size) + ", " + entry.width + "x" + entry.height,
							null
					);
				}
				return;
			}
			default: {
				// A missing item leaves the holder as created.
				final BindableItem item = ((ItemLookup) data).getItem(position);
				if (item != null) {
					item.bindViewHolder(viewHolder);
				}
				return;
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (this.mode) {
			case 0: {
				final AlbumArtDebugFragment owner = (AlbumArtDebugFragment) this.host;
				final View view = this.inflater.inflate(R.layout.album_art_debug_cache_item, parent, false);
				return new CacheItemViewHolder(owner, view);
			}
			default: {
				final LayoutInflater inflater = this.inflater;

				RecyclerView.ViewHolder holder = null;
				final NavigationDrawerFragment host;
				// View types as reported by the navigation items
				switch (viewType) {
					case 0:
						host = (NavigationDrawerFragment) this.host;
						holder = new DrawerHeaderHolder(host, inflater, parent);
						break;
					case 1:
						holder = new DrawerItemHolder(inflater, parent);
						break;
					case 2:
						holder = new InflatedViewHolder(R.layout.mpd_server_nav_item, inflater, parent);
						// Server items are made focusable.
						holder.itemView.setFocusable(true);
						break;
					case 3:
						holder = new InflatedViewHolder(R.layout.navigation_list_subheader, inflater, parent);
						break;
					case 4:
						holder = new PageLayoutHolder(R.layout.navigation_list_separator, inflater, parent);
						break;
					case 5:
						holder = new ExtrasViewHolder(inflater, parent);
						break;
					default:
						// Any view type outside 0 to 5 throws, so drawer items may report only
						// these values.
						throw new AssertionError(CommonHelpers.concatIntString(viewType, "Unknown view type "));
				}

				return holder;
			}
		}
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
		switch (this.mode) {
			case 1:
				// Only the header holder needs work on attach.
				if (viewHolder instanceof DrawerHeaderHolder) {
					final NavigationDrawerFragment fragment = (NavigationDrawerFragment) host;
					final DrawerHeaderHolder header = (DrawerHeaderHolder) viewHolder;
					// The fragment keeps the attached header so that later updates and the detach
					// check can find it.
					fragment.drawerArrow = header;
					final BaseActivity activity = fragment.getPaneActivity();
					if (activity != null) {
						ObserverList observers = activity.getColorListeners();
						// The activity's observer list is created on first need, and the header is
						// tinted now instead of waiting for the next colour change.
						if (observers == null) {
							observers = new ObserverList();
							activity.setColorListeners(observers);
						}
						observers.register(header);
						header.applyHeaderTint();
					}
					// The header's scroll follows the drawer: 1 when open, 0 when closed.
					header.setHorizontalScroll(fragment.drawerOpen ? 1.0F : 0.0F);
					// When updateServerScroll returns false, a DeferredAction for the fragment
					// runs after the header's next layout.
					if (!fragment.updateServerScroll()) {
						final View itemView = header.itemView;
						ViewUtils.runAfterLayout(itemView, new DeferredAction(12, fragment));
					}
					final RecyclerView recyclerView = fragment.recyclerView;
					// Scroll state 0 is idle. With no RecyclerView, or while it scrolls, the
					// update is posted for the next animation frame, reusing one runnable that is
					// created once.
					if (recyclerView == null || recyclerView.getScrollState() != 0) {
						final RecyclerView.ViewHolder current = fragment.drawerArrow;
						if (current != null) {
							if (fragment.pendingUpdate == null) {
								fragment.pendingUpdate = new DispatchRunnable(5, fragment, current);
							}
							current.itemView.postOnAnimation(fragment.pendingUpdate);
						}
					}
				}
				return;
			default:
				return;
		}
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
		switch (this.mode) {
			case 1: {
				final NavigationDrawerFragment fragment = (NavigationDrawerFragment) host;
				final DrawerHeaderHolder current = fragment.drawerArrow;
				// Only the header recorded on the fragment is cleaned up; other holders need
				// nothing.
				if (viewHolder == current) {
					final DrawerHeaderHolder header = (DrawerHeaderHolder) viewHolder;
					final BaseActivity activity = fragment.getPaneActivity();
					if (activity != null) {
						final ObserverList observers = activity.getColorListeners();
						if (observers != null) {
							// Unregistering stops colour callbacks to the detached header.
							observers.unregister(header);
						}
					}
					if (header == fragment.drawerArrow) {
						fragment.drawerArrow = null;
						// The fragment forgets the header and cancelPendingUpdate is called, so
						// nothing later reaches the detached holder through drawerArrow.
						fragment.cancelPendingUpdate();
					}
				}
				return;
			}
			default:
				return;
		}
	}
}
