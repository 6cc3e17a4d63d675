/*
 * A flag row; time defaults to the moment of creation in milliseconds, and getDbId turns a null
 * uid into 0.
 */
package software.pelvivia.android.mpd.db

import androidx.annotation.Keep

@Keep
data class FlagData(
    val uid: Long? = null,
    val flag: String,
    val time: Long = System.currentTimeMillis(),
    val value: String?,
    val reason: String? = null,
    val v_code: Int,
    val r_code: Int? = null,
) {
    fun getDbId(): Long {
        return uid ?: 0L
    }

}
