package software.pelvivia.android.mpd.data

import android.util.Log
import app.db.server.MpdUri
import java.lang.reflect.InvocationTargetException
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.MpdName

object MpdObjects {
    /**
     * Instantiates an [MpdObject] of the given class. An empty name uses the no-argument
     * constructor, any other name the constructor taking an [MpdName].
     *
     * @param objectClass the class for the new [MpdObject]
     * @param objectName the name passed to the new [MpdObject]
     * @return the newly instantiated [MpdObject]
     *
     * @throws Exception thrown by the constructor lookup or the constructor itself
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    @JvmStatic
    fun createObject(
        objectClass: Class<*>,
        objectName: MpdName): MpdObject {
        return try {
            if (objectName.isEmpty()) {
                val ctor = objectClass.getConstructor()
                // If the class is not an MpdObject, this cast throws ClassCastException, which is
                // logged and rethrown like the others.
                ctor.newInstance() as MpdObject
            } else {
                val ctor = objectClass.getConstructor(MpdName::class.java)
                ctor.newInstance(objectName) as MpdObject
            }
        } catch (e: Exception) {
            Log.e(MpdObject.TAG, "failed to construct mpd object of class: " +
                objectClass.simpleName + ", name: " + objectName, e)
            throw e
        }
    }

    /**
     * Returns null when no server matches the uri's server id.
     */
    @JvmStatic
    fun findObjectByUri(uri: MpdUri): MpdObject? {
        val app = MpdStandaloneApp.instance
        return app.findServerById(uri.serverId)?.getSong(uri)
    }

    /**
     * Unlike findObjectByUri, a missing server is logged and then obtained through requireServer
     * instead of yielding null.
     */
    @JvmStatic
    fun resolveObject(uri: MpdUri): MpdObject {
        val app = MpdStandaloneApp.instance
        var server = app.findServerById(uri.serverId)
        if (server == null) {
            Log.w(MpdObject.TAG, "Server not found in uri = $uri")
            server = app.requireServer(uri.serverId)
        }
        return server.getSong(uri)
    }

    /**
     * SortMode.None gives null, meaning no comparator. With no else branch, a new SortMode value
     * needs its own branch here before this compiles.
     */
    @JvmStatic
    fun getComparator(order: SortMode): Comparator<MpdObject>? {
        return when (order) {
            SortMode.None -> null
            SortMode.Ascending -> MpdObject.sAscendingComparator
            SortMode.Ascending_NoCase -> MpdObject.sAscendingNoCaseComparator
            SortMode.Descending -> MpdObject.sDescendingComparator
            SortMode.Descending_NoCase -> MpdObject.sDescendingNoCaseComparator
        }
    }

    /**
     * Same lookup as findObjectByUri; null when the server is unknown.
     */
    @JvmStatic
    fun lookupObjectByUri(uri: MpdUri): MpdObject? {
        val app = MpdStandaloneApp.instance
        return app.findServerById(uri.serverId)?.getSong(uri)
    }

}
