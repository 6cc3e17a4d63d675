package software.pelvivia.android.mpd.server

/**
 * Protocol features that depend on the server version. ServerCapabilities.getRequiredVersion maps
 * each ordinal to the version that brings the feature, so the order of the constants matters.
 */
@Suppress("EnumEntryName")
enum class ProtocolFeature {
    /** "count group" and "list ... group" */
    list_and_count_group,
    /** "window" argument of find and search */
    search_and_find_window,
    group_by_multiple_tags,
    /** "move START: TO" */
    open_ended_move,
    seek_with_fractions,
    movement_tags,
    filter_contains_operator,
    /** "binarylimit" command; not sent to any server version */
    binary_limit,
    /** filter expressions of MPD 0.21 */
    filter_v2_expression,
    single_oneshot,
    partitions,
    consume_oneshot,
    /** "save" with create, append and replace */
    playlist_save_mode,
    filter_starts_with_operator,
    /** "tagtypes clear/enable/disable" */
    tagtypes_sub_commands
}
