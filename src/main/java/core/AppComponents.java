package core;

/**
 * The app-wide components the protocol layer reads. config.prefKey is the key, in a server's own
 * preferences, under which the partition last used on that server is stored.
 */
public final class AppComponents {
    private static final AppComponents INSTANCE = new AppComponents();

    public final Config config = new Config();

    public static AppComponents get() {
        return INSTANCE;
    }

    public static final class Config {
        public final String prefKey = "ui_partition_name";
    }
}
