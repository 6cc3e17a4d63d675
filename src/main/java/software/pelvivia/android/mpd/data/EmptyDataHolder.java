/*
 * Declares an empty final class with no members or behavior.
 */
package software.pelvivia.android.mpd.data;

public final class EmptyDataHolder {}
