/*
 * Binds a WidgetData entity to an UPDATE of the widget row with the same widget_id, for Room's
 * update machinery, which prepares createQuery once and calls bind for each entity. Kind 0 uses
 * UPDATE OR ABORT. Other kinds use a plain UPDATE, which serves as the update half of
 * WidgetRepository's upsert. Every column is rewritten, with type and theme stored as text names.
 */
package app.db.server;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import app.widget.PlayerLayout;
import software.pelvivia.android.mpd.db.WidgetData;

public final class WidgetUpdateAdapter extends EntityDeleteOrUpdateAdapter {
    public final int kind;
    public final WidgetRepository repository;

    public WidgetUpdateAdapter(WidgetRepository widgetRepository, int kind) {
        this.kind = kind;
        this.repository = widgetRepository;
    }

    @Override
    protected final void bind(SQLiteStatement statement, Object o) {
        switch (this.kind) {
            case 0:
                {
                    WidgetData entity = (WidgetData) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "statement");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entity, "entity");
                    // Placeholders 1 to 4 set the column values and placeholder 5 is the WHERE
                    // key. Both come from getWidgetId, so the id itself never changes: widget 42
                    // updates the row where widget_id is 42 and sets it back to 42.
                    statement.bindLong(1, entity.getWidgetId());
                    Long serverId = entity.getServerId();
                    // A null server id clears the link by binding NULL.
                    if (serverId == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindLong(2, serverId.longValue());
                    }
                    PlayerLayout widgetType = entity.getWidgetType();
                    WidgetRepository widgetRepository = this.repository;
                    // The text names are the same ones the insert adapter writes, so stored values
                    // match however a row was written.
                    statement.bindText(3, WidgetRepository.widgetTypeName(widgetRepository, widgetType));
                    statement.bindText(4, WidgetRepository.themeName(widgetRepository, entity.getWidgetTheme()));
                    statement.bindLong(5, entity.getWidgetId());
                    break;
                }
            default:
                {
                    // Binding is the same as in case 0; only the conflict clause in the SQL
                    // differs.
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
                    statement.bindLong(5, entity.getWidgetId());
                    break;
                }
        }
    }

    @Override
    protected final String createQuery() {
        switch (this.kind) {
            case 0:
                // On a constraint failure, OR ABORT undoes only this statement and throws, which
                // is also SQLite's default conflict behavior.
                return "UPDATE OR ABORT `widget` SET `widget_id` = ?,`server_id` = ?,`type` = ?,`theme` = ? WHERE `widget_id` = ?";
            default:
                return "UPDATE `widget` SET `widget_id` = ?,`server_id` = ?,`type` = ?,`theme` = ? WHERE `widget_id` = ?";
        }
    }
}
