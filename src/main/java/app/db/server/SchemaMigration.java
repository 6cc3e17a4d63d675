/*
 * Applies one of three Room schema upgrades, chosen by a case number passed with the start and end
 * versions. The upgrades add a column to server, rebuild the preset and widget tables with
 * snake_case columns and foreign keys, and rename the widget index. Room calls migrate with the
 * database when it upgrades across those versions.
 */
package app.db.server;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SchemaMigration extends Migration {
    /**
     * Picks the branch in migrate: 0 and 1 have their own cases, and any other value runs the
     * index rename.
     */
    public final int version;

    public SchemaMigration(int startVersion, int endVersion, int version) {
        super(startVersion, endVersion);
        this.version = version;
    }

    @Override
    public final void migrate(SupportSQLiteDatabase db) {
        switch (this.version) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(db, "db");
                // The new column is nullable TEXT with no default, so existing server rows read
                // NULL.
                db.execSQL("ALTER TABLE [server] ADD COLUMN [last_mpd_ver] TEXT");
                break;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(db, "db");
                db.execSQL("DROP INDEX IF EXISTS [idx_serverId_name_param]");
                // Each table is rebuilt by renaming it, creating the new shape, copying the rows
                // and dropping the old table. This lets the copy map old column names such as
                // serverId to server_id and adds the foreign key.
                db.execSQL("ALTER TABLE [preset] RENAME TO [preset_16]");
                db.execSQL("CREATE TABLE IF NOT EXISTS `preset` (\n `uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n `server_id` INTEGER NOT NULL, \n `name` TEXT NOT NULL,\n `param` TEXT NOT NULL,\n FOREIGN KEY(`server_id`) REFERENCES `server`(`uid`)\n ON UPDATE NO ACTION \n ON DELETE CASCADE )");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_server_id_name_param` ON `preset` (`server_id`, `name`, `param`)");
                // Copying uid keeps the existing primary keys, so rows that refer to a preset by
                // uid stay valid.
                db.execSQL("INSERT INTO [preset] ([uid],[server_id],[name],[param]) SELECT [uid],[serverId],[name],[param] FROM [preset_16]");
                db.execSQL("DROP TABLE [preset_16]");
                db.execSQL("DROP INDEX IF EXISTS [index_widget_serverId]");
                db.execSQL("ALTER TABLE [widget] RENAME TO [widget_16]");
                db.execSQL("CREATE TABLE IF NOT EXISTS `widget` (\n `widget_id` INTEGER NOT NULL,\n `server_id` INTEGER,\n `type` TEXT NOT NULL,\n `theme` TEXT NOT NULL,\n PRIMARY KEY(`widget_id`),\n FOREIGN KEY(`server_id`) REFERENCES `server`(`uid`)\n ON UPDATE NO ACTION\n ON DELETE SET NULL )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_widget_server_id` ON `widget` (`server_id`)");
                db.execSQL("INSERT INTO [widget] ([widget_id],[server_id],[type],[theme]) SELECT [widgetId],[serverId],[widgetType],[widgetTheme] FROM [widget_16]");
                db.execSQL("DROP TABLE [widget_16]");
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(db, "db");
                // Expects index_widget_server_id, created by case 1, to exist, because DROP INDEX
                // without IF EXISTS fails otherwise.
                db.execSQL("DROP INDEX [index_widget_server_id]");
                db.execSQL("CREATE INDEX IF NOT EXISTS `idx_widget_server_id` ON `widget` (`server_id`)");
                break;
        }
    }
}
