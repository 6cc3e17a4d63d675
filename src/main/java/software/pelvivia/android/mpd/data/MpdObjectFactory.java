/*
 * A list item type whose behaviour is chosen by kind. Kind 3 converts an object through
 * itemClass's constructor that takes the object's class and a ListItemType, passing this factory,
 * and reports "albumartist" as its single sub-item. Kinds 1 and 2 are expandable only while the
 * client disallows radio. Every other case defers to ListItemType.
 */
package software.pelvivia.android.mpd.data;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import widget.WidgetHelpers;

public class MpdObjectFactory extends ListItemType {

    public final int kind;

    public MpdObjectFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public MpdObject convert(Object object) {
        switch (kind) {
            case 3:
                Constructor con = null;
                Object result = null;
                try {
                    // getConstructor needs the exact runtime class, so a constructor declared for
                    // a supertype is not found. That failure, or one thrown inside the
                    // constructor, is logged and returns null.
                    con = itemClass.getConstructor(object.getClass(), ListItemType.class);
                    result = con.newInstance(object, this);
                    return (MpdObject) result;
                } catch (Exception e) {
                    int defaultCount = TagTracks.DEFAULT_COUNT;
                    object.getClass();
                    itemClass.getSimpleName();
                    Log.w("MpdObjectFactory", "Cannot create " + itemClass.getSimpleName()
                            + " from " + object.getClass().getName(), e);
                    return null;
                }
            default:
                return super.convert(object);
        }
    }

    @Override
    public boolean isExpandable() {
        switch (kind) {
            case 1:
                boolean z = WidgetHelpers.getClient().isRadioAllowed();
                return !z;
            case 2:
                boolean z2 = WidgetHelpers.getClient().isRadioAllowed();
                return !z2;
            default:
                return super.isExpandable();
        }
    }

    @Override
    public List getSubItems() {
        switch (kind) {
            case 3:
                ArrayList arrayList = new ArrayList<>();
                arrayList.add("albumartist");
                return arrayList;
            default:
                return super.getSubItems();
        }
    }
}
