/*
 * Builds StationItem objects from two sources: parseStation maps one station JSON object, and the
 * creator methods restore an item from a Parcel. Both paths start from the name given to the
 * StationItem constructor and then set the remaining public fields one at a time. The JSON path
 * turns absent values into empty strings or zero, while the parcel path keeps null for the
 * nullable number and flag fields.
 */
package radio.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class StationCreator implements Parcelable.Creator {
    /**
     * Fields are filled from the JSON keys paired here, not matched by field name. Missing string
     * keys give an empty string and missing numbers give 0. Blank names become
     * "???".
     */
    public static StationItem parseStation(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "json");
        String name = json.optString("name");
        Intrinsics.checkNotNull(name);
        // Names made only of whitespace count as blank too.
        if (kotlin.text.StringsKt.isBlank(name)) {
            name = "???";
        }
        StationItem station = new StationItem(name);
        station.uuid = json.optString("changeuuid");
        station.mirrorId = json.optString("stationuuid");
        station.codec = json.optString("url");
        station.homepage = json.optString("url_resolved");
        station.iconUrl = json.optString("homepage");
        station.streamUrl = json.optString("favicon");
        station.tags = json.optString("tags");
        station.country = json.optString("country");
        station.countryCode = json.optString("countrycode");
        station.language = json.optString("state");
        station.state = json.optString("language");
        // optInt yields 0 for a missing or non-numeric value, so the number fields are never null
        // on this path.
        station.votes = Integer.valueOf(json.optInt("votes"));
        station.codecName = json.optString("lastchangetime");
        station.timezone = json.optString("codec");
        station.clickCount = Integer.valueOf(json.optInt("bitrate"));
        // hls is true only for the exact value 1; 2, -1 or a missing key all give false.
        station.hls = Boolean.valueOf(json.optInt("hls") == 1);
        // The same exact-1 rule decides ssl from lastcheckok.
        station.ssl = Boolean.valueOf(json.optInt("lastcheckok") == 1);
        station.lastCheck = json.optString("lastchecktime");
        station.lastChecked = json.optString("lastlocalchecktime");
        station.geoLat = json.optString("clicktimestamp");
        station.geoLong = Integer.valueOf(json.optInt("clickcount"));
        station.bitrateMax = Integer.valueOf(json.optInt("clicktrend"));
        return station;
    }

    @Override 
    public Object createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Reads are positional: a writer must emit the name, eleven strings, votes, two strings,
        // clickCount, hls, ssl, three strings, geoLong and bitrateMax in exactly this order, or
        // every later field shifts.
        String name = parcel.readString();
        // A null name throws here; the other strings are assigned as read and may be null.
        Intrinsics.checkNotNull(name);
        StationItem station = new StationItem(name);
        station.uuid = parcel.readString();
        station.mirrorId = parcel.readString();
        station.codec = parcel.readString();
        station.homepage = parcel.readString();
        station.iconUrl = parcel.readString();
        station.streamUrl = parcel.readString();
        station.tags = parcel.readString();
        station.country = parcel.readString();
        station.countryCode = parcel.readString();
        station.language = parcel.readString();
        station.state = parcel.readString();
        // readValue returns whatever boxed value was written, null included.
        Object votesValue = parcel.readValue(Integer.TYPE.getClassLoader());
        // The field is reset to null first, so a written null or any non-Integer value leaves it
        // null.
        station.votes = null;
        if ((votesValue instanceof Integer)) {
            station.votes = (Integer) votesValue;
        }
        station.codecName = parcel.readString();
        station.timezone = parcel.readString();
        Object clickCountValue = parcel.readValue(Integer.TYPE.getClassLoader());
        station.clickCount = null;
        if ((clickCountValue instanceof Integer)) {
            station.clickCount = (Integer) clickCountValue;
        }
        // The flags follow the same pattern, which keeps null distinct from false.
        Object hlsValue = parcel.readValue(Boolean.TYPE.getClassLoader());
        station.hls = null;
        if ((hlsValue instanceof Boolean)) {
            station.hls = (Boolean) hlsValue;
        }
        Object sslValue = parcel.readValue(Boolean.TYPE.getClassLoader());
        station.ssl = null;
        if ((sslValue instanceof Boolean)) {
            station.ssl = (Boolean) sslValue;
        }
        station.lastCheck = parcel.readString();
        station.lastChecked = parcel.readString();
        station.geoLat = parcel.readString();
        Object geoLongValue = parcel.readValue(Integer.TYPE.getClassLoader());
        station.geoLong = null;
        if ((geoLongValue instanceof Integer)) {
            station.geoLong = (Integer) geoLongValue;
        }
        Object bitrateMaxValue = parcel.readValue(Integer.TYPE.getClassLoader());
        station.bitrateMax = null;
        if ((bitrateMaxValue instanceof Integer)) {
            station.bitrateMax = (Integer) bitrateMaxValue;
        }
        return station;
    }

    @Override 
    public Object[] newArray(int size) {
        return new StationItem[size];
    }
}
