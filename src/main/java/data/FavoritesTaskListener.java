package data;

/**
 * Owner of a favorites restore step: the restore screen, told when the step is done.
 */
public interface FavoritesTaskListener {
}
