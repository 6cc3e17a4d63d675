/*
 * A mutable record for one radio station, used as the model for radio_station rows and passed
 * between components as a Parcelable. The parcel constructor must read the fields in exactly the
 * order writeToParcel writes them, and StationInfoCreator rebuilds instances through that
 * constructor. The copy and parcel constructors send tags and provider through setTags and
 * setProvider, so their tags are trimmed and non-blank and the provider is normalised. equals and
 * hashCode take every field into account, including dbId.
 */
package app.radio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.core.os.ParcelCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserProvider;

public final class StationInfo implements Parcelable {
    /**
     * Android looks up the static CREATOR field by name when rebuilding instances from a parcel.
     */
    public static final StationInfoCreator CREATOR = new StationInfoCreator();
    /**
     * Row id in radio_station; it stays 0 until set, and the details fragment matches updates and
     * removals on it.
     */
    public long dbId;
    public String name;
    public Uri streamUri;
    public Uri homepageUri;
    public Uri imageUri;
    public String countryName;
    public String countryCode;
    public String language;
    /**
     * The list is final and never null: setTags clears and refills it in place, so a copy gets its
     * own list with the same elements.
     */
    public final ArrayList<String> tags = new ArrayList<>();
    public String provider;
    public String providerId;

    public StationInfo() {
    }

    public StationInfo(Parcel parcel) {
        dbId = parcel.readLong();
        name = parcel.readString();
        // A null URI written with writeParcelable reads back as null.
        streamUri = ParcelCompat.readParcelable(parcel, Uri.class.getClassLoader(), Uri.class);
        homepageUri = ParcelCompat.readParcelable(parcel, Uri.class.getClassLoader(), Uri.class);
        imageUri = ParcelCompat.readParcelable(parcel, Uri.class.getClassLoader(), Uri.class);
        countryName = parcel.readString();
        countryCode = parcel.readString();
        language = parcel.readString();
        // createStringArrayList mirrors writeStringList; a null result leaves tags empty.
        setTags(parcel.createStringArrayList());
        setProvider(parcel.readString());
        providerId = parcel.readString();
    }

    public StationInfo(StationInfo stationInfo) {
        // Uri is immutable, so the copy can share the URI references, while the tags are copied
        // into this instance's own list.
        copyFrom(stationInfo);
    }

    public final void copyFrom(StationInfo stationInfo) {
        dbId = stationInfo.dbId;
        name = stationInfo.name;
        streamUri = stationInfo.streamUri;
        homepageUri = stationInfo.homepageUri;
        imageUri = stationInfo.imageUri;
        countryName = stationInfo.countryName;
        countryCode = stationInfo.countryCode;
        language = stationInfo.language;
        setTags(stationInfo.tags);
        setProvider(stationInfo.provider);
        providerId = stationInfo.providerId;
    }

    public final void setStreamUri(String str) {
        Uri uri = null;
        // Null or empty text gives a null URI rather than an empty Uri.
        if (!TextUtils.isEmpty(str)) {
            uri = Uri.parse(str);
        }
        streamUri = uri;
    }

    public final void setTags(List<String> list) {
        tags.clear();
        if (list != null) {
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String next = it.next();
                // Each tag is trimmed and kept only if non-blank, so [" jazz ", "", " "] becomes
                // [jazz].
                String obj = StringsKt.trim((CharSequence) next).toString();
                if (!StringsKt.isBlank(obj)) {
                    this.tags.add(obj);
                }
            }
        }
    }

    public final void setProvider(String str) {
        // This stored provider name is replaced by RadioBrowserProvider's canonical name
        provider = Intrinsics.areEqual(str, "f.a.a.a.a.a.a.l") ? RadioBrowserProvider.class.getCanonicalName() : str;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes instead of using instanceof makes equality hold only between
        // StationInfo instances.
        if (obj == null || !StationInfo.class.equals(obj.getClass())) {
            return false;
        }
        StationInfo stationInfo = (StationInfo) obj;
        if (dbId != stationInfo.dbId) {
            return false;
        }
        if (!Intrinsics.areEqual(name, stationInfo.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(streamUri, stationInfo.streamUri)) {
            return false;
        }
        if (!Intrinsics.areEqual(homepageUri, stationInfo.homepageUri)) {
            return false;
        }
        if (!Intrinsics.areEqual(imageUri, stationInfo.imageUri)) {
            return false;
        }
        if (!Intrinsics.areEqual(countryName, stationInfo.countryName)) {
            return false;
        }
        if (!Intrinsics.areEqual(countryCode, stationInfo.countryCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(language, stationInfo.language)) {
            return false;
        }
        // Tag lists compare element by element in order, so the same tags in a different order are
        // unequal.
        if (!Intrinsics.areEqual(tags, stationInfo.tags)) {
            return false;
        }
        if (!Intrinsics.areEqual(provider, stationInfo.provider)) {
            return false;
        }
        return Intrinsics.areEqual(providerId, stationInfo.providerId);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order equals checks them, multiplying by 31 between steps,
        // so equal objects get equal hashes; the long id is reduced to 32 bits by xoring its two
        // halves.
        long j = dbId;
        int i = ((int) (j ^ (j >>> 32))) * 31;
        String str = name;
        int hashCode = (i + (str != null ? str.hashCode() : 0)) * 31;
        Uri uri = streamUri;
        int hashCode2 = (hashCode + (uri != null ? uri.hashCode() : 0)) * 31;
        Uri uri2 = homepageUri;
        int hashCode3 = (hashCode2 + (uri2 != null ? uri2.hashCode() : 0)) * 31;
        Uri uri3 = imageUri;
        int hashCode4 = (hashCode3 + (uri3 != null ? uri3.hashCode() : 0)) * 31;
        String str2 = countryName;
        int hashCode5 = (hashCode4 + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = countryCode;
        int hashCode6 = (hashCode5 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = language;
        int hashCode7 = (hashCode6 + (str4 != null ? str4.hashCode() : 0)) * 31;
        List<String> list = tags;
        int hashCode8 = (hashCode7 + (list != null ? list.hashCode() : 0)) * 31;
        String str5 = provider;
        int hashCode9 = (hashCode8 + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = providerId;
        return hashCode9 + (str6 != null ? str6.hashCode() : 0);
    }

    public String toString() {
        long j = dbId;
        String str = name;
        Uri uri = streamUri;
        Uri uri2 = homepageUri;
        Uri uri3 = imageUri;
        String str2 = countryName;
        String str3 = countryCode;
        String str4 = language;
        List<String> list = tags;
        String str5 = provider;
        String str6 = providerId;
        return "RadioStationInfo{mDbId=" + j + ", mName='" + str + "', mStreamUri=" + uri + ", mHomepageUri=" + uri2 + ", mImageUri=" + uri3 + ", mCountryName='" + str2 + "', mCountryCode='" + str3 + "', mLanguage='" + str4 + "', mTags=" + list + ", mProvider='" + str5 + "', mProviderId='" + str6 + "'}";
    }

    @Override
    public int describeContents() {
        // Nothing written contains file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order fixes the read order in StationInfo(Parcel); changing one without the
        // other shifts every later field.
        parcel.writeLong(dbId);
        parcel.writeString(name);
        parcel.writeParcelable(streamUri, i);
        parcel.writeParcelable(homepageUri, i);
        parcel.writeParcelable(imageUri, i);
        parcel.writeString(countryName);
        parcel.writeString(countryCode);
        parcel.writeString(language);
        parcel.writeStringList(tags);
        parcel.writeString(provider);
        parcel.writeString(providerId);
    }
}
