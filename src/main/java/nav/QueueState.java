package nav;

import java.util.Stack;

import software.pelvivia.android.mpd.panes.MpdPanesContent;

/**
 * The pane activity's history of shown pane contents, the bottom entry first.
 */
public final class QueueState {
    public final int kind;
    public final Stack<MpdPanesContent> items = new Stack<>();

    public QueueState(int kind) {
        this.kind = kind;
    }
}
