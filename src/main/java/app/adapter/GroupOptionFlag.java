package app.adapter;

import app.config.AppSettings;
import app.config.IntPreference;

/**
 * Hold a state of a checkbox. Checkbox can be queried state or changed using this
 * class. Constructor selects actual flag to be queried/changed.
 *
 */
public final class GroupOptionFlag {

	public final int index;

	public final IntPreference settings;

	public GroupOptionFlag(IntPreference settings, int index) {
		this.index = index;
		this.settings = settings;
	}

	public boolean getFlag() {
		// Index 0 reads the initially-collapsed key and 2 reads the show-indicator key. Every
		// other index reads the inner-lists key. Only show-indicator defaults to true.
		switch (index) {
			case 0: {
				AppSettings prefs = settings;
				return prefs.prefs.getBoolean(prefs.keys.tagGroupInitiallyCollapsed, false);
			}
			case 2: {
				AppSettings prefs = settings;
				return prefs.prefs.getBoolean(prefs.keys.tagGroupShowIndicator, true);
			}
			default: {
				AppSettings prefs = settings;
				return prefs.prefs.getBoolean(prefs.keys.tagGroupInnerLists, false);
			}
		}
	}
}
