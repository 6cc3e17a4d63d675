/*
 * Holds one release description parsed from JSON. Every key is required: getString and getInt
 * throw JSONException when a key is missing or has the wrong type, and a bad time string throws
 * ParseException. The fields are final, and equals, hashCode and toString all cover the same
 * thirteen fields. UpdateChecker writes these same keys with the same time pattern, so a stored
 * record can be parsed back.
 */
package app.startup;

import app.ui.MiscUtilsKt;
import app.config.ConfigUtils;
import app.descriptor.CommonHelpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class VersionInfo {
    public static final int DEFAULT_VALUE = 0;
    public final String appId;
    public final String channel;
    public final Date buildTime;
    public final int downloadSize;
    public final int fileSize;
    public final String fileName;
    public final int minSdk;
    public final String releaseNotes;
    public final String sha256;
    public final int targetSdk;
    /**
     * Serves as the key of UpdateChecker's version map and is the number compared with 832 there.
     */
    public final int versionCode;
    public final String versionDisplayName;
    public final String versionName;

    public VersionInfo(JSONObject jSONObject) throws ParseException, JSONException {
        String string = jSONObject.getString("channel");
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // Locale.US makes parsing independent of the device locale. Z expects a numeric offset
        // such as +0200.
        Object parse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(jSONObject.getString("time"));
        // SimpleDateFormat.parse throws on text it cannot read, so a null should not reach this
        // check.
        Intrinsics.checkNotNull(parse);
        String string2 = jSONObject.getString("version_display");
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        String string3 = jSONObject.getString("release_notes");
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        String string4 = jSONObject.getString("application_id");
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        String string5 = jSONObject.getString("version_name");
        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
        int i = jSONObject.getInt("version_code");
        int i2 = jSONObject.getInt("file_size");
        int i3 = jSONObject.getInt("download_size");
        int i4 = jSONObject.getInt("sdk_min");
        int i5 = jSONObject.getInt("sdk_target");
        String string6 = jSONObject.getString("file_name");
        Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
        String string7 = jSONObject.getString("sha256");
        Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
        this.channel = string;
        this.buildTime = (Date) parse;
        this.versionDisplayName = string2;
        this.releaseNotes = string3;
        this.appId = string4;
        this.versionName = string5;
        this.versionCode = i;
        this.fileSize = i2;
        this.downloadSize = i3;
        this.minSdk = i4;
        this.targetSdk = i5;
        this.fileName = string6;
        this.sha256 = string7;
    }

    /**
     * updateResult uses this to decide whether an offer with a known version code is a
     * replacement. One differing field, string or number, is enough.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VersionInfo)) {
            return false;
        }
        VersionInfo versionInfo = (VersionInfo) obj;
        if (!Intrinsics.areEqual(this.channel, versionInfo.channel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.buildTime, versionInfo.buildTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.versionDisplayName, versionInfo.versionDisplayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.releaseNotes, versionInfo.releaseNotes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appId, versionInfo.appId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.versionName, versionInfo.versionName)) {
            return false;
        }
        if (this.versionCode != versionInfo.versionCode) {
            return false;
        }
        if (this.fileSize != versionInfo.fileSize) {
            return false;
        }
        if (this.downloadSize != versionInfo.downloadSize) {
            return false;
        }
        if (this.minSdk != versionInfo.minSdk) {
            return false;
        }
        if (this.targetSdk != versionInfo.targetSdk) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileName, versionInfo.fileName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sha256, versionInfo.sha256)) {
            return false;
        }
        return true;
    }

    /**
     * Follows the field order of equals with factor 31. Strings go through
     * CommonHelpers.hashCombine and ints are added directly, so equal objects always hash alike.
     */
    public final int hashCode() {
        int hashCode = this.channel.hashCode() * 31;
        int hashCode2 = (this.buildTime.hashCode() + hashCode) * 31;
        int hash = CommonHelpers.hashCombine(this.versionDisplayName, hashCode2, 31);
        int hash2 = CommonHelpers.hashCombine(this.releaseNotes, hash, 31);
        int hash3 = CommonHelpers.hashCombine(this.appId, hash2, 31);
        int hash4 = (((((CommonHelpers.hashCombine(this.versionName, hash3, 31) + this.versionCode) * 31 + this.fileSize) * 31 + this.downloadSize) * 31 + this.minSdk) * 31 + this.targetSdk) * 31;
        int hash5 = CommonHelpers.hashCombine(this.fileName, hash4, 31);
        return this.sha256.hashCode() + hash5;
    }

    /**
     * Lists every field as name=value pairs in the same order as equals, ending with sha256 and a
     * closing parenthesis.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("VersionInfo(channel=");
        sb.append(this.channel);
        sb.append(", buildTime=");
        sb.append(this.buildTime);
        sb.append(", versionDisplayName=");
        sb.append(this.versionDisplayName);
        sb.append(", releaseNotes=");
        sb.append(this.releaseNotes);
        sb.append(", appId=");
        sb.append(this.appId);
        sb.append(", versionName=");
        sb.append(this.versionName);
        sb.append(", versionCode=");
        ConfigUtils.appendAll(sb, this.versionCode, ", fileSize=", this.fileSize, ", downloadSize=");
        ConfigUtils.appendAll(sb, this.downloadSize, ", minSdk=", this.minSdk, ", targetSdk=");
        return MiscUtilsKt.appendTwoStrings(sb.append(this.targetSdk).append(", fileName=").append(this.fileName).append(", sha256="), this.sha256, ")");
    }
}
