/*
 * Lists tracks updated on the server after the since value, using its own type descriptor whose
 * items are Track. No load command exists until since is set, or while there is no server. The
 * find command is then given hard cancellation before the parent prepares it.
 */
package software.pelvivia.android.mpd.data;

import androidx.annotation.Keep;
import app.ui2.RecentlyUpdatedFragment;
import app.db.server.MpdTag;
import app.observers.RecentlyUpdatedDateMenu;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;
import software.pelvivia.android.mpd.server.MpdServer;

public final class RecentlyUpdated extends MpdListObject {
    /**
     * Start of the time window; 0 means no time has been chosen yet and blocks loading.
     */
    public long since = 0;

    public static final ListItemType meta;

    static {
        meta = new ListItemType();
        meta.serverType = MpdTag.any;
        meta.mpdType = MpdTag.recently_updated;
        meta.itemClass = Track.class;
        meta.listClass = RecentlyUpdated.class;
        meta.listTitleRes = R.string.title_recently_updated;
        meta.addOptionMenus(R.menu.fragment_recently_updated);
        meta.actionClass = null;
        meta.titleRes = R.string.title_recently_updated;
        meta.emptyRes = R.string.title_recently_updated;
        meta.iconRes = R.drawable.ic_history_black_24dp;
        meta.countPluralRes = R.plurals.number_of_items;
        setScreenClasses();
    }

    // The screen classes: the fragment that lists the tracks and the date menu of its action bar.
    private static void setScreenClasses() {
        meta.defaultClass = RecentlyUpdatedFragment.class;
        meta.pickerClass = RecentlyUpdatedDateMenu.class;
    }

    @Keep
    public RecentlyUpdated() {
        super(new MpdName(getMeta().listTitleRes), getMeta());
    }

    public static ListItemType getMeta() {
        return meta;
    }

    @Override
    public final void onEffectiveTagTypesChanged() {
    }

    @Override
    public final Command getLoadCommand() {
        if (since == 0)
            return null;

        final MpdServer server = getServer();
        if (server == null)
            return null;

        // Asks for at most 1000 results, using the server's tag types.
        return new Command.FindRecent(since, 1000, server.tagTypes);
    }

    @Override
    public final Command prepareLoadCommand(Command command) {
        if (command != null)
            command.setCancellationMode(Command.CancellationMode.HARD);

        return super.prepareLoadCommand(command);
    }
}
