package software.pelvivia.android.mpd.server

import software.pelvivia.android.mpd.R

/**
 * Result of a connection test. ConnectionTester, MpdServer and the server lists read the order by
 * ordinal: 3 to 10 are failures, 11 to 13 results with which the server is used.
 */
enum class ServerErrorKind(@JvmField val messageResId: Int) {
    None(R.string.server_error_kind_none),
    Cancelled(R.string.server_error_kind_cancelled),
    InternalError(R.string.server_error_kind_internal_error),
    ConnectionFailed(R.string.server_error_kind_connection_failed),
    HandshakeFailed(R.string.server_error_kind_handshake_failed),
    PasswordFailed(R.string.server_error_kind_password_failed),
    PasswordIncorrect(R.string.server_error_kind_password_incorrect),
    CommandsFailed(R.string.server_error_kind_commands_failed),
    NotCommandsFailed(R.string.server_error_kind_not_commands_failed),
    Unsupported(R.string.server_error_kind_unsupported),
    NotEnoughPermissions(R.string.server_error_kind_not_enough_permissions),
    Success(R.string.server_error_kind_success),
    PartialPermissions(R.string.server_error_kind_partial_permissions),
    PartialSupport(R.string.server_error_kind_partial_support);

    /**
     * True for a result with which the server can be used.
     */
    fun isFinal(): Boolean = this == Success || this == PartialPermissions || this == PartialSupport
}
