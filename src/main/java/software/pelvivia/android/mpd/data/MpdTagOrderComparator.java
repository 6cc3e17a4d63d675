package software.pelvivia.android.mpd.data;

import app.db.server.MpdTag;

import java.util.Comparator;
import java.util.List;

public final class MpdTagOrderComparator implements Comparator<MpdObject> {
    public final List<MpdTag> mpdTagsOrder;
    public final Comparator<MpdObject> fallback;

    public MpdTagOrderComparator(List<MpdTag> mMpdTagsOrder,
                                 Comparator<MpdObject> fallback) {
        this.mpdTagsOrder = mMpdTagsOrder;
        this.fallback = fallback;
    }

    /**
     * Sorts the items in the following way, according to its MPD tags, falling back to the
     * comparator provided in the constructor call:
     * 1. Objects which have no matching MPD tag names in mpdTagsOrder. In case both objects don't
     * match, the fallback comparator is used.
     * 2. Objects which have matching names in mpdTagsOrder will be sorted by the index in that list,
     * from lowest to highest.
     */
    @Override
    public int compare(MpdObject o1, MpdObject o2) {
        int ret;
        // Null objects sort before non-null ones, and two nulls are equal.
        if (o1 == null && o2 == null) {
            ret = 0;
        } else if (o1 == null) {
            ret = -1;
        } else if (o2 == null) {
            ret = 1;
        } else {
            MpdTag thisMeta = o1.getMpdMeta();
            MpdTag thatMeta = o2.getMpdMeta();
            // indexOf gives -1 for unlisted tags, so unlisted objects sort before every listed
            // one.
            int orderIdx1 = mpdTagsOrder.indexOf(thisMeta);
            int orderIdx2 = mpdTagsOrder.indexOf(thatMeta);
            // A track whose tag is not listed takes the position of file, if file is listed.
            if (thisMeta == MpdTag.track && orderIdx1 == -1) {
                orderIdx1 = mpdTagsOrder.indexOf(MpdTag.file);
            }

            if (thatMeta == MpdTag.track && orderIdx2 == -1) {
                orderIdx2 = mpdTagsOrder.indexOf(MpdTag.file);
            }

            ret = Integer.compare(orderIdx1, orderIdx2);

            // The fallback only breaks ties. Without a fallback, tied objects compare as equal.
            if (ret == 0 && fallback != null) {
                ret = fallback.compare(o1, o2);
            }
        }

        return ret;
    }
}
