/*
 * Exposes all MpdTag constants, in declaration order, as a shared EnumEntries list.
 */
package app.ui;

import app.db.server.MpdTag;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class MetaEntries {

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(MpdTag.values());

}
