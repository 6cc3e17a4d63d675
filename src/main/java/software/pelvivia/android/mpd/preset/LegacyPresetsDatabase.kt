/*
 * Declares a database that hands out a PresetDao, which LegacyPresetsDatabase_Impl supplies.
 */
package software.pelvivia.android.mpd.preset

import app.dispatch.v_2
import tagfilter.PresetDao

abstract class LegacyPresetsDatabase : v_2() {
    abstract fun presetDao(): PresetDao
}
