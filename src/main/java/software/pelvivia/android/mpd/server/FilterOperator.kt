package software.pelvivia.android.mpd.server

import software.pelvivia.android.mpd.R

/**
 * Comparison of a tag filter: the whole value, a part of it, or its beginning. [labelRes] is the
 * operator's word in a filter's description ("artist is X").
 */
enum class FilterOperator(@JvmField val labelRes: Int) {
    Exact(R.string.filter_operator_exact),
    Contains(R.string.filter_operator_contains),
    StartsWith(R.string.filter_operator_starts_with);

    companion object
}
