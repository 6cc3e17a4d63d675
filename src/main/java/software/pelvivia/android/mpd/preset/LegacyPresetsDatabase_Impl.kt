/*
 * A concrete LegacyPresetsDatabase that answers the base class's hooks with fixed values: an i_2
 * built from two empty maps and the name "preset", an empty list, an empty set, a map giving
 * PresetDao an empty list, and an OpenHelper over this database.
 */
package software.pelvivia.android.mpd.preset

import androidx.emoji2.text.g_2
import app.dispatch.i_2
import kotlin.reflect.KClass
import storage.OpenHelper
import tagfilter.PresetDao
import tagfilter.PresetDao_Impl

class LegacyPresetsDatabase_Impl : LegacyPresetsDatabase() {
    /**
     * Kotlin's default lazy is synchronized, so at most one PresetDao_Impl is made per database
     * instance.
     */
    private val lazyPresetDao = lazy<PresetDao> { PresetDao_Impl(this) }

    override fun e() =
        i_2(
            this,
            mutableMapOf(),
            mutableMapOf(),
            "preset"
        )

    override fun d(autoMigrationSpecs: LinkedHashMap<*, *>) =
        mutableListOf<Any>()

    override fun k() = mutableSetOf<Class<out Any>>()

    override fun l() = linkedMapOf<KClass<*>, List<KClass<*>>>().also {
        it[PresetDao::class] = emptyList()
    }

    override fun f(): g_2 = OpenHelper(this)

    override fun presetDao(): PresetDao = lazyPresetDao.value
}
