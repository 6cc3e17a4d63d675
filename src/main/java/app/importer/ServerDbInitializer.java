/*
 * Asks Kotlin reflection for this class's simple name when the class loads.
 */
package app.importer;

import kotlin.jvm.internal.Reflection;

public final class ServerDbInitializer {
    static {
        Reflection.getOrCreateKotlinClass(ServerDbInitializer.class).getSimpleName();
    }
}
