package tagfilter;

/**
 * Marks an item that carries its own tag filter and player options, as a preset does.
 */
public interface FilterableItem {
}
