/*
 * Sort options: none, or ascending or descending, each also with a _NoCase variant.
 */
package software.pelvivia.android.mpd.data;

public enum SortMode {
    None,
    Ascending,
    Ascending_NoCase,
    Descending,
    Descending_NoCase
}
