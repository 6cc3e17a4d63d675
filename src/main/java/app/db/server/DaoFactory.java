package app.db.server;

import software.pelvivia.android.mpd.db.AppDatabase_Impl;

/**
 * Builds a new data-access object for the given database on every call. factoryId 0 to 5 select
 * the listed types, and any other value gives FlagDao.
 */
public final class DaoFactory implements kotlin.jvm.functions.Function0 {
    public final int factoryId;
    public final AppDatabase_Impl database;

    public DaoFactory(AppDatabase_Impl database, int factoryId) {
        this.factoryId = factoryId;
        this.database = database;
    }

    @Override
    public final Object invoke() {
        AppDatabase_Impl appDatabase = this.database;
        switch (this.factoryId) {
            case 0:
                {
                    int token = AppDatabase_Impl.initToken;
                    return new ServerRepository(appDatabase);
                }
            case 1:
                {
                    int token = AppDatabase_Impl.initToken;
                    return new PlaylistDao(appDatabase);
                }
            case 2:
                {
                    int token = AppDatabase_Impl.initToken;
                    return new DaoHolder(appDatabase);
                }
            case 3:
                {
                    int token = AppDatabase_Impl.initToken;
                    return new WidgetRepository(appDatabase);
                }
            case 4:
                {
                    int token = AppDatabase_Impl.initToken;
                    return new PresetDao(appDatabase);
                }
            case 5:
                {
                    int token = AppDatabase_Impl.initToken;
                    return new FavoritesRepository(appDatabase);
                }
            default:
                {
                    int token = AppDatabase_Impl.initToken;
                    return new FlagDao(appDatabase);
                }
        }
    }
}
