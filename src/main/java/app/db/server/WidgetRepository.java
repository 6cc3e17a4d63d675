/*
 * Holds the Room adapters that write WidgetData rows to the widget table, plus the enum-to-text
 * mappings they share. The insert adapter ignores duplicates, the update adapter aborts on
 * conflicts and the delete adapter matches on widget_id alone. The upsert adapter combines a plain
 * insert with a plain update. WidgetWriteTask calls these adapters with a connection.
 */
package app.db.server;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;
import kotlin.NoWhenBranchMatchedException;
import software.pelvivia.android.mpd.db.WidgetData;

import app.widget.PlayerLayout;
import app.widget.WidgetTheme;

public final class WidgetRepository {
    public final RoomDatabase __db;
    public final EntityDeleteOrUpdateAdapter __deletionAdapterOfWidgetData;
    public final WidgetInsertAdapter __insertAdapterOfWidgetData;
    public final WidgetUpdateAdapter __updateAdapterOfWidgetData;
    public final EntityUpsertAdapter __upsertAdapterOfWidgetData;

    public WidgetRepository(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfWidgetData = new WidgetInsertAdapter(this, 0);
        this.__deletionAdapterOfWidgetData = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `widget` WHERE `widget_id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object o) {
                // Only the key is bound, so the entity's other fields have no effect on which row
                // is deleted.
                statement.bindLong(1, ((WidgetData) o).getWidgetId());
            }
        };
        this.__updateAdapterOfWidgetData = new WidgetUpdateAdapter(this, 0);
        // The upsert pair uses the kind 1 adapters: when the plain INSERT hits a conflict, the
        // plain UPDATE runs instead.
        this.__upsertAdapterOfWidgetData = new EntityUpsertAdapter(new WidgetInsertAdapter(this, 1), new WidgetUpdateAdapter(this, 1));
    }

    public static final String themeName(WidgetRepository widgetRepository, WidgetTheme widgetTheme) {
        // Ordinal 0 maps to Light and 1 to Dark. Any other ordinal throws
        // NoWhenBranchMatchedException, so a new theme needs a case here.
        switch (widgetTheme.ordinal()) {
            case 0:
                return "Light";
            case 1:
                return "Dark";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final String widgetTypeName(WidgetRepository widgetRepository, PlayerLayout playerLayout) {
        // Ordinal 0 maps to OneRowPlayer and 1 to TwoRowPlayer; any other ordinal throws.
        int ordinal = playerLayout.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            return "TwoRowPlayer";
        }
        return "OneRowPlayer";
    }
}
