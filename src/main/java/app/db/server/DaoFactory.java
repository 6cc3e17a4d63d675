/*
 * Lazily builds one data-access object per call. The integer chosen at construction selects which
 * class is created over the shared RoomDatabase. Each invoke returns a fresh instance, so a caller
 * that wants a single shared object must cache the result itself.
 */
package app.db.server;

import androidx.room.RoomDatabase;


public final class DaoFactory implements kotlin.jvm.functions.Function0 {
    public final int factoryId;
    public final RoomDatabase database;

    public DaoFactory(RoomDatabase database, int factoryId) {
        this.factoryId = factoryId;
        this.database = database;
    }

    @Override
    public final Object invoke() {
        RoomDatabase appDatabase = this.database;
        // Ids 0 to 5 map to fixed classes. Any other id, negatives included, falls to the default
        // branch and yields a FlagDao, so an unknown id is never rejected.
        switch (this.factoryId) {
            case 0:
                {
                    return new ServerRepository(appDatabase);
                }
            case 1:
                {
                    return new PlaylistDao(appDatabase);
                }
            case 2:
                {
                    return new DaoHolder(appDatabase);
                }
            case 3:
                {
                    return new WidgetRepository(appDatabase);
                }
            case 4:
                {
                    return new PresetDao(appDatabase);
                }
            case 5:
                {
                    return new FavoritesRepository(appDatabase);
                }
            default:
                {
                    return new FlagDao(appDatabase);
                }
        }
    }
}
