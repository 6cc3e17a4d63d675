package app.image.state;

import android.content.res.Resources;

import software.pelvivia.android.mpd.data.RadioStation;

/**
 * The image of a radio station queue item: the station's logo.
 */
public final class RadioStationImageProvider implements ImageProvider {
    public final RadioStation station;
    public final Resources resources;

    public RadioStationImageProvider(final RadioStation station, final Resources resources) {
        this.station = station;
        this.resources = resources;
    }
}
