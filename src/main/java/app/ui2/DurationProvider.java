package app.ui2;

public interface DurationProvider {
    /**
     * Returns the total duration of the list if known, null otherwise.
     */
    public Integer getDuration();
}
