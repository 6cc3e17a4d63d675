/*
 * Enum constants implementing this get their EnumSpinnerAdapter text from label instead of name.
 */
package app.ui3;

import android.content.Context;

public interface LabelProvider {
	String label(Context context);
}
