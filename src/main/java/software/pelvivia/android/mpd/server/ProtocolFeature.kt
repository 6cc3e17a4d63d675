package software.pelvivia.android.mpd.server

/**
 * Protocol features that depend on the server version. ServerCapabilities.getRequiredVersion maps
 * each ordinal (0 to 21) to the version that brings the feature, so the order of the constants
 * matters. Constants no caller names are kept only to hold their place in that table.
 */
@Suppress("EnumEntryName")
enum class ProtocolFeature {
    /** 0.19: "count group" and "list ... group" */
    list_and_count_group,
    /** 0.20: "window" argument of find and search */
    search_and_find_window,
    /** 0.19 */
    seek_with_fractions,
    /** 0.21.6 */
    group_by_multiple_tags,
    /** 0.21.6 */
    feature_0_21_6,
    /** 0.21.6 */
    movement_tags,
    /** 0.21.11 */
    feature_0_21_11,
    /** never supported */
    unsupported,
    /** 0.21: filter expressions */
    filter_v2_expression,
    /** 0.19: "readcomments" */
    read_comments,
    /** 0.22: partition commands */
    partitions,
    /** 0.24: "save" with create, append and replace */
    playlist_save_mode,
    /** 0.24 */
    consume_oneshot,
    /** 0.24 */
    filter_starts_with_operator,
    /** 0.21 */
    single_oneshot,
    /** 0.22: "readpicture" */
    read_picture,
    /** 0.24: "move START: TO" (0.23 answers "Open-ended range not supported") */
    open_ended_move,
    /** 0.24: "stickernames" */
    sticker_names,
    /** 0.13 */
    feature_0_13,
    /** 0.21: "tagtypes clear/enable/disable" */
    tagtypes_sub_commands,
    /** 0.21.5 */
    filter_contains_operator,
    /** 0.22.4: "binarylimit" */
    binary_limit
}
