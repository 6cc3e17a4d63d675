package app.db.server;

import app.widget.PlayerLayout;
import software.pelvivia.android.mpd.db.WidgetData;

/**
 * Binds a widget row for insertion. Kind 0 uses INSERT OR IGNORE, so an existing widget_id is
 * skipped silently. Kind 1 uses plain INSERT, which throws on a duplicate; the upsert relies on
 * that.
 */
public final class WidgetInsertAdapter extends ra.f_2 {
    public final int kind3;
    public final WidgetRepository repository;

    public WidgetInsertAdapter(WidgetRepository widgetRepository, int kind) {
        super(10);
        this.kind3 = kind;
        this.repository = widgetRepository;
    }

    @Override
    public final void h(p4.c_2 statement, Object o) {
        switch (this.kind3) {
            case 0:
                {
                    WidgetData entity = (WidgetData) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "statement");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entity, "entity");
                    // Parameter order must match the column list in v().
                    statement.d(1, entity.getWidgetId());
                    Long serverId = entity.getServerId();
                    // server_id is nullable and set to NULL when its server is deleted, so a
                    // missing id is bound as NULL.
                    if (serverId == null) {
                        statement.b(2);
                    } else {
                        statement.d(2, serverId.longValue());
                    }
                    PlayerLayout widgetType = entity.getWidgetType();
                    WidgetRepository widgetRepository = this.repository;
                    statement.v(3, WidgetRepository.widgetTypeName(widgetRepository, widgetType));
                    statement.v(4, WidgetRepository.themeName(widgetRepository, entity.getWidgetTheme()));
                    break;
                }
            // Binds exactly as case 0; only the SQL differs.
            default:
                {
                    WidgetData entity = (WidgetData) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "statement");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entity, "entity");
                    statement.d(1, entity.getWidgetId());
                    Long serverId2 = entity.getServerId();
                    if (serverId2 == null) {
                        statement.b(2);
                    } else {
                        statement.d(2, serverId2.longValue());
                    }
                    PlayerLayout widgetType2 = entity.getWidgetType();
                    WidgetRepository widgetRepository2 = this.repository;
                    statement.v(3, WidgetRepository.widgetTypeName(widgetRepository2, widgetType2));
                    statement.v(4, WidgetRepository.themeName(widgetRepository2, entity.getWidgetTheme()));
                    break;
                }
        }
    }

    @Override
    public final String v() {
        switch (this.kind3) {
            case 0:
                return "INSERT OR IGNORE INTO `widget` (`widget_id`,`server_id`,`type`,`theme`) VALUES (?,?,?,?)";
            default:
                return "INSERT INTO `widget` (`widget_id`,`server_id`,`type`,`theme`) VALUES (?,?,?,?)";
        }
    }
}
