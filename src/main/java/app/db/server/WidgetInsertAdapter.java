/*
 * Binds a WidgetData entity to an INSERT on the widget table for Room's insert machinery, which
 * prepares createQuery once and calls bind for each entity. Kind 0 gives INSERT OR IGNORE, which
 * silently skips a duplicate widget_id. Any other kind gives a plain INSERT that fails on a
 * duplicate; WidgetRepository pairs that form with an update adapter for upserts. Type and theme
 * enums are stored as text names through WidgetRepository.
 */
package app.db.server;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import app.widget.PlayerLayout;
import software.pelvivia.android.mpd.db.WidgetData;

public final class WidgetInsertAdapter extends EntityInsertAdapter {
    public final int kind3;
    public final WidgetRepository repository;

    public WidgetInsertAdapter(WidgetRepository widgetRepository, int kind) {
        this.kind3 = kind;
        this.repository = widgetRepository;
    }

    @Override
    protected final void bind(SQLiteStatement statement, Object o) {
        switch (this.kind3) {
            case 0:
                {
                    WidgetData entity = (WidgetData) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "statement");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entity, "entity");
                    // Parameter order must match the column list in createQuery().
                    statement.bindLong(1, entity.getWidgetId());
                    Long serverId = entity.getServerId();
                    // A null server id is stored as SQL NULL, which the nullable server_id column
                    // accepts.
                    if (serverId == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindLong(2, serverId.longValue());
                    }
                    PlayerLayout widgetType = entity.getWidgetType();
                    WidgetRepository widgetRepository = this.repository;
                    // Enums are stored as fixed names such as OneRowPlayer or Light, not as
                    // ordinals, and a value with no mapping throws.
                    statement.bindText(3, WidgetRepository.widgetTypeName(widgetRepository, widgetType));
                    statement.bindText(4, WidgetRepository.themeName(widgetRepository, entity.getWidgetTheme()));
                    break;
                }
            default:
                {
                    // Binding is the same as in case 0; only the SQL differs between kinds.
                    WidgetData entity = (WidgetData) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "statement");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entity, "entity");
                    statement.bindLong(1, entity.getWidgetId());
                    Long serverId2 = entity.getServerId();
                    if (serverId2 == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindLong(2, serverId2.longValue());
                    }
                    PlayerLayout widgetType2 = entity.getWidgetType();
                    WidgetRepository widgetRepository2 = this.repository;
                    statement.bindText(3, WidgetRepository.widgetTypeName(widgetRepository2, widgetType2));
                    statement.bindText(4, WidgetRepository.themeName(widgetRepository2, entity.getWidgetTheme()));
                    break;
                }
        }
    }

    @Override
    protected final String createQuery() {
        switch (this.kind3) {
            case 0:
                // OR IGNORE turns a duplicate widget_id into a no-op instead of an error.
                return "INSERT OR IGNORE INTO `widget` (`widget_id`,`server_id`,`type`,`theme`) VALUES (?,?,?,?)";
            default:
                return "INSERT INTO `widget` (`widget_id`,`server_id`,`type`,`theme`) VALUES (?,?,?,?)";
        }
    }
}
