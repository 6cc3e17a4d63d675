package app.partitions;

import software.pelvivia.android.mpd.server.Command;

/**
 * Row model for one output, listed under the partition that holds it.
 */
public final class OutputItem extends FilterNode {
    public final Command.ListOutputs.Output output;
    /** Whether the output belongs to the partition the app's connection is on. */
    public final boolean current;

    public OutputItem(Command.ListOutputs.Output output, boolean current) {
        super();
        this.output = output;
        this.current = current;
    }
}
