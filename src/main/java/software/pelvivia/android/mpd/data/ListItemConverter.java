/*
 * Turns server tag-list items into MpdObject instances by calling itemClass's public (String, Map)
 * constructor with the item's name and properties. Any other input goes to StringConverter's
 * String handling. The reflective constructor is looked up once and cached in listItemConstructor
 * for later items.
 */
package software.pelvivia.android.mpd.data;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Map;

import software.pelvivia.android.mpd.server.Command;

public final class ListItemConverter extends StringConverter {
    public Constructor listItemConstructor;

    public ListItemConverter() {
        super();
    }

    @Override
    public final MpdObject convert(Object obj) {
        if (obj instanceof Command.TagList.ListItem) {
            Command.TagList.ListItem listItem = (Command.TagList.ListItem) obj;
            try {
                if (listItemConstructor == null) {
                    Class[] clsArr = new Class[2];
                    clsArr[0] = String.class;
                    clsArr[1] = Map.class;
                    listItemConstructor = itemClass.getConstructor(clsArr);
                }
                MpdObject result = (MpdObject) listItemConstructor.newInstance(listItem.getName(), listItem.getProperties());
                return result;
            } catch (Exception e) {
                ListItemConverter meta = Albums.META;
                Log.w("ListItemConverter", "Could not convert list item " + listItem.getName(), e);
                return null;
            }
        }
        return super.convert(obj);
    }
}
