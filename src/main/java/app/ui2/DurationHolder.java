package app.ui2;

/**
 * Running total of track durations, in seconds, summed by the track list adapter.
 */
public final class DurationHolder {
    public float value;
}
