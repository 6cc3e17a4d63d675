package app.partitions;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class OutputViewHolder extends PartitionViewHolder {

    /**
     * Output rows show the output's name and its plugin; a click on an output of the current
     * partition turns it off when it is on, and on otherwise.
     */
    @Override
    public final void bind(FilterNode item, int position, boolean checked) {
        if (!(item instanceof OutputItem)) {
            return;
        }
        OutputItem outputItem = (OutputItem) item;
        Command.ListOutputs.Output output = outputItem.output;
        ((TextView) itemView.findViewById(R.id.output_name)).setText(output.outputname);
        ((TextView) itemView.findViewById(R.id.output_plugin)).setText(output.plugin);
        itemView.setEnabled(outputItem.current);
        itemView.setOnClickListener(!outputItem.current ? null : view -> {
            MpdServer server = ((PartitionsFragment) FragmentManager.findFragment(view)).server;
            if (server != null) {
                server.sendCommand(new Command.OutputEnable(output.outputid, output.outputenabled != 1));
            }
        });
    }

    public OutputViewHolder(View view) {
        super(view);
    }
}
