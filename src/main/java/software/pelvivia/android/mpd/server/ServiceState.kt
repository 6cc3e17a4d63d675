package software.pelvivia.android.mpd.server

/**
 * State of the network service discovery run by ServerDiscovery.
 */
enum class ServiceState {
    None,
    Init,
    Starting,
    Started,
    Stopping,
    Stopped,
    Failed,
    Terminated
}
