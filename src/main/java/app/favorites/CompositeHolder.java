/*
 * Holds an integer kind, an untyped payload and a boolean flag, with the payload's meaning
 * depending on kind. Kind 9 holds a home-screen item tree restored from a saved string, either
 * read from client preferences or passed in directly. Most other constructors start with an empty
 * SparseBooleanArray or take a supplied payload.
 */
package app.favorites;

import android.util.Log;
import android.util.SparseBooleanArray;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

import app.config.AppSettings;
import app.ui3.TagGroupIndicator;
import app.util.AppUtils;

import home.HomeLabelItem;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;

import widget.WidgetHelpers;

public final class CompositeHolder {
	public int kind;
	public Object payload;
	public boolean flag;

	public CompositeHolder(int kind) {
		this.kind = kind;
		switch (kind) {
			// The saved home list is read with an empty default and parsed by the String
			// constructor. Only that holder's payload is kept.
			case 9: {
				MpdStandaloneApp app = MpdStandaloneApp.instance;
				AppSettings clientSetting = WidgetHelpers.getClient();
				String savedHomeList = clientSetting.prefs.getString(clientSetting.keys.homeListKey, "");
				payload = new CompositeHolder(savedHomeList != null ? savedHomeList : "").payload;
				break;
			}
			default: {
				// Every kind other than 9 starts with an empty sparse boolean map.
				payload = new SparseBooleanArray();
			}
		}
	}

	public CompositeHolder(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
	}

	public CompositeHolder(int kind, boolean enabled) {
		this.kind = kind;
		this.payload = new SparseBooleanArray();
		this.flag = enabled;
	}

	public CompositeHolder(String input) {
		HomeLabelItem item;
		this.kind = 9;
		try {
			item = (HomeLabelItem) AppUtils.restoreHomeItems(input);
		} catch (Exception ex) {
			// Blank input, such as no saved list, fails quietly. Both cases fall back to a fresh
			// home root.
			if (!kotlin.text.StringsKt.isBlank(input)) {
				Log.e("HomeFragment", "restoring from string failed: \"" + input + "\"", ex);
			}
			item = AppUtils.createHomeRoot();
		}
		this.payload = item;
	}

	public CompositeHolder(int kind, Object payload, boolean enabled) {
		this.kind = kind;
		this.payload = payload;
		this.flag = enabled;
	}

	public CompositeHolder(TagGroupIndicator indicator) {
		super();
		this.kind = 6;
		this.payload = indicator;
		this.flag = false;
	}

	public final boolean isFrozen() {
		return this.flag;
	}

	@Override
	public final String toString() {
		int menuBranch = this.kind;
		Object menuTarget = this.payload;
		boolean menuOpenGuard = this.flag;
		switch (menuBranch) {
			case 2: {
				// Kind 2 prints the fixed text when flag is set. Otherwise it prints the payload's
				// string value, which is "null" for a null payload.
				return menuOpenGuard ? "FALL_THROUGH" : String.valueOf(menuTarget);
			}
			default: return super.toString();
		}
	}
}
