/*
 * Keeps one server's partition data: the list that adapters read, a PartitionsStatus, the command
 * in flight and a failure reason. setState replaces the status without any check on the
 * transition, and toString dumps every field for logging.
 */
package app.partitions;

import java.util.ArrayList;
import java.util.Objects;

import partitions.PartitionsStatus;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;


/**
 * Holds a server's partition list and load status. It starts with an empty list in PartitionsStatus.Invalid.
 */
public final class PartitionsState {
    public static final int DEFAULT_FLAG = 0;
    public String failReason;
    public Command currentCommand;
    public final MpdServer mpdServer;
    /**
     * Final, so code that holds this list keeps seeing the same object while its contents change.
     */
    public final ArrayList partitionsList;
    public PartitionsStatus state;

    public PartitionsState(MpdServer mpdServer) {
        super();
        this.mpdServer = mpdServer;
        this.partitionsList = new ArrayList();
        this.state = PartitionsStatus.Invalid;
    }

    public final void setState(PartitionsStatus st) {
        Objects.toString(this.state);
        Objects.toString(st);
        this.state = st;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // trimIndent strips the common leading spaces of the multi-line text, leaving one field
        // per line.
        return kotlin.text.StringsKt.trimIndent(
                builder.append("Partitions:\n                mMpdServer = ").append(this.mpdServer.serverInfo.id).append("\n                mFailReason = ").append(this.failReason).append("\n                mPartitionsList = ").append(this.partitionsList).append("\n                mState = ").append(this.state).append("\n                mCurrentCommand = ").append(this.currentCommand).append("\n                ").toString());
    }
}
