/*
 * Puts the given text on the system clipboard as plain text when the dialog button is pressed;
 * neither the dialog nor which button was pressed changes what is copied.
 */
package views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog button that copies the dialog's text (a diagnostics report) to the clipboard.
 */
public final class CopyClickListener implements DialogInterface.OnClickListener {
    public final AlertDialog.Builder builder;
    public final Context context;
    public final CharSequence text;

    public CopyClickListener(AlertDialog.Builder builder, Context context, CharSequence text) {
        this.builder = builder;
        this.context = context;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getSystemService may return null; then nothing is copied and no error is shown.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip has no label, and setting it replaces whatever the clipboard held before.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
