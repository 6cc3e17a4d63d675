package app.albumart;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.descriptor.CommonHelpers;
import app.pool.ObjectPool;
import app.ui.AutoScroller;

import h4.o1_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import software.pelvivia.android.mpd.view.ListSliderView;

/**
 * One class serving three roles, chosen by the constructor. Mode 0 is an LRU map of CachedImage by
 * string key, mode 1 is a Rect with an AutoScroller, and mode 2 is a list of views in a
 * StaggeredGridLayoutManager. Field meaning depends on mode, and calling a method of another mode
 * throws ClassCastException.
 */
public final class LayoutCache {
    public final int mode;
    public int limit;
    public final Object store; // mode 0: ObjectPool, mode 1: Rect, mode 2: ArrayList of views
    public final Object owner; // mode 0: LinkedHashMap, mode 1: AutoScroller, mode 2: StaggeredGridLayoutManager
    public int size;
    public int hits = 0;
    public int misses;

    public LayoutCache(int limit) {
        mode = 0;
        this.limit = limit;
        store = new ObjectPool(limit);
        // accessOrder true makes get move an entry to the end, so the first entry iterated is the
        // least recently used, which trimToSize evicts first.
        owner = new LinkedHashMap(0, 0.75f, true);
        // The limit is checked after the fields are set; 0 or a negative value throws.
        if (limit <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
    }

    /**
     * Hit rate is the integer percent of hits over lookups, so 3 hits and 1 miss give 75. With no
     * lookups it is 0, which avoids a division by zero.
     */
    private synchronized String formatStats() {
        int hits = this.hits;
        int hits2 = this.misses + hits;
        int i = 0;
        if (hits2 != 0) {
            i = (hits * 100) / hits2;
        }
        String s = "LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]";
        int misses = this.misses;

        Object[] obj = new Object[]{
                Integer.valueOf(this.limit),
                Integer.valueOf(hits),
                Integer.valueOf(misses),
                Integer.valueOf(i)};
        // The ENGLISH locale keeps the digits ASCII on any device locale.
        Locale locale = Locale.ENGLISH;
        return String.format(locale, s, Arrays.copyOf(obj, 4));
    }

    // mode 2
    public void updateBottomEdge() {
        ArrayList views = (ArrayList) this.store;
        View view = (View) CommonHelpers.getFromEnd(1, views);
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) owner;
        o1_2 layoutParams = (o1_2) view.getLayoutParams();
        // Caches the last view's end edge in size. Integer.MIN_VALUE means unknown until this
        // runs, and callers check for an empty list first.
        size = layoutManager.r.d(view);
        layoutParams.getClass();
    }

    // mode 2
    public void clear2() {
        ((ArrayList)store).clear();
        // Integer.MIN_VALUE in limit and size marks both edges unknown, so getTopEdge and
        // getBottomEdge recompute them on the next call.
        limit = Integer.MIN_VALUE;
        size = Integer.MIN_VALUE;
        hits = 0;
    }

