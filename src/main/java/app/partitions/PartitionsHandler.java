package app.partitions;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import kotlin.jvm.functions.Function1;
import partitions.PartitionsStatus;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

/**
 * Takes the replies of a partition load in two steps: the listpartitions reply, then the outputs
 * of every listed partition (ListPartitionsOutputs, which switches back to the current partition
 * at its end). A failed step leaves the state Failed and calls onFailed; the end of the second
 * leaves it Loaded and calls onLoaded. Both get the state.
 */
public final class PartitionsHandler extends Handler {
    public final PartitionsState state;
    public final Function1 onFailed;
    public final Function1 onLoaded;

    public PartitionsHandler(PartitionsState state, Function1 onFailed, Function1 onLoaded,
                             Looper looper) {
        super(looper);
        this.state = state;
        this.onFailed = onFailed;
        this.onLoaded = onLoaded;
    }

    @Override
    public final void handleMessage(Message msg) {
        Command command = (Command) msg.obj;
        PartitionsState state = this.state;
        if (!command.isResultOk()) {
            fail(command.getResultString());
            return;
        }
        if (command instanceof Command.ListPartitions) {
            List<Command.PartitionInfo> partitions = ((Command.ListPartitions) command).getPartitions();
            MpdServer server = state.mpdServer;
            Command outputs = new Command.ListPartitionsOutputs(server.serverStats.partitionName(),
                    partitions);
            state.currentCommand = server.sendOutOfBand(outputs, this);
            if (state.currentCommand == null) {
                fail(null);
                return;
            }
            state.setState(PartitionsStatus.LoadingOutputs);
            return;
        }
        List<Command.PartitionInfo> partitions =
                ((Command.ListPartitionsOutputs) command).getPartitions();
        state.currentCommand = null;
        state.partitionsList.clear();
        state.partitionsList.addAll(partitions);
        state.setState(PartitionsStatus.Loaded);
        onLoaded.invoke(state);
    }

    private void fail(String reason) {
        PartitionsState state = this.state;
        state.currentCommand = null;
        state.failReason = reason;
        state.setState(PartitionsStatus.Failed);
        onFailed.invoke(state);
    }
}
