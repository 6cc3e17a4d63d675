// Code cut from ActionDispatcher.kt (app/favorites): its kinds 2, 4, 5, 7, 10, 11, 12, 14,
// 21 and 23 and the StreamSession constructor (kind 2), which nothing constructs an ActionDispatcher
// for (kind 5 and 23 are library copies: collection toString and KTypeProjection rendering), with the
// imports only they used, as they stood, and the SysctlDaoImpl import (the diagnostics kind reads
// the server DAO, whose table DatabaseQuery(5) queries). Kept out of the build (README).

// ActionDispatcher.kt imports
import androidx.preference.ListPreference
import androidx.work.impl.WorkDatabase
import app.db.server.SysctlDaoImpl
import app.db.server.MpdTag
import app.startup.UpdateFailure
import app.stream.StreamRequest
import app.stream.StreamSession
import app.ui2.NavigationDrawerFragment
import c0.e_2
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import q4.a_2
import software.pelvivia.android.mpd.settings.MpdServerPreferencesActivity
import software.pelvivia.android.mpd.settings.MpdSettingsFragment
import software.pelvivia.android.mpd.update.UpdateManager

// ActionDispatcher constructor (kind 2)

    constructor(session: StreamSession, @Suppress("UNUSED_PARAMETER") request: StreamRequest) : this(2, session)

// ActionDispatcher.invoke, when (kind) cases
            2 -> {
                (target as StreamSession).onResult(null)
                // Kind 2 passes a null result to the session's onResult. It then yields Unit,
                // because each branch of this when must produce a value.
                Unit
            }

            4 -> {
                // Kind 4 stores arg in the holder's h field. If target is not an e_2 or arg is not
                // an a_2, the cast throws ClassCastException.
                val holder = target as e_2
                holder.h = arg as a_2
                Unit
            }

            /**
             * Kind 5 renders one element of a collection's string form. An element that is the
             * collection itself prints as "(this Collection)", so its own toString is not called
             * on itself without end.
             */
            5 ->
                if (arg === target as AbstractCollection<*>) "(this Collection)" else arg.toString()

            7 -> {
                val workId = target as UUID
                val database = arg as WorkDatabase
                val idString = workId.toString()
                // Kind 7 looks up the work status row by the UUID's string form and converts it to
                // WorkInfo. When no row exists, the ?. chain makes the result null.
                database.workSpecDao().getWorkStatusPojoForId(idString)?.toWorkInfo()
            }

            10 -> {
                (target as MpdServerPreferencesActivity).finish()
                Unit
            }

            11 -> {
                val fragment = target as MpdSettingsFragment
                val meta = arg as MpdTag
                // Kind 11 returns the title of the tag's type, read through the fragment from that
                // type's titleRes string resource.
                fragment.getString(meta.type().titleRes)
            }

            12 -> {
                val preference = target as ListPreference
                val value = arg as String
                // Kind 12 maps a stored value to its displayed entry. findIndexOfValue gives the
                // value's position in entryValues: with entryValues [a, b], value "b" gives 1, and
                // entries[1] is returned. A value that is not listed gives -1, and the array
                // access throws.
                preference.entries[preference.findIndexOfValue(value)].toString()
            }

            14 -> {
                val fragment = target as NavigationDrawerFragment
                val updateStatus = arg as UpdateStatus
                updateStatus.toString()
                // Kind 14 redraws only the item at position 0. When the adapter is null, nothing
                // is redrawn.
                fragment.adapter?.notifyItemChanged(0)
                Unit
            }

            21 -> {
                val manager = target as UpdateManager
                val e = arg as Throwable?
                Log.e("a", "Download worker failed to be enqueued", e)
                val holder = manager.statusHolder
                // The failure records the current time, the download file and the error's message.
                // When e or its message is null, the message is an empty string.
                val failure = UpdateFailure(Date(), manager.downloadFile, e?.message ?: "")
                failure.toString()
                Throwable()
                holder.lastFailure = failure
                // Listeners are notified only after lastFailure is assigned, so the change they
                // hear about already holds the new failure.
                manager.notifyChanged()
                Unit
            }

            23 -> {
                val projection = arg as KTypeProjection
                val variance = projection.variance
                val type = projection.type
                // A null variance is a star projection and renders as "*".
                if (variance == null) {
                    "*"
                } else {
                    // A TypeReference is rendered with asString(true), and any other type with
                    // toString.
                    val typeString = (type as? TypeReference)?.asString(true) ?: type.toString()
                    when (variance) {
                        KVariance.INVARIANT -> typeString
                        KVariance.IN -> "in ".plus(typeString)
                        // With OUT variance and type String, the result is "out String".
                        KVariance.OUT -> "out ".plus(typeString)
                    }
                }
            }
