package connection

import software.pelvivia.android.mpd.server.MpdServer

/**
 * Whether the active player may attach to this server: it needs an address to connect to (a host
 * and a port from 1 to 65535), as MpdServer.connect does.
 */
fun MpdServer.isAttachable(): Boolean = serverInfo.isValid()
