/*
 * Describes one art lookup: an MPD path, a target size and whether the path is an album path or a
 * track path. prepare sets a sample size and derives the memory-cache key from the cache path and
 * that size. Album specs use albumDirOf for their cache path, so tracks in one directory share a
 * key; track specs use the path itself.
 */
package app.albumart;

import app.config.AppSettings;
import app.ui.MiscUtilsKt;
import widget.WidgetHelpers;

import android.util.Log;

import java.util.Locale;

public final class ImageSpec {
    /**
     * A sample size of 0 means unprepared; isPrepared requires a value above zero.
     */
    public static final int DEFAULT_SAMPLE_SIZE = 0;
    public final ImageSize targetSize;
    public final String mpdPath;
    public final SpecType type;
    public int sampleSize;
    /**
     * Stays empty until prepare runs. equals and hashCode include it, so preparing a spec changes
     * its identity inside hashed collections.
     */
    public String memCacheKey;

    public ImageSpec(String str, ImageSize imageSize, SpecType specType) {
        this.sampleSize = 0;
        this.memCacheKey = "";
        this.mpdPath = str;
        // The size is copied because ImageSize is mutable, so later changes to the caller's object
        // do not reach this spec.
        this.targetSize = new ImageSize(imageSize.width, imageSize.height);
        this.type = specType;
    }

    public ImageSpec(String str, int i, int i2, SpecType specType) {
        this.sampleSize = 0;
        this.memCacheKey = "";
        this.mpdPath = str;
        this.targetSize = new ImageSize(i, i2);
        this.type = specType;
    }

    public final String getMemCacheKey() {
        if (!isPrepared()) {
            // This only logs with a stack trace; the key, possibly still empty, is returned
            // anyway.
            Log.e("d1", "request for cache key on unprepared spec", new Throwable("Called from here:"));
        }
        return this.memCacheKey;
    }

    public final String getCachePath() {
        return this.type == SpecType.AlbumPath ? albumDirOf(this.mpdPath) : this.mpdPath;
    }

    public final boolean isDirectory() {
        return this.mpdPath.endsWith("/");
    }

    public final void prepare(int i) {
        this.sampleSize = i;
        // Example: an album spec for "Artist/Album/01.flac" prepared with 2 gets the key
        // "Artist/Album/@2".
        this.memCacheKey = getCachePath() + "@" + i;
    }

    public final boolean isValid() {
        // Rejects empty paths, empty cache paths, directory paths unless the spec is an album
        // spec, and URL-style paths containing "://".
        return (this.mpdPath.isEmpty() || getCachePath().isEmpty() || (this.type != SpecType.AlbumPath && isDirectory()) || this.mpdPath.contains("://")) ? false : true;
    }

    public final boolean isPrepared() {
        return isValid() && this.sampleSize > 0;
    }

    public static ImageSpec albumSpec(String str, int i, int i2) {
        return new ImageSpec(str, i, i2, SpecType.AlbumPath);
    }

    /**
     * The path and size are kept but the type changes to TrackPath, so the sample size and key
     * start unset again.
     */
    public static ImageSpec toTrackPath(ImageSpec imageSpec) {
        String str = imageSpec.mpdPath;
        ImageSize imageSize = imageSpec.targetSize;
        return new ImageSpec(str, imageSize.width, imageSize.height, SpecType.TrackPath);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            ImageSpec imageSpec = (ImageSpec) obj;
            return this.sampleSize == imageSpec.sampleSize && this.mpdPath.equals(imageSpec.mpdPath) && this.type == imageSpec.type && this.targetSize.equals(imageSpec.targetSize) && this.memCacheKey.equals(imageSpec.memCacheKey);
        }
        return false;
    }

    public final int hashCode() {
        // Combines path, type, size, sample size and key with multiplier 31, covering the same
        // fields that equals compares.
        return this.memCacheKey.hashCode() + ((((this.targetSize.hashCode() + ((this.type.hashCode() + (this.mpdPath.hashCode() * 31)) * 31)) * 31) + this.sampleSize) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ImageSpec{mMpdPath='");
        sb.append(this.mpdPath);
        sb.append("', mType=");
        sb.append(this.type);
        sb.append(", mTargetSize=");
        sb.append(this.targetSize);
        sb.append(", mSampleSize=");
        sb.append(this.sampleSize);
        sb.append(", mMemCacheKey='");
        return MiscUtilsKt.appendTwoStrings(sb, this.memCacheKey, "'}");
    }

    // Directory part of an MPD path; with the preference on, a track inside a
    // ".cue" pseudo-folder maps to the folder holding the cue sheet.
    public static String albumDirOf(String str) {
        // Null, empty and "/" all map to the empty string, which isValid rejects.
        if (str == null || str.isEmpty() || str.equals("/")) {
            return "";
        }
        // A path that already ends in "/" is returned unchanged, with no cue handling.
        if (!str.endsWith("/")) {
            int lastIndexOf = str.lastIndexOf(47);
            // A path with no slash, or only a leading slash, stays whole; for example, "song.flac"
            // remains "song.flac".
            if (lastIndexOf > 0) {
                str = str.substring(0, lastIndexOf + 1);
            }
            AppSettings settings = WidgetHelpers.getClient();
            // The preference counts as on when it is unset.
            if (settings.prefs.getBoolean(settings.keys.cueSheetAlbumDirKey, true)) {
                int length = str.length();
                // Example: "Music/Live.cue/track01" first becomes "Music/Live.cue/". Its last five
                // characters match ".cue/" ignoring case, so it is cut back to "Music/".
                if (length > 5 && str.substring(length - 5).toLowerCase(Locale.ENGLISH).equals(".cue/")) {
                    int lastIndexOf2 = str.substring(0, length - 1).lastIndexOf(47);
                    // A cue folder at the top level has no earlier slash, so it is kept as it is.
                    if (lastIndexOf2 > 0) {
                        str = str.substring(0, lastIndexOf2 + 1);
                    }
                }
            }
        }
        return str;
    }
}
