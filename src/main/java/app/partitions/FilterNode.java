package app.partitions;

/**
 * A row of the partitions list: a partition (PartitionItem) or an output.
 */
public abstract class FilterNode {
}
