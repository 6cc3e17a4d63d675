/*
 * Menu action with two modes: mode 0 is the add-to-queue entry, whose layout, icon and view holder
 * follow the user's settings; mode 1 resumes a track from its bookmark and is enabled only when a
 * bookmark is set. Each override switches on mode and defers to MenuAction for the cases it
 * doesn't handle.
 */
package actions;

import android.view.View;

import androidx.annotation.NonNull;

import app.config.ActionSet;
import app.config.AppSettings;
import widget.WidgetHelpers;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Track;
import app.ui.ActionClickListener;
import app.ui.ClickActionListener;

public final class QueueItemAction extends MenuAction {
    /** 0: add to queue, 1: resume from bookmark. */
    public final int mode;
    /**
     * Holds AppSettings in mode 0 and the Track in mode 1; each override casts it according to
     * mode.
     */
    public final Object source;

    public QueueItemAction(@NonNull MenuCommand command) {
        super(R.id.action_add, R.string.action_add_to_queue,
            R.drawable.ic_play_queue_add_black_24px, command);
        mode = 0;
        // Mode 0 later casts this to AppSettings.
        this.source = WidgetHelpers.getSettings();
    }

    public QueueItemAction(@NonNull Track track) {
        super(R.id.action_bookmark_resume, R.string.action_bookmark_resume_title,
            R.drawable.ic_resume_bookmark_black_24px, new TrackCommand(0, track));
        mode = 1;
        this.source = track;
    }

    @Override
    public Integer getLayoutRes() {
        switch (mode) {
        case 0: {
            final AppSettings settings = (AppSettings) source;
            ActionSet style;
            try {
                // The action-set preference is stored as an enum constant name; a missing value or
                // a name valueOf rejects both fall back to AllActions.
                final String value = settings.prefs.getString(settings.keys.actionSetKey, null);
                if (value != null) {
                    style = ActionSet.valueOf(value);
                    if (style == null) {
                        style = ActionSet.AllActions;
                    }
                } else {
                    style = ActionSet.AllActions;
                }
            } catch (Exception e) {
                style = ActionSet.AllActions;
            }
            // Ordinal 0 selects the single-action layout and ordinal 1 the all-actions layout;
            // createViewHolder repeats this decoding and pairs ordinal 0 with
            // CheckableActionHolder and ordinal 1 with ActionItemHolder.
            switch (style.ordinal()) {
            case 0:
                return R.layout.add_to_queue_single_action_layout;
            case 1:
                return R.layout.add_to_queue_all_actions_layout;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
            }
        }
        default:
            return super.getLayoutRes();
        }
    }

    @Override
    public int getIcon() {
        switch (mode) {
        case 0: {
            final AppSettings settings = (AppSettings) source;
            // The icon reflects the configured queue position and whether play-immediately is on.
            return settings.getAddToQueuePosition().getIconRes(settings.isPlayImmediate());
        }
        default:
            return super.getIcon();
        }
    }

    @Override
    public boolean isEnabled() {
        switch (mode) {
        case 1:
            return ((Track) source).isBookmarkSet();
        default:
            return super.isEnabled();
        }
    }

    @Override
    public ActionViewHolder createViewHolder(@NonNull ActionMenu actionSet, @NonNull View v) {
        switch (mode) {
        case 0: {
            final AppSettings settings = (AppSettings) source;
            ActionSet style;
            try {
                final String value = settings.prefs.getString(settings.keys.actionSetKey, null);
                if (value != null) {
                    style = ActionSet.valueOf(value);
                    if (style == null) {
                        style = ActionSet.AllActions;
                    }
                } else {
                    style = ActionSet.AllActions;
                }
            } catch (Exception e) {
                style = ActionSet.AllActions;
            }
            final ActionViewHolder result;
            switch (style.ordinal()) {
            case 0:
                result = new CheckableActionHolder(v);
                {
                    // This branch wires its own listeners: tapping the description runs a
                    // ClickActionListener for this action in this menu, and the expand arrow gets
                    // ActionClickListener(2).
                    final View action_desc = v.findViewById(R.id.action_desc);
                    final View expand_arrow = v.findViewById(R.id.expand_arrow);
                    action_desc.setOnClickListener(new ClickActionListener(1, actionSet, this));
                    expand_arrow.setOnClickListener(new ActionClickListener(2));
                }
                break;
            case 1:
                // This constructor runs ActionItemHolder in mode 0, which attaches its own
                // listener to the collapse arrow.
                result = new ActionItemHolder(actionSet, v);
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
            }
            return result;
        }
        default:
            // Mode 1 uses the default holder from MenuAction.
            return super.createViewHolder(actionSet, v);
        }
    }
}
