/*
 * Turns a list of partition records into PartitionItem nodes, one per record in the same order. An
 * empty list gives an empty result.
 */
package app.partitions;

import java.util.ArrayList;
import java.util.List;

import software.pelvivia.android.mpd.server.Command;

public final class PartitionMapper {

    public static final ArrayList mapToModels(List dtos) {
        ArrayList models = new ArrayList<>(dtos.size());

        for (Command.PartitionInfo dto : (List<Command.PartitionInfo>) dtos) {
            models.add(new PartitionItem(dto));
        }

        return models;
    }
}
