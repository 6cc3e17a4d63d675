package software.pelvivia.android.mpd.server

/**
 * Per-server preferences whose changes MpdServer applies to a live connection. [key] is the key in
 * the server's own preferences (see prefs.PrefsProvider).
 */
enum class ServerPreference(@JvmField val key: String) {
    PingInterval("ping_interval"),
    PingDuringIdle("ping_during_idle"),
    KeepAlive("keep_alive"),
    HttpStreamingOutputLinks("http_streaming_output_links")
}
