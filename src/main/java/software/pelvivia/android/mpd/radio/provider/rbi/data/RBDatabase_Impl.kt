package software.pelvivia.android.mpd.radio.provider.rbi.data

import androidx.emoji2.text.g_2
import androidx.room.InvalidationTracker
import java.util.LinkedHashMap
import kotlin.reflect.KClass
import radio.data.FilterSource
import support.DatabaseTask
import support.RBDatabaseOpenDelegate

class RBDatabase_Impl : RBDatabase() {

  /**
   * Built on first use and then reused, so every getRadioDao call returns the same object.
   */
  val daoLazy = lazy(DatabaseTask(11, this))

  public override fun l(): LinkedHashMap<KClass<*>, List<KClass<*>>> {
    val tableList = LinkedHashMap<KClass<*>, List<KClass<*>>>()
    // FilterSource is the only key, and its list is empty.
    tableList.put(FilterSource::class, emptyList())
    return tableList
  }

  public override fun f(): g_2 {
    return RBDatabaseOpenDelegate(this)
  }

  public override fun d(autoMigrationSpecs: LinkedHashMap<KClass<*>, Any>): List<Any> {
    // Always returns an empty list, whatever specs are passed in.
    return mutableListOf()
  }

  public override fun k(): Set<KClass<*>> {
    return linkedSetOf()
  }

  public override fun e(): InvalidationTracker {
    // Watches the "search" and "filter" tables; both maps are empty, so no views or shadow tables
    // are registered.
    return InvalidationTracker(
      this,
      LinkedHashMap<String, String>(),
      LinkedHashMap<String, Set<String>>(),
      "search", "filter"
    )
  }

  override fun getRadioDao(): FilterSource {
    return daoLazy.value as FilterSource
  }
}
