/*
 * Builds AnyTag objects from MpdUri values when variant is 0 and otherwise uses MpdObjectFactory,
 * created here with kind 3. If the URI has an inner part, the name comes from that part; if not,
 * it comes from the URI's own name. Either way a new default MpdName is used when none is present.
 * The database id is chosen in the same split, and server id, id and URI are set on the new
 * object.
 */
package software.pelvivia.android.mpd.data;

import app.db.server.MpdUri;
import app.db.server.MpdUris;

import software.pelvivia.android.mpd.server.MpdName;

public final class AnyTagFactory extends MpdObjectFactory {

    public final int variant;

    public AnyTagFactory(int kind) {
        super(3);
        this.variant = kind;
    }

    @Override
    public MpdObject createItem(MpdUri mpdUri) {

        MpdName name1;
        MpdName name;
        switch (variant) {
            case 0:
                long itemId = mpdUri.itemId;

                boolean hasInner = mpdUri.hasInner;
                if (hasInner) {
                    name = mpdUri.innerMpdName;
                    if (name != null) {
                        name1 = name;
                        if (name == null) {
                            name1 = new MpdName();
                        }
                    } else {
                        name1 = new MpdName();
                    }
                } else {
                    if (mpdUri.hasName()) {
                        name = mpdUri.getMpdName();
                    } else {
                        name = new MpdName();
                    }
                    name1 = name;
                }
                // With an inner part the secondary id is used, and -1 becomes 0. Without one, an
                // id that MpdUris.isValidId rejects becomes 0. For example, an inner URI with
                // secondaryId -1 yields dbId 0.
                if (hasInner) {
                    itemId = mpdUri.secondaryId;
                    if (itemId == -1) {
                        itemId = 0;
                    }
                } else if (!MpdUris.isValidId(itemId)) {
                    itemId = 0;
                }

                MpdObject obj = new AnyTag(name1);
                obj.setServerId(mpdUri.serverId);
                obj.setDbId(itemId);
                obj.setMpdUri(mpdUri);
                return obj;
            default:
                return super.createItem(mpdUri);
        }
    }
}
