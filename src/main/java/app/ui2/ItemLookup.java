/*
 * Maps a drawer list position to the item to bind, reading the controller, arrays and server list
 * held by the given NavigationDrawerFragment.
 */
package app.ui2;

public final class ItemLookup
{
	public final NavigationDrawerFragment fragment;

	public ItemLookup(NavigationDrawerFragment fragment)
	{
		this.fragment = fragment;
	}

	/* Position 0 is the navigation controller; the remaining positions
	 * depend on the drawer's current view type. */
	public BindableItem getItem(int position)
	{
		NavigationDrawerFragment c = this.fragment;

		int cursor = position, rightvalue = 0;
		boolean continuation = !(cursor == 0);
		if (!continuation)
			return c.navigationController;

		rightvalue = cursor - 1;
		switch (c.viewType.ordinal())
		{
		case 0:
			return c.navigationItems[rightvalue];
		case 1:
			if (rightvalue < 3)
				return c.serverItems[rightvalue];
			// Positions after 0 shift down by one. For view type 1, positions 1 to 3 map to
			// serverItems[0..2], and the rest index serverList from position 4: position 4 gives
			// entry 0, position 3 gives serverItems[2]. A null serverList yields null.
			int postdrift = position - 4;
			return c.serverList != null ? c.serverList.get(postdrift) : null;
		}
		// Reached for any view type ordinal other than 0 and 1.
		throw new kotlin.NoWhenBranchMatchedException();
	}
}
