package app.albumart;

/**
 * A cache load that gave no bitmap, thrown to the caller: EmptyResult, PendingResult or
 * ErrorResult.
 */
public abstract class LoadResult extends Exception {
}
