/*
 * Pairs an output from the server's output list with the name of its partition; both fields are
 * final.
 */
package software.pelvivia.android.mpd.data;

import software.pelvivia.android.mpd.server.Command;

public final class OutputWithPartition {

    public final Command.ListOutputs.Output output;
    public final String partitionName;

    public OutputWithPartition(Command.ListOutputs.Output output, String partitionName) {
        this.output = output;
        this.partitionName = partitionName;
    }
}
