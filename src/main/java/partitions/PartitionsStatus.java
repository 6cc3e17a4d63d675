package partitions;

/**
 * Load status of a server's partition list (PartitionsState.state).
 */
public enum PartitionsStatus {
    Invalid,
    LoadingPartitions,
    LoadingOutputs,
    Loaded,
    Failed
}
