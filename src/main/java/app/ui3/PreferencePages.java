/*
 * Holds a lookup table from Lifecycle.Event ordinals to switch case numbers, mapping ON_DESTROY to
 * 1 and every other event to 0.
 */
package app.ui3;

import androidx.lifecycle.Lifecycle;

public abstract class PreferencePages {
	public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

	static {
		int[] values = new int[Lifecycle.Event.values().length];
		try {
			values[Lifecycle.Event.ON_DESTROY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$androidx$lifecycle$Lifecycle$Event = values;
	}
}
