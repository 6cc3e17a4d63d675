/*
 * LoadResult subtype with no fields, told apart from others by type alone.
 */
package app.albumart;

public final class PendingResult extends LoadResult { }
