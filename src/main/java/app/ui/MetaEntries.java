package app.ui;

import app.db.server.MpdTag;

public abstract class MetaEntries {

    /**
     * Computed once at class load from every MpdTag value in declaration order.
     */
    public static final o7.b_2 entries = k0.f_2.z(MpdTag.values());

}
