/*
 * Wraps one server partition record so the partitions list can hold it as a node.
 */
package app.partitions;

import software.pelvivia.android.mpd.server.Command;

public final class PartitionItem extends FilterNode {
    public final Command.PartitionInfo partition;

    public PartitionItem(Command.PartitionInfo partition) {
        super();
        this.partition = partition;
    }
}
