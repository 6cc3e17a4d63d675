package software.pelvivia.android.mpd.server

/**
 * Comparison of a tag filter: the whole value, a part of it, or its beginning.
 */
enum class FilterOperator {
    Exact,
    Contains,
    StartsWith;

    companion object
}
