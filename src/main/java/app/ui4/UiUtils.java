/*
 * Small shared UI helpers: a builder for a warning confirmation dialog, quiet closing of streams,
 * NaN-checked rounding to int, and placing a compound drawable on one side of a TextView.
 */
package app.ui4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.Closeable;
import java.io.IOException;

import app.buttons.ButtonListener;
import app.buttons.CancelListener;
import app.dialogs.DialogHeader;
import app.streaming.DialogShowListener;
import kotlin.jvm.functions.Function0;
import software.pelvivia.android.mpd.R;
import uiutil.TitleAlignment;

public abstract class UiUtils {
    /**
     * i, i2 and i3 are string resources for the title, the message and the positive label.
     * provider goes to the positive button and, with provider4, to the show listener. provider2
     * goes to the cancel button and provider3 to cancelling the dialog.
     */
    public static AlertDialog createConfirmDialog(Context context, int i, int i2, int i3, Function0 provider, Function0 provider2, Function0 provider3, Function0 provider4) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
        builder.setIcon(R.drawable.ic_status_warning);
        builder.setTitle(i);
        builder.setMessage(i2);
        builder.setPositiveButton(i3, new ButtonListener(0, provider));
        builder.setNegativeButton(android.R.string.cancel, new ButtonListener(1, provider2));
        builder.setCancelable(true);
        builder.setOnCancelListener(new CancelListener(provider3));
        DialogHeader dialogHelper = new DialogHeader(builder);
        dialogHelper.titleRes = i;
        dialogHelper.apply();
        // Set after apply(), so any view or layout that apply() set is replaced by the
        // confirmation layout.
        builder.setView(R.layout.alert_dialog_confirmation);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(dialog, provider4, provider, 1));
        return dialog;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // A failing close is ignored, and a null argument does nothing.
            try {
                closeable.close();
            } catch (IOException iOException) {
            }
        }
    }

    public static int roundDoubleToInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        } else if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            if (value < Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            }
            return (int) Math.round(value);
        }
    }

    public static int roundFloatToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        // Math.round on a float already clamps to the int range, so only NaN needs a check; 1.5f
        // gives 2.
        return Math.round(value);
    }

    public static final void setCompoundIcon(TextView textView, Drawable drawable, TitleAlignment volumeOverlayAnimator) {
        // Only the side matching the alignment gets the drawable, at its intrinsic size, and the
        // other three sides are cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(volumeOverlayAnimator == TitleAlignment.Left ? drawable : null, volumeOverlayAnimator == TitleAlignment.Top ? drawable : null, volumeOverlayAnimator == TitleAlignment.Right ? drawable : null, volumeOverlayAnimator == TitleAlignment.Bottom ? drawable : null);
    }
}
