/*
 * Each queue position carries the menu ids, icons and label for adding to the queue there, both
 * with and without starting playback. None uses the same resources as Bottom, so menus show it as
 * adding to the bottom.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;

import widget.WidgetHelpers;

import software.pelvivia.android.mpd.R;

public enum AddToQueuePosition {
    None(R.id.action_add_to_queue_bottom, R.id.action_add_to_queue_bottom_and_play, R.drawable.ic_add_queue_bottom, R.drawable.ic_add_queue_bottom_and_play, R.string.add_to_queue_position_bottom),
    Top(R.id.action_add_to_queue_top, R.id.action_add_to_queue_top_and_play, R.drawable.ic_add_queue_top, R.drawable.ic_add_queue_top_and_play, R.string.add_to_queue_position_top),
    Bottom(R.id.action_add_to_queue_bottom, R.id.action_add_to_queue_bottom_and_play, R.drawable.ic_add_queue_bottom, R.drawable.ic_add_queue_bottom_and_play, R.string.add_to_queue_position_bottom),
    Next(R.id.action_add_to_queue_next, R.id.action_add_to_queue_next_and_play, R.drawable.ic_add_queue_next, R.drawable.ic_add_queue_next_and_play, R.string.add_to_queue_position_next);

    public final int actionId;
    public final int actionAndPlayId;
    public final int iconId;
    public final int actionAndPlayIconId;
    public final int labelId;

    AddToQueuePosition(int actionId, int actionAndPlayId, int iconId, int actionAndPlayIconId, int labelId) {
        this.actionId = actionId;
        this.actionAndPlayId = actionAndPlayId;
        this.iconId = iconId;
        this.actionAndPlayIconId = actionAndPlayIconId;
        this.labelId = labelId;
    }

    /**
     * Builds the position's label, then appends a space and the and-play text when play is true.
     * The context comes from WidgetHelpers.
     */
    public final StringBuilder buildLabel(boolean play) {
        Context context = WidgetHelpers.getContext();
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(labelId));
        if (play) {
            builder.append(' ');
            builder.append(context.getString(R.string.add_to_queue_and_play));
        }
        return builder;
    }

    /**
     * Picks the and-play icon when play is true, otherwise the plain icon.
     */
    public final int getIconRes(boolean play) {
        int iconId = play ? actionAndPlayIconId : this.iconId;
        return iconId;
    }
}
