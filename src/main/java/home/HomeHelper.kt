/*
 * Static helpers for the home screen: merging int arrays without re-adding existing values,
 * deleting the presets database, reading a class's ListItemType through a static getMeta method,
 * and building the Room database.
 */
package home

import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.room.Room
import app.db.server.MpdUris
import software.pelvivia.android.mpd.data.ListItemType
import software.pelvivia.android.mpd.db.AppDatabase
import app.db.server.MpdTag

class HomeHelper {
	companion object {
		@JvmStatic
		fun appendDistinct(a: IntArray?, vararg newValues: Int): IntArray {
			val r = a ?: IntArray(0)
			var offset = r.size
			// The result is sized for every new value and trimmed at the end. Only the original
			// array is checked, so [1,2] plus 2,3,3 yields [1,2,3,3].
			var result = r.copyOf(offset + newValues.size)
			for (new in newValues) {
				var found = false
				for (old in r) {
					if (new == old) {
						found = true
						break
					}
				}
				if (!found) {
					result[offset++] = new
				}
			}
			if (offset < result.size) {
				result = result.copyOf(offset)
			}
			return result
		}

		fun deletePresetsDatabase(context: ContextWrapper) {
			val name = "presets_db.sqlite"
			val databasePath = context.getDatabasePath(name)
			try {
				// If deleteDatabase reports failure, the file is removed directly; any thrown
				// error is ignored.
				if (!context.deleteDatabase(name)) {
					databasePath.delete()
				}
			} catch (th: Throwable) {
			}
		}

		@JvmStatic
		fun readMeta(type: Class<*>): ListItemType {
			try {
				// invoke(null) needs getMeta to be static; any failure is logged and rethrown as
				// an unchecked exception.
				return type.getMethod("getMeta").invoke(null) as ListItemType
			} catch (e: Exception) {
				Log.e("v", "class " + type.name + " has no getMeta()", e)
				throw RuntimeException(e)
			}
		}

		@JvmStatic
		fun metaOf(tag: MpdTag): ListItemType {
			return readMeta(tag.itemClass)
		}

		fun buildDatabase(app: Context): AppDatabase {
			val databaseBuilder = Room.databaseBuilder(
				app,
				AppDatabase::class.java,
				"mafa.sqlite"
			)
			databaseBuilder.allowMainThreadQueries()
			databaseBuilder.fallbackToDestructiveMigration()
			databaseBuilder.fallbackToDestructiveMigrationOnDowngrade()
			databaseBuilder.addMigrations(
				MpdUris.MIGRATION_13_14,
				MpdUris.MIGRATION_16_17,
				MpdUris.MIGRATION_17_18
			)
			val build = databaseBuilder.build()
			return build
		}
	}
}
