/*
 * List row that shows one server's name, its address with a connection label, and a state icon,
 * and marks the active server as checked. Child views are looked up in onFinishInflate, so bind
 * must run after inflation. The checked flag feeds the drawable state through
 * onCreateDrawableState, and the checked row is disabled.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.ServerStateIcon;

public class ServerSelectionItemView extends ConstraintLayout implements Checkable {

    /**
     * Merged into the drawable state while checked, so state_checked selectors match.
     */
    public static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};

    public TextView nameView;
    public TextView infoView;
    public ServerStateIcon stateIcon;
    public boolean check = false;

    public ServerSelectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(
            @NonNull ServerInfo serverInfo,
            @NonNull ConnectionState connectionState,
            long activeServerId) {
        nameView.setText(serverInfo.getDisplayName());
        setChecked(activeServerId == serverInfo.id);
        // Runs after setChecked, so the active server's row is disabled and the other rows are
        // enabled.
        setEnabled(!check);
        // Address and connection label separated by one space.
        infoView.setText(serverInfo.getServerAddress() + " " + connectionState.getLabel());
        stateIcon.setConnectionState(connectionState);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.server_name);
        infoView = findViewById(R.id.server_info);
        stateIcon = findViewById(R.id.server_icon);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        if (check) {
            // One extra slot is reserved for the merged checked state.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
            return drawableState;
        }
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public final boolean isChecked() {
        return check;
    }

    @Override
    public final void toggle() {
        setChecked(!check);
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is rebuilt only when the value changes.
        if (check != checked) {
            check = checked;
            refreshDrawableState();
        }
    }
}
