/*
 * Feeds RecyclerView scroll events to one of several targets chosen by kind. The targets are a
 * fast scroller's scrollbar, a tag list's sticky header and letter index, and the navigation
 * drawer's pending update. The target is cast on each callback according to kind, so it must match
 * the kind given at construction. A kind with no case ignores the event.
 */
package app.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;
import java.util.Objects;

import app.ui2.DispatchRunnable;
import app.ui2.FastScrollIndex;
import app.ui2.ItemsStore;
import app.ui2.MpdObjectItem;
import app.ui2.NavigationDrawerFragment;
import app.ui2.RowSource;
import app.ui2.TagRecyclerFragment;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.data.MpdObject;

/**
 * kind selects the target: 0 FastScroller, 2 TagRecyclerFragment, 3
 * NavigationDrawerFragment. Only kind 3 reacts to scroll state changes.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object target;

    public ScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        switch (this.kind) {
            case 3: {
                NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) this.target;
                // State 0 is SCROLL_STATE_IDLE and cancels the pending update; 1 (dragging) and 2
                // (settling) post it.
                if (i != 0) {
                    if (i == 1 || i == 2) {
                        Objects.toString(drawerFragment.drawerArrow);
                        RecyclerView.ViewHolder holder = drawerFragment.drawerArrow;
                        if (holder != null) {
                            // The DispatchRunnable is created once and reused for every later
                            // post.
                            if (drawerFragment.pendingUpdate == null) {
                                drawerFragment.pendingUpdate = new DispatchRunnable(5, drawerFragment, holder);
                            }
                            // Posted for the next animation frame on the holder's item view; with
                            // no holder nothing is posted.
                            holder.itemView.postOnAnimation(drawerFragment.pendingUpdate);
                        }
                    }
                } else {
                    drawerFragment.cancelPendingUpdate();
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        int kind = this.kind;
        Object thisRef = this.target;
        switch (kind) {
            case 0: {
                FastScroller fastScroller = (FastScroller) thisRef;
                int offsetX = recyclerView.computeHorizontalScrollOffset();
                int offsetY = recyclerView.computeVerticalScrollOffset();
                // Argument order is the horizontal offset, the flag true, then the vertical
                // offset.
                fastScroller.updateScrollbar(offsetX, true, offsetY);
                return;
            }
            case 2: {
                TagRecyclerFragment fragment = (TagRecyclerFragment) thisRef;
                // The sticky header is repositioned on every scroll, whether or not a letter index
                // is set.
                fragment.updateStickyHeaderPosition();
                FastScrollIndex host = fragment.pendingCallback;
                if (host != null) {
                    int disappearDuration = host.disappearDuration;
                    TextView indexTextView = host.indexView;
                    ItemsStore itemsStore = host.host;
                    RecyclerView trackRecycler = host.recyclerView;
                    RecyclerView.Adapter<?> rvAdapter = trackRecycler.getAdapter();
                    MpdObject mpdItem = null;
                    // With no adapter or fewer than 10 items, mpdItem stays null and the index is
                    // hidden.
                    if (rvAdapter != null && rvAdapter.getItemCount() >= 10) {
                        RecyclerView.LayoutManager rvLayoutManager = trackRecycler.getLayoutManager();
                        if (rvLayoutManager instanceof LinearLayoutManager) {
                            // -1 means no item is visible, which also hides the index.
                            int firstVisiblePos = ((LinearLayoutManager) rvLayoutManager).findFirstVisibleItemPosition();
                            if (firstVisiblePos != -1 && (firstVisiblePos >= 0 || firstVisiblePos < itemsStore.getCount())) {
                                RowSource firstItemAt = itemsStore.getItemAt(firstVisiblePos);
                                MpdObjectItem objectItem;
                                // A row that is not an MpdObjectItem yields no object and hides
                                // the index.
                                if (firstItemAt instanceof MpdObjectItem) {
                                    objectItem = (MpdObjectItem) firstItemAt;
                                } else {
                                    objectItem = null;
                                }
                                if (objectItem != null) {
                                    mpdItem = objectItem.mpdObject;
                                }
                            }
                        }
                    }
                    if (mpdItem == null) {
                        // The visible flag starts a fade only when visibility changes, not on
                        // every scroll event.
                        if (host.visible) {
                            indexTextView.animate().setDuration(disappearDuration).alpha(0.0f).start();
                            host.visible = false;
                        }
                    } else {
                        String sortName = mpdItem.getSortDisplayName();
                        if (sortName.length() == 0) {
                            if (host.visible) {
                                indexTextView.animate().setDuration(disappearDuration).alpha(0.0f).start();
                                host.visible = false;
                            }
                        } else {
                            // First char of the sort name, upper-cased in the default locale:
                            // "beatles" shows "B".
                            String substring = sortName.substring(0, 1);
                            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                            Locale locale = Locale.getDefault();
                            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                            String text = substring.toUpperCase(locale);
                            Intrinsics.checkNotNullExpressionValue(text, "toUpperCase(...)");
                            indexTextView.setText(text);
                            if (!host.visible) {
                                // Fades in to 85% opacity over appearDuration.
                                indexTextView.animate().setDuration(host.appearDuration).alpha(0.85f).start();
                                host.visible = true;
                            }
                        }
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
