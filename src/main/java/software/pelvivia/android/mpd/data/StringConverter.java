/*
 * Converts a String into an MpdObject by wrapping it in an MpdName and calling itemClass's public
 * constructor that takes an MpdName. The constructor is looked up once and cached. Input that is
 * not a String, including null, yields null.
 */
package software.pelvivia.android.mpd.data;

import android.util.Log;

import java.lang.reflect.Constructor;

import software.pelvivia.android.mpd.server.MpdName;

public class StringConverter extends ListItemType {
    public Constructor constructor;

    public StringConverter() {
        super();
    }

    @Override
    public MpdObject convert(Object obj) {
        try {
            if (constructor == null) {
                constructor = itemClass.getConstructor(MpdName.class);
            }
            if (obj instanceof String) {
                final String name = (String) obj;
                return (MpdObject) constructor.newInstance(new MpdName(name));
            }
            return null;
        } catch (Exception e) {
            Log.e("h0", "Conversion failed from " + obj.getClass().getSimpleName()
                    + " to " + itemClass.getSimpleName(), e);
            return null;
        }
    }
}
