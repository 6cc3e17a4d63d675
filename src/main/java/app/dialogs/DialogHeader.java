package app.dialogs;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The title and icon of a dialog that is being built. Set them, then apply puts them on the
 * builder: title wins over titleRes, and no icon is set when icon is null.
 */
public final class DialogHeader {
	@NonNull
	public final MaterialAlertDialogBuilder builder;

	@Nullable
	public CharSequence title;

	@StringRes
	public int titleRes;

	@Nullable
	@DrawableRes
	public Integer icon;

	public DialogHeader(@NonNull MaterialAlertDialogBuilder builder) {
		this.builder = builder;
	}

	public final void apply() {
		if (title != null) {
			builder.setTitle(title);
		} else if (titleRes != 0) {
			builder.setTitle(titleRes);
		}
		if (icon != null) {
			builder.setIcon(icon);
		}
	}
}
