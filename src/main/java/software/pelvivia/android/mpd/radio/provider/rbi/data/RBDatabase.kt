/*
 * Declares a Room database whose single abstract accessor returns the FilterSource.
 */
package software.pelvivia.android.mpd.radio.provider.rbi.data

import androidx.room.RoomDatabase
import radio.data.FilterSource

abstract class RBDatabase : RoomDatabase() {

  abstract fun getRadioDao(): FilterSource
}
