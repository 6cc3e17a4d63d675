/*
 * Records the queue changes behind a playback request (moving the current song to a target
 * position, shuffling, starting play) and appends them as newline-prefixed protocol commands to a
 * pipeline. The constructor derives need flags from the request, and appendCommands clears each
 * flag once its command is written, so a repeat call does not emit it again. hasPendingChanges
 * answers from the original request, not from the flags.
 */
package software.pelvivia.android.mpd.server;

public final class PendingPlaybackChanges {
    public final int currentPosition;
    public final boolean shuffleRequested;
    public boolean moveNeeded;
    public boolean shuffleNeeded;
    /**
     * -1 means no target; resolvePosition then falls back to currentPosition.
     */
    public final int targetPosition;
    public boolean playNeeded;
    public int lastPosition;
    public final boolean playRequested;

    public PendingPlaybackChanges(int targetPosition, int currentPosition, boolean playRequested, boolean shuffleRequested) {
        this.targetPosition = targetPosition;
        this.currentPosition = currentPosition;
        this.playRequested = playRequested;
        this.shuffleRequested = shuffleRequested;
        // True only for a real target that differs from the current position: target 3 with
        // current 7 is true; target -1 is false.
        moveNeeded = (targetPosition != -1) && (targetPosition != currentPosition);
        shuffleNeeded = shuffleRequested;
        playNeeded = playRequested;
    }

    /**
     * With flush, shuffle, move and play are written in that order. Without flush, at most one
     * line is written and only the play flag can be cleared.
     */
    public final void appendCommands(StringBuilder pipeline, boolean flush) {
        boolean advanceAfterPlay;
        if (flush) {
            int songPosition = currentPosition;
            // The shuffle range runs from the current position to the end, e.g. "shuffle 7: ".
            if (shuffleNeeded) {
                pipeline.append('\n');
                pipeline.append("shuffle ");
                pipeline.append(songPosition);
                pipeline.append(": ");
                shuffleNeeded = false;
            }

            // Example: current 7 and target 3 append "move 7: 3"; a following play then uses
            // position 3.
            if (moveNeeded) {
                int from = songPosition;
                int to = resolvePosition();
                pipeline.append('\n');
                pipeline.append("move ");
                pipeline.append(from);
                pipeline.append(": ");
                pipeline.append(to);
                moveNeeded = false;
            }

            if (playNeeded) {
                pipeline.append('\n');
                pipeline.append("play ");
                pipeline.append(resolvePosition());
                playNeeded = false;
            }
        } else {
            // A pending move or shuffle only requests a status refresh until the changes are flushed.
            advanceAfterPlay = moveNeeded || shuffleNeeded;

            if (advanceAfterPlay) {
                pipeline.append('\n');
                pipeline.append("status");
            } else {
                String statusCommand;

                // With no move or shuffle pending, play is written directly and its flag cleared.
                if (playNeeded) {
                    statusCommand = "play ";
                    pipeline.append('\n');
                    pipeline.append(statusCommand);
                    pipeline.append(resolvePosition());
                    playNeeded = false;
                }
            }
        }

    }

    /**
     * Built from the constructor inputs, so it stays true even after appendCommands has cleared
     * every flag.
     */
    public final boolean hasPendingChanges() {
        boolean positionChanged = false;
        int target = targetPosition;
        if (target != -1) {
            if (currentPosition == target) {
                positionChanged = false;
            } else {
                positionChanged = true;
            }
        }

        return positionChanged || playRequested || shuffleRequested;
    }

    /**
     * Example: target -1 with current 4 returns 4; target 2 returns 2.
     */
    public final int resolvePosition() {
        int position = targetPosition;
        if (position == -1) {
            return currentPosition;
        } else {
            return position;
        }
    }
}
