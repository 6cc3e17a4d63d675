/*
 * List of record labels whose type applies tag-list defaults first, then the record-label
 * settings, which also set this list class.
 */
package software.pelvivia.android.mpd.data;

public class RecordLabels extends MpdTagList {
    public static final StringConverter meta = new StringConverter();

    static {
        MpdTagList.initTagListMeta(meta);
        RecordLabel.configureMeta(meta);
    }

    public RecordLabels() {
        super(meta);
    }

    public static ListItemType getMeta() {
        return meta;
    }
}
