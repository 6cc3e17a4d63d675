package software.pelvivia.android.mpd.server

import software.pelvivia.android.mpd.R

/**
 * State of a connection to a server, and the steps a ConnectionTester goes through. The first four
 * constants are the states of the connection itself (see ServerUtils.connectionStateOf); their
 * order is read by ordinal in MpdServer.onConnectionStateChanged.
 */
enum class ConnectionState(private val mLabelResId: Int) {
    Disconnected(R.string.connection_state_disconnected),
    Connecting(R.string.connection_test_state_connecting),
    Connected(R.string.connection_state_connected),
    Failed(R.string.connection_state_failed),
    None(R.string.connection_test_state_none),
    VersionLine(R.string.connection_test_state_version_line),
    Password(R.string.connection_test_state_password),
    Commands(R.string.connection_test_state_commands),
    NotCommands(R.string.connection_test_state_not_commands),
    TagTypes(R.string.connection_test_state_tag_types),
    Status(R.string.connection_test_state_status),
    Playlists(R.string.connection_test_state_playlists),
    Done(R.string.connection_test_state_done);

    val label: String
        get() = ServerUtils.getString(mLabelResId)

    /**
     * True while a test is under way: from connecting until it is done.
     */
    val isActive: Boolean
        get() = this != None && this != Done && this != Disconnected && this != Failed

    val isConnected: Boolean
        get() = this == Connected
}
