/*
 * On a successful output listing, replaces the contents of the parent's output list and broadcasts
 * the change; on failure, only a permission error is reported.
 */
package software.pelvivia.android.mpd.server;

import java.util.ArrayList;

/**
 * Stores a response to {@link Command.ListOutputs}.
 */
public final class OutputsResponseHandler extends CommandResponseHandler {
    public OutputsResponseHandler(Object parent) {
        super(parent);
    }

    @Override
    public void handleResponse(final Command command, MpdServer parent) {
        Command.ListOutputs listOutputs = (Command.ListOutputs) command;

        if (listOutputs.isResultOk()) {
            java.util.List<Command.ListOutputs.Output> outputs = listOutputs.getOutputs();
            final ArrayList<Command.ListOutputs.Output> oOutputs = parent.outputs;
            // Cleared and refilled in place, so anyone holding parent.outputs sees the new
            // entries, and the event carries that same list object.
            oOutputs.clear();
            oOutputs.addAll(outputs);
            parent.dispatch(new OutputsChangedEvent(oOutputs));
        } else {
            Command.MpdFailure error = listOutputs.getMpdFailure();
            if (error != null && error.getErrorCode() == Command.MpdErrorCode.ACK_ERROR_PERMISSION) {
                parent.reportFailure(error);
            }
        }
    }
}
