package app.db.server;

import app.widget.PlayerLayout;
import app.widget.WidgetTheme;

public final class WidgetRepository {
    public final i4.v_2 __db;
    public final l5.x_2 __deletionAdapterOfWidgetData;
    public final WidgetInsertAdapter __insertAdapterOfWidgetData;
    public final WidgetUpdateAdapter __updateAdapterOfWidgetData;
    public final i4.a_2 __upsertAdapterOfWidgetData;

    public WidgetRepository(i4.v_2 database) {
        this.__db = database;
        this.__insertAdapterOfWidgetData = new WidgetInsertAdapter(this, 0);
        this.__deletionAdapterOfWidgetData = new l5.x_2(5);
        this.__updateAdapterOfWidgetData = new WidgetUpdateAdapter(this, 0);
        // The upsert pairs the plain INSERT and UPDATE adapters, so a conflict throws and falls
        // back to an update. The standalone insert adapter ignores conflicts instead.
        this.__upsertAdapterOfWidgetData = new i4.a_2(1, new WidgetInsertAdapter(this, 1), new WidgetUpdateAdapter(this, 1));
    }

    /**
     * Stored names follow enum order: ordinal 0 is "Light" and 1 is "Dark". Reordering the enum
     * changes what is written, and any further value throws.
     */
    public static final String themeName(WidgetRepository widgetRepository, WidgetTheme widgetTheme) {
        switch (widgetTheme.ordinal()) {
            case 0:
                return "Light";
            case 1:
                return "Dark";
            default:
                throw new androidx.fragment.app.i0_2(0);
        }
    }

    /**
     * Same rule: ordinal 0 is "OneRowPlayer" and 1 is "TwoRowPlayer". Any other value throws.
     */
    public static final String widgetTypeName(WidgetRepository widgetRepository, PlayerLayout playerLayout) {
        int ordinal = playerLayout.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new androidx.fragment.app.i0_2(0);
            }
            return "TwoRowPlayer";
        }
        return "OneRowPlayer";
    }
}
