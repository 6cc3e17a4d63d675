/*
 * A database loader for one MpdObject that also has a mutable StationInfo source field.
 */
package software.pelvivia.android.mpd.data;

import app.radio.StationInfo;

public final class ObjectDataLoader extends MpdObjectLoader {
    public StationInfo source;

    public ObjectDataLoader(MpdObject target) {
        super(target);
    }

}
