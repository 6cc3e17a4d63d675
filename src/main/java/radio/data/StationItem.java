package radio.data;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;

import app.radio.StationInfo;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserProvider;

/**
 * A station of the online directory. StationCreator.parseStation says which JSON key fills each
 * field: codec holds the stream url, mirrorId the station uuid, iconUrl the homepage, streamUrl
 * the logo, language the state, state the language, timezone the codec and clickCount the
 * bitrate. StationCreator.createFromParcel reads the fields in the order writeToParcel writes
 * them.
 */
public final class StationItem extends RadioItem {
    public static final StationCreator CREATOR = new StationCreator();
    public String uuid;
    public String mirrorId;
    public String codec;
    public String homepage;
    public String iconUrl;
    public String streamUrl;
    public String tags;
    public String country;
    public String countryCode;
    public String language;
    public String state;
    public Integer votes;
    public String codecName;
    public String timezone;
    public Integer clickCount;
    public Boolean hls;
    public Boolean ssl;
    public String lastCheck;
    public String lastChecked;
    public String geoLat;
    public Integer geoLong;
    public Integer bitrateMax;

    public StationItem(String name) {
        super(name);
    }

    /**
     * The directory's station uuid, which keys the selection.
     */
    public final String getId() {
        return this.mirrorId;
    }

    /**
     * The country as the directory names it; without one, the country of the code in the
     * device language.
     */
    public final String getDisplayName() {
        if (!TextUtils.isEmpty(this.country)) {
            return this.country;
        }
        if (!TextUtils.isEmpty(this.countryCode)) {
            return new Locale("", this.countryCode).getDisplayCountry();
        }
        return this.country;
    }

    /**
     * A local station record for this directory station, with no database id yet.
     */
    public final StationInfo toStation() {
        StationInfo station = new StationInfo();
        station.name = this.name;
        station.setStreamUri(this.codec);
        station.homepageUri = TextUtils.isEmpty(this.iconUrl) ? null : Uri.parse(this.iconUrl);
        station.imageUri = TextUtils.isEmpty(this.streamUrl) ? null : Uri.parse(this.streamUrl);
        station.countryName = this.country;
        station.countryCode = this.countryCode;
        station.language = this.state;
        if (!TextUtils.isEmpty(this.tags)) {
            station.setTags(Arrays.asList(this.tags.split(",")));
        }
        station.setProvider(RadioBrowserProvider.class.getCanonicalName());
        station.providerId = this.mirrorId;
        return station;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.uuid);
        parcel.writeString(this.mirrorId);
        parcel.writeString(this.codec);
        parcel.writeString(this.homepage);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.streamUrl);
        parcel.writeString(this.tags);
        parcel.writeString(this.country);
        parcel.writeString(this.countryCode);
        parcel.writeString(this.language);
        parcel.writeString(this.state);
        parcel.writeValue(this.votes);
        parcel.writeString(this.codecName);
        parcel.writeString(this.timezone);
        parcel.writeValue(this.clickCount);
        parcel.writeValue(this.hls);
        parcel.writeValue(this.ssl);
        parcel.writeString(this.lastCheck);
        parcel.writeString(this.lastChecked);
        parcel.writeString(this.geoLat);
        parcel.writeValue(this.geoLong);
        parcel.writeValue(this.bitrateMax);
    }
}
