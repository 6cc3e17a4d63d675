package app.radio.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.q_2
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import app.favorites.BackgroundJob
import java.util.function.Supplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import radio.data.FilterStore
import radio.data.StationsQuery
import radio.state.ListState
import software.pelvivia.android.mpd.data.LoadState
import software.pelvivia.android.mpd.radio.provider.rbi.data.RBDatabase

/**
 * Holds the station directory's current query for the browser activity and its fragments. The
 * query saved last is loaded from the database when the model is made; status tells whether that
 * load has finished.
 */
class BrowserViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField
    val database: RBDatabase = Room.databaseBuilder(application, RBDatabase::class.java, "radio_browser.db").build()

    @JvmField
    val repository: Supplier<FilterStore> = Supplier { database.getRadioDao() as FilterStore }

    @JvmField
    val query = MutableLiveData<StationsQuery?>()

    @JvmField
    val status = MutableLiveData(ListState(LoadState.Invalid))

    init {
        viewModelScope.launch { loadQuery() }
    }

    /**
     * The current query, or an empty one while none is loaded yet.
     */
    fun currentQuery(): StationsQuery = query.value ?: StationsQuery()

    fun getQuery(): StationsQuery = currentQuery()

    /**
     * Loads the query saved last (or the locale's default query) into query, setting status to
     * Loading and then Loaded; each is set only when it differs from the current status.
     */
    suspend fun loadQuery() {
        val loading = ListState(LoadState.Loading)
        if (status.value != loading) {
            status.value = loading
        }
        val block = BackgroundJob(this, null, 2)
        query.value = withContext(Dispatchers.Default, block as suspend CoroutineScope.() -> Any?) as StationsQuery?
        val loaded = ListState(LoadState.Loaded)
        if (status.value != loaded) {
            status.value = loaded
        }
    }

    /**
     * Saves q to the database; the id it is saved under goes onto the query held now.
     */
    suspend fun runQuery(q: StationsQuery) {
        val block = q_2(this, q, null, 6)
        val id = withContext(Dispatchers.Default, block as suspend CoroutineScope.() -> Any?) as Number
        query.value?.dbId = id.toLong()
    }

    override fun onCleared() {
        database.close()
        super.onCleared()
    }
}
