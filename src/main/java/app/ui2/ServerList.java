package app.ui2;

import app.util.EnumSupport;
import app.db.server.MpdTag;

public abstract class ServerList {
    /**
     * Built once from MpdTag.values() when the class is initialized.
     */
    public static final o7.b_2 servers = EnumSupport.entriesOf(MpdTag.values());
}
