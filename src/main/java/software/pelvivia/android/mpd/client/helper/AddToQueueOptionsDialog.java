package software.pelvivia.android.mpd.client.helper;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.config.AppSettings;
import app.observers.DismissListener;
import app.ui.DispatchFunction3;
import kotlin.jvm.functions.Function3;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.AddToQueuePosition;
import widget.WidgetHelpers;

/**
 * Lets the user pick where "add to queue" puts items and whether playback starts after the add.
 * The dialog shows at once. The pick becomes the new default and is then passed to the callback
 * as (position, play after add, false): the third argument is false, as the pick is to be used
 * now and not only stored.
 */
public final class AddToQueueOptionsDialog implements DefaultLifecycleObserver {
    /** The positions offered, each without and with "and play". */
    public static final AddToQueuePosition[] POSITIONS = {
            AddToQueuePosition.Top, AddToQueuePosition.Next, AddToQueuePosition.Bottom};

    public final AlertDialog dialog;
    public boolean dismissed;

    /**
     * With a lifecycle, the dialog is dismissed when it is destroyed.
     */
    public AddToQueueOptionsDialog(Context context, Function3 callback, Lifecycle lifecycle) {
        AppSettings settings = WidgetHelpers.getClient();
        AddToQueuePosition current = settings.getAddToQueuePosition();
        boolean currentPlay = settings.getPlayAfterAdd();
        CharSequence[] labels = new CharSequence[POSITIONS.length * 2];
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            AddToQueuePosition position = POSITIONS[i / 2];
            boolean play = (i % 2) == 1;
            labels[i] = position.buildLabel(play);
            // None is shown as Bottom
            AddToQueuePosition shown = current == AddToQueuePosition.None ? AddToQueuePosition.Bottom : current;
            if (position == shown && play == currentPlay) {
                checked = i;
            }
        }
        DispatchFunction3 onPicked = new DispatchFunction3(2, callback, this);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(R.string.add_to_queue_options_title);
        builder.setSingleChoiceItems(labels, checked, (DialogInterface d, int which) -> {
            AddToQueuePosition position = POSITIONS[which / 2];
            boolean play = (which % 2) == 1;
            settings.setString(settings.keys.addToQueueKey, position.name());
            settings.setBoolean(settings.keys.insertAndPlayKey, play);
            onPicked.invoke(position, Boolean.valueOf(play), Boolean.FALSE);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setOnDismissListener(new DismissListener(1, lifecycle, this));
        dialog = builder.create();
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        dialog.show();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        if (!dismissed) {
            dialog.dismiss();
        }
    }
}
