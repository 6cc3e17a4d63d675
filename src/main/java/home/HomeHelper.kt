package home

import android.content.ContextWrapper
import android.os.Build
import android.util.Log
import android.view.View
import app.base.BaseListener
import app.compat.ViewHelperLegacy
import app.db.server.MpdUris
import app.ui.DefaultSliderThumb
import app.ui.ListSliderCallbacks
import app.ui.ScrollListener
import app.ui.SliderState
import app.ui.SliderThumb
import app.view.ViewHelperApi30
import app.view.ViewListener
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.Meta
import software.pelvivia.android.mpd.db.AppDatabase
import app.db.server.MpdTag

class HomeHelper() : ListSliderCallbacks, ScrollListener, ViewListener {
	constructor(view: View) : this() {
		// The view helper implementation depends on the API level, with 30 as the cut-off.
		if (Build.VERSION.SDK_INT >= 30) {
			ViewHelperApi30(view)
		} else {
			ViewHelperLegacy(view)
		}
	}

	override fun createThumb(i: Int, i2: Int): SliderThumb {
		return DefaultSliderThumb()
	}

	override fun onSnapChanged(state: SliderState?) {
	}

	override fun convertLong(l: Long): Long {
		return l
	}

	override fun onReset() {
	}

	override fun onScrollProgress(i: Int, i2: Int, i3: Int, i4: Int) {
	}

	override fun onScrollLimit(i: Int, i2: Int, i3: Int, z: Boolean) {
	}

	companion object {
		/**
		 * A null array counts as empty. Values are only checked against the old array, not against
		 * each other: [1,2] plus (2,3) gives [1,2,3], and [1] plus (3,3) gives [1,3,3].
		 */
		@JvmStatic
		fun appendDistinct(a: IntArray?, vararg newValues: Int): IntArray {
			val r = a ?: IntArray(0)
			var offset = r.size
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
			// Trims the unused tail left by skipped duplicates.
			if (offset < result.size) {
				result = result.copyOf(offset)
			}
			return result
		}

		fun deletePresetsDatabase(context: ContextWrapper) {
			val name = "presets_db.sqlite"
			val databasePath = context.getDatabasePath(name)
			try {
				// If deleteDatabase reports nothing deleted, the file is removed directly. Any
				// error is ignored.
				if (!context.deleteDatabase(name)) {
					databasePath.delete()
				}
			} catch (th: Throwable) {
			}
		}

		@JvmStatic
		fun readMeta(type: Class<*>): Meta {
			try {
				// getMeta must be static because it is invoked with a null receiver. Any failure
				// is logged and rethrown unchecked.
				return type.getMethod("getMeta").invoke(null) as Meta
			} catch (e: Exception) {
				Log.e("v", "class " + type.name + " has no getMeta()", e)
				throw RuntimeException(e)
			}
		}

		@JvmStatic
		fun metaOf(tag: MpdTag): Meta {
			return readMeta(tag.tagClass)
		}

		fun buildDatabase(app: MpdStandaloneApp): AppDatabase {
			val databaseBuilder = BaseListener.databaseBuilder(
				app,
				AppDatabase::class.java,
				"mafa.sqlite"
			)
			databaseBuilder.allowMainThread = true
			databaseBuilder.fallback = true
			databaseBuilder.logQueries = true
			databaseBuilder.prepare()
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
