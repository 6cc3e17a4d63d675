/*
 * An image view whose tint is worked out again from two inputs, connectionState and
 * connectionTestResult, each time either setter runs. updateTint picks one colour by priority: a
 * failed test first, then connected or a successful test, then connecting, then disconnected. The
 * fields are public, so assigning one directly changes nothing on screen until a setter or
 * updateTint runs again.
 */
package software.pelvivia.android.mpd.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.ServerErrorKind;

/**
 * The server icon of a server row or card. Its tint shows the connection state, and a failed
 * connection test shows over any state.
 */
public class ServerStateIcon extends AppCompatImageView {

    public ConnectionState connectionState = ConnectionState.Disconnected;

    public ServerErrorKind connectionTestResult = ServerErrorKind.None;

    public ServerStateIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An image set in the layout is kept; the default drawable is used only when none was
        // given.
        if (getDrawable() == null) {
            setImageResource(R.drawable.ic_server_state);
        }
        // Starts from Disconnected and None, so the icon first shows the disconnected colour.
        updateTint();
    }

    public void setConnectionState(ConnectionState state) {
        connectionState = state;
        updateTint();
    }

    public void setConnectionTestResult(ServerErrorKind result) {
        connectionTestResult = result;
        updateTint();
    }

    private void updateTint() {
        int color;
        // Null, None, Success and Cancelled are not failures; a Cancelled test while Connecting
        // gives the connecting colour.
        ServerErrorKind result = connectionTestResult;
        if (result != null && result != ServerErrorKind.None && result != ServerErrorKind.Success
                && result != ServerErrorKind.Cancelled) {
            color = R.color.server_state_failed;
        } else if (connectionState == ConnectionState.Connected || result == ServerErrorKind.Success) {
            color = R.color.server_state_connected;
        } else if (connectionState == ConnectionState.Connecting) {
            color = R.color.server_state_connecting;
        } else {
            color = R.color.server_state_disconnected;
        }
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(getContext(), color)));
    }
}
