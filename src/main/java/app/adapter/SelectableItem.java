/*
 * A menu row whose clickability is fixed by a constructor flag.
 */
package app.adapter;

public abstract class SelectableItem extends MenuItem2 {

	public final boolean enabled;

	public SelectableItem(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

}