    /**
     * An entry is dropped when, for some given s, the key is longer than s, passes ta.s_2.J0 with
     * s, and has '@' at index s.length(). The length check keeps charAt in range. size falls by
     * one per removed entry.
     */
    public void removeByPrefix(String... strArr) {
        synchronized (this) {
            Iterator it = ((LinkedHashMap) owner).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                CachedImage cachedImage = (CachedImage) entry.getValue();
                String str = (String) entry.getKey();
                for (String str2 : strArr) {
                    int length = str2.length();
                    if (str.length() > length && ta.s_2.J0(str, str2) && str.charAt(length) == '@') {
                        it.remove();
                        this.size--;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the same key rule as removeByPrefix and returns the first match in least-recently-used
     * order, or null. Iterating is not an access, so order, hits and misses stay unchanged.
     */
    public CachedImage findByPrefix(String str) {
        int length = str.length();
        CachedImage cachedImage;
        synchronized (this) {
            Iterator it = ((LinkedHashMap) this.owner).entrySet().iterator();
            String str2;
            do {
                if (!it.hasNext()) {
                    return null;
                }
                Map.Entry entry = (Map.Entry) it.next();
                str2 = (String) entry.getKey();
                cachedImage = (CachedImage) entry.getValue();
            } while (str2.length() <= length || !ta.s_2.J0(str2, str) || str2.charAt(length) != '@');
        }
        return cachedImage;
    }

    public int findFirstVisible() {
        ArrayList views = (ArrayList) this.store;
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) owner;
        // With layoutManager.w set the scan runs the other way, so first and last swap.
        if (layoutManager.w) {
            return findVisiblePosition(views.size() - 1, -1);
        }
        return findVisiblePosition(0, views.size());
    }

    public int findLastVisible() {
        ArrayList views = (ArrayList) this.store;
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) owner;
        if (layoutManager.w) {
            return findVisiblePosition(0, views.size());
        }
        return findVisiblePosition(views.size() - 1, -1);
    }

    /**
     * Steps i3 toward i4 (exclusive) by +1 or -1. Returns h4.q0_2.K of the first view that
     * overlaps the range r.m() to r.i() but sticks out past one of its ends, or -1. An empty list
     * gives -1 from either direction.
     */
    public int findVisiblePosition(int i3, int i4) {
        ArrayList views = (ArrayList) this.store;
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) owner;
        int m = layoutManager.r.m();
        int i2 = layoutManager.r.i();
        for ( ; i3 != i4; i3 += i4 > i3 ? 1 : -1) {
            View view = (View) views.get(i3);
            int g = layoutManager.r.g(view);
            int d = layoutManager.r.d(view);
            boolean z = g <= i2;
            boolean z2 = d >= m;
            if (z && z2 && (g < m || d > i2)) {
                return h4.q0_2.K(view);
            }
        }
        return -1;
    }

    /**
     * Counts a hit or a miss under the lock, and a missing key counts as a miss. A hit also moves
     * the key to most recently used.
     */
    public CachedImage get2(String key) {
        Object obj;
        synchronized (this) {
            obj = ((LinkedHashMap) this.owner).get(key);
            if (obj == null) {
                misses++;
                return null;
            }
            hits++;
        }
        return (CachedImage) obj;
    }

    /**
     * Returns the cached bottom edge, or i when there are no views, or else computes it from the
     * last view and caches it.
     */
    public int getBottomEdge(int i) {
        int bottom = this.size;
        if (bottom != Integer.MIN_VALUE) {
            return bottom;
        }
        if (((ArrayList) this.store).size() == 0) {
            return i;
        }
        // updates this.size
        updateBottomEdge();
        return this.size;
    }

    /**
     * i2 == -1 scans from the front, any other value from the back. Returns the last view passed
     * before h4.q0_2.K reaches i (direction set by layout.w) or a view without focusables is
     * found. Returns null if the first view already stops the scan.
     */
    public View findFocusableView(int i, int i2) {
        ArrayList views = (ArrayList) this.store;
        StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) this.owner;
        View found = null;

        // walk from the start, remembering the last view that passed
        if (i2 == -1) {
            for (int i3 = 0, size = views.size(); i3 < size; i3++) {
                View view = (View) views.get(i3);

                if (layout.w && h4.q0_2.K(view) <= i) {
                    break;
                }

                if (!layout.w && h4.q0_2.K(view) >= i) {
                    break;
                }

                // stop at the first view that cannot take focus
                if (!view.hasFocusable()) {
                    break;
                }
                found = view;
            }

            // walk from the end, remembering the last view that passed
        } else {
            for (int i4 = views.size() - 1; i4 >= 0; i4--) {
                View view2 = (View) views.get(i4);

                if (layout.w && h4.q0_2.K(view2) >= i) {
                    break;
                }

                if (!layout.w && h4.q0_2.K(view2) <= i) {
                    break;
                }

                // stop at the first view that cannot take focus
                if (!view2.hasFocusable()) {
                    break;
                }
                found = view2;
            }
        }
        return found;
    }

    /**
     * Follows the same lazy rule as getBottomEdge, caching the first view's start edge in limit.
     */
    public int getTopEdge(int i) {
        ArrayList views = (ArrayList) this.store;
        int i2 = this.limit;
        if (i2 != Integer.MIN_VALUE) {
            return i2;
        }
        if (views.size() == 0) {
            return i;
        }
        View view = (View) views.get(0);
        o1_2 layoutParams = (o1_2) view.getLayoutParams();
        StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) owner;
        this.limit = layout.r.g(view);
        layoutParams.getClass();
        return this.limit;
    }

    /**
     * Evicts from the head, least recently used first, until size is at most i; for example, size
     * 5 with i 3 removes two entries. Throws when size goes negative, or when the map is empty
     * while size is still positive, because then size and the map disagree.
     */
    public synchronized void trimToSize(int i) {
        while (this.size >= 0 && (!((LinkedHashMap) this.owner).isEmpty() || this.size == 0)) {
            if (this.size <= i || ((LinkedHashMap) this.owner).isEmpty()) {
                return;
            }
            Map.Entry entry = (Map.Entry) ((LinkedHashMap) this.owner).entrySet().iterator().next();
            String key = (String) entry.getKey();
            CachedImage value = (CachedImage) entry.getValue();
            ((LinkedHashMap) this.owner).remove(key);
            this.size--;
        }
        StringBuilder t = new StringBuilder();
        t.append(getClass().getName()).append(".sizeOf() is reporting inconsistent results!");
        throw new IllegalStateException(t.toString().toString());
    }

    @Override
    public String toString() {
        // Only mode 0 prints LRU stats; the other modes fall back to Object.toString.
        return this.mode != 0 ? super.toString() : formatStats();
    }

    /**
     * Mode 1 stores the rect inset by i in limit and size, so top 0, bottom 500 and i 40 give 40
     * and 460. hits keeps i and misses starts at 1.
     */
    public LayoutCache(ListSliderView view, Rect rect, int i) {
        mode = 1;
        misses = 1;
        store = rect;
        hits = i;
        limit = rect.top + i;
        size = rect.bottom - i;
        owner = new AutoScroller(view);
    }

    /**
     * Mode 2 starts with both edges unknown (Integer.MIN_VALUE) and keeps i in misses.
     */
    public LayoutCache(StaggeredGridLayoutManager staggeredGridLayoutManager, int i) {
        mode = 2;
        owner = staggeredGridLayoutManager;
        store = new ArrayList();
        limit = Integer.MIN_VALUE;
        size = Integer.MIN_VALUE;
        hits = 0;
        misses = i;
    }
}
