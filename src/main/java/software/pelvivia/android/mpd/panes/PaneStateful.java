/*
 * Lets a pane write its state into a Bundle and read it back.
 */
package software.pelvivia.android.mpd.panes;

import android.os.Bundle;

public interface PaneStateful {
    Bundle saveState(Bundle bundle);
    void restoreState(Bundle bundle);
}
