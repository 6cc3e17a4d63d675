package imagestate;

/**
 * An image load a StateListener is told about; the listener compares it with the load it waits
 * for.
 */
public interface StateItem {
}
