package software.pelvivia.android.mpd.server

/**
 * Loading state of the list of servers.
 */
enum class ServerState {
    None,
    Loading,
    Loaded
}
