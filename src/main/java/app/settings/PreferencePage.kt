/*
 * Describes one settings page and returns its index among SettingsHeaders.buildHeaders() by
 * matching name, or -1 if absent.
 */
package app.settings

data class PreferencePage(
    val name: String,
    val titleRes: Int,
    val prefsRes: Int,
    val fragmentClass: Class<*>,
) {
    fun findIndex(): Int {
        SettingsHeaders.buildHeaders().forEachIndexed { index, page ->
            if ((page as PreferencePage).name == name) return index
        }
        return -1
    }
}
