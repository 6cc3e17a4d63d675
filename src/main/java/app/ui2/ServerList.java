/*
 * Exposes every MpdTag constant as a Kotlin EnumEntries list, created once at class load.
 */
package app.ui2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import app.db.server.MpdTag;

public abstract class ServerList {
    public static final EnumEntries servers = EnumEntriesKt.enumEntries(MpdTag.values());
}
