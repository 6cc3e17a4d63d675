/*
 * Redraws a NavigationFragment's list when a subscribed preference changes, by notifying its
 * adapter. Nothing happens while the adapter is null.
 */
package app.ui2;

import android.widget.BaseAdapter;

import app.config.ChangeCallback;
import app.config.PrefSubscription;

public final class FragmentRefreshListener implements ChangeCallback {
	public final int kind;
	public final NavigationFragment fragment;
	public FragmentRefreshListener(NavigationFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}
	@Override
	public void onChanged(PrefSubscription sub) {
		// Case 0 and the default branch do the same thing, so kind does not change the result.
		switch (this.kind) {
		case 0: {
			BaseAdapter adapter = this.fragment.adapter;
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		}
		default: {
			BaseAdapter adapter = this.fragment.adapter;
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		}
		}
	}
}
