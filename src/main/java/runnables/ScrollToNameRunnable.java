package runnables;

import android.content.Context;

import app.partitions.PartitionsFragment;

import software.pelvivia.android.mpd.server.Command;

/**
 * Posted on the main looper when creating a partition failed: opens the new partition dialog
 * again with the name that was tried and the server's reply as its error.
 */
public final class ScrollToNameRunnable implements Runnable {
    public final PartitionsFragment fragment;
    public final Command command;
    public final Context context;
    public final String name;
    public final String addToPartition;

    public ScrollToNameRunnable(PartitionsFragment fragment, Command command, Context context, String name, String addToPartition) {
        this.fragment = fragment;
        this.command = command;
        this.context = context;
        this.name = name;
        this.addToPartition = addToPartition;
    }

    @Override
    public final void run() {
        fragment.showNewPartitionDialog(context, name, command.getResultString(), addToPartition, null);
    }
}
