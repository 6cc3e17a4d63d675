/*
 * Concrete Room database for the FilterSource contract. It builds one FilterStore lazily and
 * returns it from getRadioDao. Opening the database is handed to RBDatabaseOpenDelegate, which
 * receives this instance and can start change tracking through initTracker. The invalidation
 * tracker and clearAllTables both work on the same two tables, "search" and "filter". No
 * auto-migrations or migration specs are declared.
 */
package software.pelvivia.android.mpd.radio.provider.rbi.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import java.util.LinkedHashMap
import kotlin.reflect.KClass
import radio.data.FilterSource
import radio.data.FilterStore
import support.RBDatabaseOpenDelegate

class RBDatabase_Impl : RBDatabase() {

  /**
   * Built on the first getRadioDao call and reused after that; Kotlin's default synchronized lazy
   * gives concurrent first callers one shared instance.
   */
  val daoLazy = lazy { FilterStore(this) }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val tableList = LinkedHashMap<KClass<*>, List<KClass<*>>>()
    // Registers FilterSource as needing no type converters.
    tableList.put(FilterSource::class, emptyList())
    return tableList
  }

  protected override fun createOpenDelegate(): RoomOpenDelegateMarker {
    return RBDatabaseOpenDelegate(this)
  }

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    return mutableListOf()
  }

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    return linkedSetOf()
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    return InvalidationTracker(
      this,
      LinkedHashMap<String, String>(),
      LinkedHashMap<String, Set<String>>(),
      "search", "filter"
    )
  }

  override fun clearAllTables() {
    // Clears the same two tables the invalidation tracker watches, so the two name lists must be
    // kept in step.
    performClear(true, "search", "filter")
  }

  /**
   * Lets the open delegate start the invalidation tracker on the opened connection.
   */
  fun initTracker(connection: SQLiteConnection) {
    internalInitInvalidationTracker(connection)
  }

  override fun getRadioDao(): FilterSource {
    // Returns the same lazily built FilterStore on every call.
    return daoLazy.value as FilterSource
  }
}
