/*
 * Mutable record of one cached album art image: its key and a short hex name derived from it,
 * status with timestamp and reason, byte size and dimensions, database id, spec type and the id of
 * the loader that fetched it. markValid, markFailed and reset move the status and restamp the time
 * in seconds. describeLoader and buildSummary turn the record into localized text for display.
 */
package app.albumart;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import app.util3.AppUtils;
import time.TimeUtils;

import software.pelvivia.android.mpd.R;

public final class CacheEntry {
    public String name;
    public String key;
    /**
     * Seconds from TimeUtils.nowSeconds; buildSummary multiplies by 1000 to get milliseconds for
     * DateFormat.
     */
    public long time;
    public EntryStatus status;
    public String reason;
    public long size;
    public int width;
    public int height;
    public long dbId;
    public SpecType imageSpecType;
    // id string of the loader that fetched the image
    public String loaderId;
    public int color;
    // 1 after the entry was reset, 0 after a success or failure
    public int reloadFlag;

    /**
     * Keeps the old size and dimensions; only status, time, reason and the reload flag change.
     */
    public final void markFailed(final String reason) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reason, "reason");
        this.status = EntryStatus.Failed;
        this.time = TimeUtils.nowSeconds();
        this.reason = reason;
        this.reloadFlag = 0;
    }

    /**
     * All three must be positive; after reset, or after markValid with any zero value, this is
     * false.
     */
    public final boolean hasDimensions() {
        return this.size > 0L && this.width > 0 && this.height > 0;
    }

    /**
     * Leaves reason and loader id untouched, so a reset entry still shows its last reason text in
     * buildSummary.
     */
    public final void reset() {
        this.status = EntryStatus.None;
        this.time = TimeUtils.nowSeconds();
        this.size = 0L;
        this.width = 0;
        this.height = 0;
        this.reloadFlag = 1;
    }

    public final String describeLoader(final Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        String name = this.loaderId;
        // An exact match on the HTTP loader id wins before the type is looked at.
        if (kotlin.jvm.internal.Intrinsics.areEqual(name, "HttpAlbumArtLoader")) {
            String string = context.getString(R.string.debug_album_art_http_server);
            kotlin.jvm.internal.Intrinsics.checkNotNull(string);
            return string;
        }
        SpecType imageSpecType = this.imageSpecType;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageSpecType, "imageSpecType");
        // The MPD id must end in the name of this entry's own type; an MPD id for the other type
        // falls through to Unknown.
        if (kotlin.jvm.internal.Intrinsics.areEqual(name, "MpdAlbumArtLoader.".concat(SpecTypeNames.nameOf(imageSpecType)))) {
            int ordinal = this.imageSpecType.ordinal();
            String string;
            // Ordinal 0 maps to the albumart command text and 1 to readpicture; any other ordinal
            // throws NoWhenBranchMatchedException.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                string = context.getString(R.string.debug_album_art_command_readpicture);
            } else {
                string = context.getString(R.string.debug_album_art_command_albumart);
            }
            kotlin.jvm.internal.Intrinsics.checkNotNull(string);
            return string;
        }
        return "Unknown";
    }

    public final void setKey(final String cacheKey) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cacheKey, "cacheKey");
        this.key = cacheKey;
        // The name is the key's hashCode as eight uppercase hex digits, e.g. hashCode 255 gives
        // 000000FF and -1 gives FFFFFFFF; two keys with the same hash share a name.
        this.name = String.format(Locale.ENGLISH, "%08X", Arrays.copyOf(new Object[] { cacheKey.hashCode() }, 1));
    }

    public final void markValid(final int width, final int height, final long size) {
        this.status = EntryStatus.Valid;
        this.time = TimeUtils.nowSeconds();
        this.size = size;
        this.width = width;
        this.height = height;
        this.reloadFlag = 0;
    }

    /**
     * Defaults are set before setKey, which rejects a null key and then overwrites key and name.
     */
    public CacheEntry(final String key, final SpecType imageSpecType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageSpecType, "type");
        this.name = "";
        this.key = "";
        this.status = EntryStatus.None;
        this.reason = "";
        this.color = -12303292;
        this.loaderId = "";
        this.setKey(key);
        this.imageSpecType = imageSpecType;
    }

    public final SpannedString buildSummary(final Context context) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        final StyleSpan styleSpan = new StyleSpan(1);
        // Both span starts are taken before the timestamp is appended, so bold and underline cover
        // the timestamp and its newline.
        final int length = spannableStringBuilder.length();
        final UnderlineSpan underlineSpan = new UnderlineSpan();
        final int length2 = spannableStringBuilder.length();
        spannableStringBuilder.append((CharSequence) DateFormat.format((CharSequence) "yy-MM-dd HH:mm:ss", this.time * 1000L).toString()).append('\n');
        spannableStringBuilder.setSpan(underlineSpan, length2, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(styleSpan, length, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append((CharSequence) this.describeLoader(context)).append('\n');
        // The reason text gets the positive theme color only for Valid; every other status uses
        // the negative color.
        final int resolveColorAttr = AppUtils.resolveColorAttr(context, EntryStatus.Valid == this.status ? R.attr.appTextColorPositive : R.attr.appTextColorNegative);
        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(resolveColorAttr);
        final int length3 = spannableStringBuilder.length();
        spannableStringBuilder.append((CharSequence)this.reason);
        spannableStringBuilder.setSpan(foregroundColorSpan, length3, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Copied into an immutable SpannedString so callers cannot change the spans.
        return new SpannedString(spannableStringBuilder);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CacheEntry(");
        sb.append("name='").append(this.name).append("', ");
        sb.append("key='").append(this.key).append("', ");
        sb.append("time=").append(this.time).append(", ");
        sb.append("status=").append(this.status).append(", ");
        sb.append("reason='").append(this.reason).append("', ");
        sb.append("size=").append(this.size).append(", ");
        sb.append("width=").append(this.width).append(", ");
        sb.append("height=").append(this.height).append(", ");
        sb.append("dbId=").append(this.dbId).append(", ");
        sb.append("type=").append(this.imageSpecType).append(", ");
        sb.append("loaderIdString='").append(this.loaderId).append("', ");
        sb.append("reload=").append(this.reloadFlag).append(")");
        return sb.toString();
    }
}
