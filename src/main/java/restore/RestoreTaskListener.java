package restore;

/**
 * Owner of a search history restore step: the restore screen, told when the step is done.
 */
public interface RestoreTaskListener {
}
