/*
 * In mode 0, CachedImage values live in an access-ordered LinkedHashMap with hit and miss counts,
 * least recently used trimming, and lookup or removal by a key prefix followed by '@'. The size
 * field is kept by hand, apart from the map's own count, and trimToSize throws when the two
 * disagree. Mode 1 only holds a Rect, an AutoScroller and bounds derived from the rect. Mode 0
 * methods lock on the instance.
 */
package app.albumart;

import android.graphics.Rect;

import androidx.core.util.Pools;

import app.ui.AutoScroller;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import software.pelvivia.android.mpd.view.ListSliderView;

/**
 * One class serving three roles, chosen by the constructor. Mode 0 is an LRU map of CachedImage by
 * string key, and mode 1 is a Rect with an AutoScroller. Field meaning depends on mode, and calling a method of another mode
 * throws ClassCastException.
 */
public final class LayoutCache {
    public final int mode;
    public int limit;
    public final Object store; // mode 0: Pools.SimplePool of CachedImage, mode 1: Rect
    public final Object owner; // mode 0: LinkedHashMap, mode 1: AutoScroller
    public int size;
    public int hits = 0;
    public int misses;

    public LayoutCache(int limit) {
        mode = 0;
        this.limit = limit;
        store = new Pools.SimplePool(limit);
        // Access order true makes get move an entry to the end, so iteration starts at the least
        // recently used entry.
        owner = new LinkedHashMap(0, 0.75f, true);
        if (limit <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
    }

    private synchronized String formatStats() {
        int hits = this.hits;
        int hits2 = this.misses + hits;
        int i = 0;
        // Guards against division by zero before any lookup; the rate is an integer percent, e.g.
        // 3 hits and 1 miss give 300 / 4 = 75.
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
        Locale locale = Locale.ENGLISH;
        return String.format(locale, s, Arrays.copyOf(obj, 4));
    }

    /**
     * An entry is dropped when, for some given s, the key is longer than s, starts with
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
                    if (str.length() > length && str.startsWith(str2) && str.charAt(length) == '@') {
                        it.remove();
                        this.size--;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the first match in iteration order, so the least recently used key wins; iteration
     * is not an access, so order and counts stay put. For prefix abc, key abc@1 matches but abcd@1
     * and abc do not.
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
            } while (str2.length() <= length || !str2.startsWith(str) || str2.charAt(length) != '@');
        }
        return cachedImage;
    }

    public CachedImage get2(String key) {
        Object obj;
        synchronized (this) {
            obj = ((LinkedHashMap) this.owner).get(key);
            if (obj == null) {
                // A miss leaves the map untouched; a hit moves the key to the most recent end
                // through the access-ordered get.
                misses++;
                return null;
            }
            hits++;
        }
        return (CachedImage) obj;
    }

    public synchronized void trimToSize(int i) {
        // The loop continues only while size is not negative and map and size agree on emptiness;
        // a negative size, or a positive size with an empty map, drops to the exception.
        while (this.size >= 0 && (!((LinkedHashMap) this.owner).isEmpty() || this.size == 0)) {
            if (this.size <= i || ((LinkedHashMap) this.owner).isEmpty()) {
                return;
            }
            // The head entry is the least recently used one; e.g. size 5 and target 3 remove the
            // two oldest entries.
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
        return this.mode != 0 ? super.toString() : formatStats();
    }

    public LayoutCache(ListSliderView view, Rect rect, int i) {
        mode = 1;
        misses = 1;
        store = rect;
        hits = i;
        // Bounds inset by i from the rect: top 10, bottom 200 and i 20 give limit 30 and size 180.
        limit = rect.top + i;
        size = rect.bottom - i;
        owner = new AutoScroller(view);
    }

}
