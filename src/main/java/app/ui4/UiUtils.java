package app.ui4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collection;

import app.alert.AlertParams;
import app.alert.AppDialog;
import app.buttons.ButtonListener;
import app.buttons.CancelListener;
import app.channel.Channel;
import app.channel.ChannelTransform;
import app.dialog.DialogBuilder;
import app.streaming.DialogShowListener;
import app.query.ItemFilter;
import app.query.ItemSource;
import app.query.QueryDefaults;
import app.query.SortOrder;
import app.resource.ResourceHandle;
import app.support.DialogHelper;
import kotlin.jvm.functions.Function0;
import software.pelvivia.android.mpd.R;

public abstract class UiUtils {
    /**
     * Wraps path in a Channel and returns whatever transform produces from it.
     */
    public static final ChannelTransform transform(String path, ChannelTransform transform) {
        Channel tmp = Channel.of(path);
        return transform.apply(tmp);
    }

    /**
     * i, i2 and i3 are the title, message and positive-button string resources. provider runs on
     * confirm, provider2 on the cancel button and provider3 on any other cancel. provider4 and
     * provider go to the show listener.
     */
    public static AppDialog createConfirmDialog(Context context, int i, int i2, int i3, Function0 provider, Function0 provider2, Function0 provider3, Function0 provider4) {
        DialogBuilder builder = new DialogBuilder(context, 0);
        AlertParams alert = (AlertParams) builder.params;
        alert.icon = R.drawable.ic_status_warning;
        builder.setTitle(i);
        builder.setMessage(i2);
        builder.setPositiveButton(i3, new ButtonListener(0, provider));
        builder.setNegativeButton(android.R.string.cancel, new ButtonListener(1, provider2));
        alert.cancelable = true;
        alert.onCancelListener = new CancelListener(provider3);
        DialogHelper dialogHelper = new DialogHelper(builder);
        dialogHelper.titleRes = i;
        dialogHelper.apply();
        // These are assigned after apply(), so any view or layout that apply() set is replaced by
        // the confirmation layout.
        alert.view = null;
        alert.layout = R.layout.alert_dialog_confirmation;
        AppDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(dialog, provider4, provider, 1));
        return dialog;
    }

    /**
     * Null is ignored and an IOException from close is dropped. Other exceptions still propagate.
     */
    public static void closeQuietly(ResourceHandle closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException iOException) {
            }
        }
    }

    public static Collection queryItems(ItemSource repository, ItemFilter filter, int i) {
        // When bit 0 of i is set, the filter argument is ignored and ItemFilter.NONE is used.
        ItemFilter defaultFilter = (i & 1) != 0 ? ItemFilter.NONE : filter;
        QueryDefaults.INSTANCE.getClass();
        return repository.query(defaultFilter, SortOrder.DEFAULT);
    }

    /**
     * NaN throws. Values beyond the int range clamp, so 3.0e9 gives Integer.MAX_VALUE. The range
     * checks make the long-to-int cast lossless.
     */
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

    /**
     * Math.round(float) already saturates at the int bounds, so only NaN needs a check.
     */
    public static int roundFloatToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    /**
     * Puts the drawable on one side and clears the other three.
     */
    public static final void setCompoundIcon(TextView textView, Drawable drawable, VolumeOverlayAnimator volumeOverlayAnimator) {
        textView.setCompoundDrawablesWithIntrinsicBounds(volumeOverlayAnimator == VolumeOverlayAnimator.Left ? drawable : null, volumeOverlayAnimator == VolumeOverlayAnimator.Top ? drawable : null, volumeOverlayAnimator == VolumeOverlayAnimator.Right ? drawable : null, volumeOverlayAnimator == VolumeOverlayAnimator.Bottom ? drawable : null);
    }
}
