package app.ui2;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import software.pelvivia.android.mpd.R;

/**
 * Only inflates the search menu; it never consumes a click and leaves the other callbacks empty.
 */
public final class SearchMenuProvider
implements u0.m_2 {
    @Override
	public final void c(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search, menu);
	}
    @Override
	public final void d(Menu menu) {
	}
    @Override
	public final boolean a(MenuItem item) {
		return false;
	}
    @Override
	public final void b(Menu menu) {
	}
}
