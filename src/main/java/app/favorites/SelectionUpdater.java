/*
 * Three callbacks, chosen by kind, share one ArrayList of ids: kind 0 deletes the favorites whose
 * uids are in the list, kind 1 clears the selection of one home item, and any other kind sets it.
 * Each item whose flag is changed is recorded in the list.
 */
package app.favorites;

import java.util.ArrayList;

import home.HomeItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.db.AppDatabase;

public final class SelectionUpdater implements Function1 {
    public final int kind;
    public final ArrayList set;

    public SelectionUpdater(int kind, ArrayList set) {
        this.kind = kind;
        this.set = set;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        ArrayList list = this.set;
        switch (i) {
            case 0:
                {
                    AppDatabase database = (AppDatabase) obj;
                    Intrinsics.checkNotNullParameter(database, "db");
                    // Returns whatever the DAO's deleteByUids gives back, passing the shared list
                    // as the uids.
                    return database.favoritesRepository().deleteByUids(list);
                }
            case 1:
                {
                    HomeItem item = (HomeItem) obj;
                    Intrinsics.checkNotNullParameter(item, "it");
                    // Items that are not customizable, or are already in the wanted state, are
                    // left alone and not recorded, so an id enters the list only when its flag
                    // flips; for example, a customizable selected item and a non-customizable
                    // selected item add just the first id.
                    if (item.customizable && item.selected) {
                        item.selected = false;
                        list.add(item.itemId);
                    }
                    return unit;
                }
            default:
                {
                    HomeItem item2 = (HomeItem) obj;
                    Intrinsics.checkNotNullParameter(item2, "it");
                    // This mirrors the case above: only customizable items that were unselected
                    // are selected and recorded.
                    if (item2.customizable && !item2.selected) {
                        item2.selected = true;
                        list.add(item2.itemId);
                    }
                    return unit;
                }
        }
    }
}
