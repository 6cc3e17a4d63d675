/*
 * LoadResult subtype with no fields; its type alone is the result.
 */
package app.albumart;

public final class EmptyResult extends LoadResult { }
