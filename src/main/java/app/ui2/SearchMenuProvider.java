/*
 * Supplies the search options menu by inflating it. Every item selection is reported as unhandled
 * by returning false, and preparing or closing the menu does nothing.
 */
package app.ui2;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import software.pelvivia.android.mpd.R;

public final class SearchMenuProvider
implements androidx.core.view.MenuProvider {
    @Override
	public final void onCreateMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search, menu);
	}
    @Override
	public final void onPrepareMenu(Menu menu) {
	}
    @Override
	public final boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
    @Override
	public final void onMenuClosed(Menu menu) {
	}
}
