/*
 * Value object bundling how items go into the play queue: insertion position, whether to play the
 * inserted items, whether to replace, and optional player options, with field-by-field equality.
 */
package actions;

import androidx.annotation.Nullable;

import java.util.Objects;

import software.pelvivia.android.mpd.server.PlayerOptions;

/**
 * Options for adding to queue.
 */
public final class QueueActionOptions
{
    public QueueActionOptions(int insertionPosition, boolean playInsertion, boolean replace,
        @Nullable PlayerOptions commandPlayerOptions)
    {
        this.insertionPosition = insertionPosition;
        this.playInsertion = playInsertion;
        this.replace = replace;
        this.commandPlayerOptions = commandPlayerOptions;
    }
    public final int insertionPosition;
    public final boolean playInsertion;
    public final boolean replace;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof QueueActionOptions))
        {
            return false;
        }
        QueueActionOptions that = (QueueActionOptions) o;
        // commandPlayerOptions may be null, so Objects.equals compares it; two nulls count as
        // equal.
        return insertionPosition == that.insertionPosition && playInsertion == that.playInsertion &&
            replace == that.replace && Objects.equals(commandPlayerOptions, that.commandPlayerOptions);
    }

    @Nullable public final PlayerOptions commandPlayerOptions;

    @Override
    public int hashCode()
    {
        int result = insertionPosition;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. Example:
        // position 2, play true, replace false, no options gives 2, then 31*2+1231=1293, then
        // 31*1293+1237=41320, then 31*41320+0=1280920.
        result = 31 * result + (playInsertion ? 1231 : 1237);
        result = 31 * result + (replace ? 1231 : 1237);
        result = 31 * result + (commandPlayerOptions == null ? 0 : commandPlayerOptions.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        return "QueueActionOptions(insertionPosition=" + insertionPosition + ", playInsertion=" + playInsertion + ", replace=" + replace + ", commandPlayerOptions=" + commandPlayerOptions + ")";
    }
}
