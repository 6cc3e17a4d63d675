/*
 * Holds pooling state for one NowPlayingPagerAdapter: androidx SimplePools of up to 6 and 3
 * objects, two lists and the inflater.
 */
package app.adapter;

import android.view.LayoutInflater;

import java.util.ArrayList;

import androidx.core.util.Pools;

public final class PagerItemPool {

	public final Pools.SimplePool largeCache = new Pools.SimplePool(6);

	public final Pools.SimplePool smallCache = new Pools.SimplePool(3);

    public final ArrayList activeList = new ArrayList<>(3);

    public final ArrayList spareList = new ArrayList<>(3);

    public final LayoutInflater inflater;

	public final NowPlayingPagerAdapter host;

	public PagerItemPool(NowPlayingPagerAdapter host, LayoutInflater inflater) {
		this.host = host;
		this.inflater = inflater;
	}
}
