package config

import app.config.AppSettings

/**
 * The HTTP server the album art is read from: host, path under it, port, and the file names and
 * extensions tried. Equal when every part is equal, so the settings dialog writes only a change.
 */
data class HttpConfig(
    var host: String,
    var path: String,
    var port: Int,
    val names: MutableList<String>,
    val extensions: MutableList<String>,
) {
    /**
     * The values stored now.
     */
    constructor(settings: AppSettings) : this(
        settings.getHostName(),
        settings.getAuthName(),
        settings.getPort(),
        ArrayList(settings.getHttpNames().map { it.toString() }),
        ArrayList(settings.getExtensions().map { it.toString() }),
    )
}
