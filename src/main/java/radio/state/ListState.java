package radio.state;

import java.util.Objects;

import software.pelvivia.android.mpd.data.LoadState;

/**
 * The load state of a directory list, with the failure message shown under a failed one. Two
 * states are equal when both the load state and the message are, so a LiveData holding one is set
 * only when it really changes.
 */
public final class ListState {
    public final LoadState loadState;
    public String message;

    public ListState(LoadState loadState) {
        this.loadState = loadState;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ListState)) {
            return false;
        }
        ListState other = (ListState) obj;
        return this.loadState == other.loadState && Objects.equals(this.message, other.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.loadState, this.message);
    }

    @Override
    public String toString() {
        return "ListState(loadState=" + this.loadState + ", message=" + this.message + ")";
    }
}
