package restore;

/**
 * Owner of a playlists restore step: the restore screen, told when the step is done.
 */
public interface RestoreListener {
}
