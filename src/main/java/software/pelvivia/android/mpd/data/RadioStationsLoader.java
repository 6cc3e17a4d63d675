/*
 * A database loader for the RadioStations list. It records the client's search scope as revision
 * when created and provides a results list.
 */
package software.pelvivia.android.mpd.data;

import java.util.ArrayList;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;

import widget.WidgetHelpers;

public final class RadioStationsLoader extends MpdObjectLoader {

    public final ArrayList results = new ArrayList<>();
    public final int revision;

    public RadioStationsLoader(RadioStations stations) {
        super(stations);
        MpdStandaloneApp application = MpdStandaloneApp.instance;
        int revision = WidgetHelpers.getClient().getSearchScope();
        this.revision = revision;
    }
}
