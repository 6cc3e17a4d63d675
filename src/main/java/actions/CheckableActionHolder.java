/*
 * View holder that draws an add-to-queue row from current app settings rather than from the
 * action's own label.
 */
package actions;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppSettings;
import widget.WidgetHelpers;
import software.pelvivia.android.mpd.server.AddToQueuePosition;

public final class CheckableActionHolder extends ActionViewHolder {

    @Override
    public final void bind(@NonNull Context context, @Nullable SelectionListAdapter adapter, @NonNull MenuAction action) {
        super.bind(context, adapter, action);
        final AppSettings settings = WidgetHelpers.getSettings();
        // Settings are read on every bind, so a changed queue position or play-immediately choice
        // shows on the next rebind.
        final boolean front = settings.isPlayImmediate();
        final AddToQueuePosition replaceQueue = settings.getAddToQueuePosition();
        // With no text view the row is left as the base bind drew it.
        if (textView != null) {
            textView.setEnabled(action.isEnabled());
            final CheckableAction checkable = action instanceof CheckableAction ? (CheckableAction) action : null;
            // Unchecked unless the action is a CheckableAction whose selected flag is set.
            textView.setChecked(checkable != null && checkable.selected);
            textView.setText(replaceQueue.buildLabel(front));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(action.getIcon(), 0, 0, 0);
        }
    }

    public CheckableActionHolder(@NonNull View v) {
        super(v);
    }
}
