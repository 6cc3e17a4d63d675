package app.observers;

import app.support.EnumSupport;
import kotlin.enums.EnumEntries;
import app.db.server.MpdTag;

public abstract class MpdTagTypes {
    /**
     * Built once, when the class is first loaded, from MpdTag.values().
     */
    public static final EnumEntries entries = EnumSupport.entriesOf(MpdTag.values());
}
