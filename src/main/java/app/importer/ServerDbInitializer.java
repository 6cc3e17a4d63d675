package app.importer;

import app.reflect.ClassLogger;

public final class ServerDbInitializer {
    static {
        // Runs once at class initialization; the returned name is discarded.
        ClassLogger.factory.forClass(ServerDbInitializer.class).getName();
    }
}
