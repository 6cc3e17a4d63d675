/*
 * Exposes every MpdTag constant as a Kotlin EnumEntries list, built once at class initialization.
 */
package app.observers;

import kotlin.enums.EnumEntries;
import app.db.server.MpdTag;

public abstract class MpdTagTypes {
    public static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(MpdTag.values());
}
