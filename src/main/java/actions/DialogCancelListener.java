/*
 * Dismisses the dialog whenever it is cancelled; every kind value takes the same path.
 */
package actions;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class DialogCancelListener
		implements DialogInterface.OnCancelListener
{
	/**
	 * Only selects a switch branch; every branch dismisses.
	 */
	public final int kind;

	public DialogCancelListener(final int kind)
	{
		this.kind = kind;
	}

	@Override
	public final void onCancel(@NonNull final DialogInterface dialog)
	{
		switch (kind) {
			case 0: {
				dialog.dismiss();
			} break;

			default: {
				dialog.dismiss();
			} break;
		}
	}
}
