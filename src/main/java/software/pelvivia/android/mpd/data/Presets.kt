/*
 * A list object holding the presets of one server. load starts a partition load through the shared
 * server list, passing a ServerDataLoader and two PresetsLoadCallback instances. setLoadState
 * empties the held objects when the state becomes Invalid. The companion meta ties Preset items to
 * this list and supplies its titles, icon, plural and menus.
 */
package software.pelvivia.android.mpd.data

import actions.ActionContext
import actions.ActionMenu
import actions.PresetsActionMenu
import androidx.annotation.Keep
import app.ui2.TagRecyclerFragment
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.MpdName
import app.db.server.MpdTag
import software.pelvivia.android.mpd.server.ServerDataLoader

class Presets : MpdListObject {
    override fun getActionSet(actionContext: ActionContext): ActionMenu {
        return PresetsActionMenu(this, actionContext)
    }

    /**
     * Does nothing while a load is in flight or when there is no server. loadState is set to
     * Pending before the call, so a second load during that time returns early. The two callbacks
     * differ only by index, 0 and 1.
     */
    override fun load() {
        if (!loadState.isInFlight()) {
            val mpdServer = server
            if (mpdServer != null) {
                loadState = LoadState.Pending
                val serverList = MpdStandaloneApp.serverList
                val serverDataId = mpdServer.serverInfo.id
                serverList.loadPartitions(ServerDataLoader(1, serverDataId, serverList), PresetsLoadCallback(this, 0), PresetsLoadCallback(this, 1))
            }
        }
    }

    /**
     * Only Invalid drops the held objects, and it does so before super stores the new state. All
     * other states keep them.
     */
    override fun setLoadState(loadState: LoadState) {
        if (loadState === LoadState.Invalid) {
            mMpdObjects.clear()
        }
        super.setLoadState(loadState)
    }

    /**
     * Names the list from meta.titleRes, the title_presets string.
     */
    @Keep
    constructor() : this(MpdName(meta.titleRes))

    @Keep
    constructor(name: MpdName) : super(name, meta)

    companion object {
        @JvmField
        val meta: MpdObjectFactory = MpdObjectFactory(0).apply {
            itemClass = Preset::class.java
            listClass = Presets::class.java
            serverType = MpdTag.preset
            mpdType = MpdTag.preset
            defaultClass = TagRecyclerFragment::class.java
            actionClass = null
            titleRes = R.string.title_presets
            listTitleRes = R.string.title_presets
            emptyRes = R.string.title_presets
            iconRes = R.drawable.ic_auto_awesome_24
            countPluralRes = R.plurals.number_of_items
            actionModeTitleRes = R.string.title_select_presets
            actionModeMenus = intArrayOf(R.menu.action_mode_delete_menu, R.menu.action_mode_selection_menu)

            addOptionMenus(R.menu.create_new_instance)
            addOptionMenus(R.menu.enter_action_mode_to_edit)

            addOptionMenus(R.menu.list_filter)
        }

        @JvmStatic
        fun getMeta(): ListItemType = meta
    }
}
