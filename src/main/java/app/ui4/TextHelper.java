/*
 * Builds styled and formatted text for the UI: whole-string spans, search-match highlighting with
 * optional accent-insensitive matching, localized durations and counts, country names with flag
 * emoji, and a favorite-icon prefix. Color and appearance spans are created lazily from theme
 * attributes and cached in static fields until clearCache drops them. Callers share these cached
 * instances, so every span is attached through CharacterStyle.wrap. The shared NumberFormat and
 * the span caches are guarded by locks, and duration strings are built in a builder that
 * acquireBuilder reuses on the main thread.
 */
package app.ui4;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.descriptor.CommonHelpers;
import app.html.HtmlHelper;
import kotlin.text.StringsKt;
import app.util3.AppUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import widget.WidgetHelpers;

public final class TextHelper {
    /**
     * Singleton that reaches the instance-method highlight getters and serves as their lock.
     */
    public static final TextHelper instance = new TextHelper();

    /**
     * Only acquireBuilder reuses this, and only on the main thread; its contents stay valid until
     * the next main-thread duration call.
     */
    public static final StringBuilder durationBuilder = new StringBuilder(128);

    public static BackgroundColorSpan selectedBackground;

    public static BackgroundColorSpan spareBackground;

    public static TextAppearanceSpan currentTrackTitleSpan;

    public static ForegroundColorSpan highlightColor;

    public static BackgroundColorSpan highlightBackground;

    public static final NumberFormat numberFormat;

    static {
        // Integer format for the default locale at class load, with grouping; for example, 12345
        // gives "12,345" in an English locale. NumberFormat is not thread-safe, so both of its
        // uses hold the TextHelper class lock.
        NumberFormat f = NumberFormat.getIntegerInstance();
        numberFormat = f;
    }

    public static SpannableStringBuilder applySpans(CharSequence text, CharacterStyle... characterStyleArr) {
        int length = text.length();
        // valueOf returns the argument itself when it is already a SpannableStringBuilder, and
        // clearSpans then strips the caller's spans in place; any other input is copied.
        SpannableStringBuilder spannable = SpannableStringBuilder.valueOf(text);
        spannable.clearSpans();
        for (CharacterStyle characterStyle : characterStyleArr) {
            // wrap lets one cached style object cover regions in several texts at once. Each style
            // spans the whole text, and because both ends are exclusive, text inserted at either
            // boundary stays unstyled.
            spannable.setSpan(CharacterStyle.wrap(characterStyle), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static SpannableStringBuilder coloredText(int i, Context context, String text) {
        // The attribute i is resolved to a color resource id, read with getColor, and applied
        // across all of text.
        return applySpans(text, new ForegroundColorSpan(context.getColor(AppUtils.resolveAttrResId(context, i))));
    }

    public static String formatRatio(int i, int i2) {
        // For example, 3 and 1200 give "3/1,200" in an English locale.
        synchronized (TextHelper.class) {
            return numberFormat.format((long) i) + "/" + numberFormat.format((long) i2);
        }
    }

    public static String formatCountryName(String regionCode, String fallback) {
        String fl;
        String dc;
        // A blank non-null code returns fallback. A null code goes on to Locale.Builder, whose
        // setRegion clears the region for null.
        if (regionCode != null && StringsKt.isBlank(regionCode)) {
            return fallback;
        }
        try {
            Locale lc = new Locale.Builder().setRegion(regionCode).build();
            dc = lc.getDisplayCountry(Locale.getDefault());
            fl = countryFlagEmoji(lc);
            // The flag and the name are separated by a figure space (U+2007). An ill-formed region
            // makes setRegion throw, and the method then returns null.
            return fl == null ? dc : fl + "\u2007" + dc;
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized CharacterStyle getCurrentTrackTitleStyle(Context context) {
        TextAppearanceSpan textAppearanceSpan;

        textAppearanceSpan = currentTrackTitleSpan;
        if (textAppearanceSpan == null) {
            textAppearanceSpan = new TextAppearanceSpan(context, R.style.TextAppearance_CurrentTrackTitle);
            currentTrackTitleSpan = textAppearanceSpan;
        }
        return textAppearanceSpan;
    }

    public static String formatDuration(Resources res, int seconds) {
        return formatDurationDetailed(res, seconds, false);
    }

    /**
     * Splits the absolute value of seconds into days, hours, minutes and seconds, so the sign is
     * dropped. For example, 90061 gives 1 day, 1 hour, 1 minute and 1 second, and only the day and
     * hour plurals are printed. 3725 gives no days and 1 hour, so duration_hours receives 1, 2 and
     * 5.
     */
    public static String formatDurationDetailed(Resources res, int seconds, boolean estimated) {
        int abs = Math.abs(seconds);
        int i = abs / 60;
        int i2 = i / 60;
        int i3 = i2 / 24;
        int i4 = abs - (i * 60);
        int i5 = i - (i2 * 60);
        int i6 = i2 - (i3 * 24);
        StringBuilder acquireBuilder = acquireBuilder();
        // When days are present, minutes and seconds are left out, and an hour count of zero is
        // omitted.
        if (i3 != 0) {
            acquireBuilder.append(res.getQuantityString(R.plurals.number_of_days, i3, Integer.valueOf(i3)));
            if (i6 != 0) {
                acquireBuilder.append(' ');
                acquireBuilder.append(res.getQuantityString(R.plurals.number_of_hours, i6, Integer.valueOf(i6)));
            }
        } else if (i6 != 0) {
            acquireBuilder.append(res.getString(R.string.duration_hours, Integer.valueOf(i6), Integer.valueOf(i5), Integer.valueOf(i4)));
        } else {
            acquireBuilder.append(res.getString(R.string.duration_minutes, Integer.valueOf(i5), Integer.valueOf(i4)));
        }
        if (estimated) {
            acquireBuilder.append(' ');
            acquireBuilder.append(res.getString(R.string.duration_estimated));
        }
        String result = acquireBuilder.toString();
        return result;
    }

    /**
     * Like formatDurationDetailed but without a day unit, so hours can exceed 23; for example,
     * 90061 seconds gives 25 hours, 1 minute and 1 second.
     */
    public static String formatShortDuration(Resources res, int seconds) {
        int abs = Math.abs(seconds);
        int i = abs / 60;
        int i2 = i / 60;
        int i3 = abs - (i * 60);
        int i4 = i - (i2 * 60);
        StringBuilder acquireBuilder = acquireBuilder();
        if (i2 != 0) {
            acquireBuilder.append(res.getString(R.string.duration_hours, Integer.valueOf(i2), Integer.valueOf(i4), Integer.valueOf(i3)));
        } else {
            acquireBuilder.append(res.getString(R.string.duration_minutes, Integer.valueOf(i4), Integer.valueOf(i3)));
        }
        String result = acquireBuilder.toString();
        return result;
    }

    public static synchronized String formatInteger(int i) {
        NumberFormat numberFormat2 = numberFormat;
        return numberFormat2.format((long) i);
    }

    public static String countryFlagEmoji(Locale lc) {
        try {
            String cc = lc.getCountry();
            // Rejects a code whose first two characters are not both A to Z, such as a numeric
            // region like 419. A code shorter than two characters makes codePointAt throw, which
            // the catch turns into null. For a longer code, only the first two letters are used.
            if (cc.length() >= 2 && (cc.charAt(0) < 'A' || cc.charAt(0) > 'Z' || cc.charAt(1) < 'A' || cc.charAt(1) > 'Z')) {
                return null;
            }

            // Shift each ASCII letter of the country code to its regional indicator symbol
            int base = Character.codePointAt(cc, 0) + 0x1F1A5;
            int region = Character.codePointAt(cc, 1) + 0x1F1A5;
            String pfx = new String(Character.toChars(base)) + new String(Character.toChars(region));
            return pfx;
        } catch (Exception e) {
            return null;
        }
    }

    public static StringBuilder acquireBuilder() {
        // Main-thread callers share durationBuilder, cleared here, which saves an allocation per
        // call. Other threads get a fresh builder because the shared one is unsynchronized.
        return Looper.getMainLooper().getThread().equals(Thread.currentThread()) ? durationBuilder.delete(0, durationBuilder.length()) : new StringBuilder(128);
    }

    public static synchronized CharacterStyle getSelectedBackground(Context ctx) {
        BackgroundColorSpan backgroundColorSpan = selectedBackground;
        if (backgroundColorSpan == null) {
            // Uses the platform textColorHighlight theme attribute, resolved once from the first
            // context passed in.
            backgroundColorSpan = new BackgroundColorSpan(AppUtils.resolveColorAttr(ctx, android.R.attr.textColorHighlight));
            selectedBackground = backgroundColorSpan;
        }
        return backgroundColorSpan;
    }

    /**
     * Returns "" rather than the text when either text or constraint is empty. Otherwise it marks
     * every non-overlapping match with the shared highlight color and background. When the
     * client's diacritic-insensitive search setting is on, both sides are normalized first and
     * match positions are mapped back to the original characters.
     */
    public static CharSequence highlightMatches(Context context, CharSequence text, String constraint) {
        TextHelper helper2 = instance;
        CharacterStyle[] characterStyles = {helper2.getHighlightColor(context), helper2.getHighlightBackground(context)};
        if (text != null && text.length() != 0 && constraint != null && constraint.length() != 0) {
            SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(text);
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            boolean isDiacriticsAwareSearch = WidgetHelpers.getClient().isDiacriticInsensitiveSearch();
            if (isDiacriticsAwareSearch) {
                String normalizedQuery = TextUtils2.normalizeForSearch(constraint);
                String t1 = text.toString();
                char[] chars = t1.toCharArray();
                // Maps each char of the normalized text back to its range in the original text
                ArrayList<FilterListFragment> indexMap = new ArrayList<>(t1.length() * 4);
                StringBuilder ins = new StringBuilder(chars.length * 4);
                int charIndex = 0;
                for (char c : chars) {
                    // Each original char is decomposed with NFD, stripped of DIACRITICS_PATTERN
                    // matches, and lowercased; the result may be empty or longer than one char.
                    String f1 = TextUtils2.DIACRITICS_PATTERN.matcher(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD)).replaceAll("");
                    Locale locale = Locale.getDefault();
                    String f4 = f1.toLowerCase(locale);
                    int f2 = f4.length();

                    // Each produced char records its source index as both start and end. A char
                    // that produces nothing extends the previous entry's end, so a match ending
                    // just before it also covers it. For example, in a two-char text whose second
                    // char vanishes, norm has one char and the map is [(0,1)], so a match on it
                    // highlights 0 to 2.
                    if (f2 != 0) {
                        ins.append(f4);
                        for (int j = 0; j < f2; j++) {
                            indexMap.add(new FilterListFragment(charIndex, charIndex));
                        }
                    } else if (!indexMap.isEmpty()) {
                        ((FilterListFragment) CommonHelpers.getFromEnd(1, indexMap)).endIndex = charIndex;
                    }
                    charIndex++;
                }
                String norm = ins.toString();
                int queryLength = normalizedQuery.length();
                // The queryLength guard ends the loop when the normalized query is empty, because
                // searching from start + 0 would find the same spot forever. Each search resumes
                // after the previous match, so matches never overlap.
                for (int start = StringsKt.indexOf(norm, normalizedQuery, 0, false); start != -1 && queryLength > 0; start = StringsKt.indexOf(norm, normalizedQuery, start + queryLength, false)) {
                    int end = start + queryLength;
                    int highlightStart = indexMap.get(start).startIndex;
                    // endIndex is inclusive, so 1 is added to get the exclusive span end.
                    int highlightEnd = indexMap.get(end - 1).endIndex + 1;
                    for (int j = 0; j < 2; j++) {
                        spannableStringBuilder.setSpan(CharacterStyle.wrap(characterStyles[j]), highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                String rawText = text.toString();
                Locale locale = Locale.getDefault();
                String lowerText = rawText.toLowerCase(locale);
                String q1 = constraint.toString();
                Locale locale2 = Locale.getDefault();
                String lowerQuery = q1.toLowerCase(locale2);
                int queryLength = lowerQuery.length();

                for (int start = StringsKt.indexOf(lowerText, lowerQuery, 0, false); start != -1; start = StringsKt.indexOf(lowerText, lowerQuery, start + queryLength, false)) {
                    int b = start + queryLength;
                    for (int j = 0; j < 2; j++) {
                        spannableStringBuilder.setSpan(CharacterStyle.wrap(characterStyles[j]), start, b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }
            return spannableStringBuilder;
        }
        return "";
    }

    /**
     * Lazy init on the singleton's lock. The unlocked read skips locking once the span exists, and
     * the second read inside the lock stops two threads from each creating a span.
     */
    public final CharacterStyle getHighlightColor(Context context) {
        ForegroundColorSpan foregroundColorSpan = highlightColor;
        if (foregroundColorSpan == null) {
            synchronized (this) {
                ForegroundColorSpan foregroundColorSpan2 = highlightColor;
                if (foregroundColorSpan2 == null) {
                    foregroundColorSpan = new ForegroundColorSpan(AppUtils.resolveColorAttr(context, R.attr.appTextHighlightColor));
                    highlightColor = foregroundColorSpan;
                } else {
                    foregroundColorSpan = foregroundColorSpan2;
                }
            }
        }
        return foregroundColorSpan;
    }

    public final CharacterStyle getHighlightBackground(Context context) {
        BackgroundColorSpan backgroundColorSpan = highlightBackground;
        if (backgroundColorSpan == null) {
            synchronized (this) {
                BackgroundColorSpan backgroundColorSpan2 = highlightBackground;
                if (backgroundColorSpan2 == null) {
                    backgroundColorSpan = new BackgroundColorSpan(AppUtils.resolveColorAttr(context, R.attr.appTextHighlightBackground));
                    highlightBackground = backgroundColorSpan;
                } else {
                    backgroundColorSpan = backgroundColorSpan2;
                }
            }
        }
        return backgroundColorSpan;
    }

    public static Spanned getHtmlString(Context context, int i, Object... objArr) {
        // The resource string is formatted with objArr before HTML parsing, so any markup inside
        // the arguments is parsed too.
        Spanned fromHtmlCompat = app.util.AppUtils.fromHtmlCompat(context.getString(i, objArr));
        return fromHtmlCompat;
    }

    public static SpannedString getPositiveNegativeText(Context context, int i, boolean z) {
        String string = context.getString(i);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // z selects the positive or the negative theme color.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppUtils.resolveColorAttr(context, z ? R.attr.appTextColorPositive : R.attr.appTextColorNegative));
        int length = spannableStringBuilder.length();
        spannableStringBuilder.append((CharSequence) string);
        // The builder is still empty here, so the span covers exactly the string; the result is
        // copied into an immutable SpannedString.
        spannableStringBuilder.setSpan(foregroundColorSpan, length, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return new SpannedString(spannableStringBuilder);
    }

    /**
     * Applies the highlighting of highlightMatches for each non-empty string in list, accumulating
     * spans on one builder. It then optionally prefixes a favorite icon and sets the text. Without
     * highlight, or with a null or empty list, the text is shown as given.
     */
    public static void setHighlightedText(TextView textView, CharSequence text, boolean highlight, StringCollection list, boolean renderFavicon) {
        TextHelper helper;
        SpannableStringBuilder ts1;

        Context context = textView.getContext();
        CharSequence ts2;
        if ((highlight) && (list != null) && (!list.isEmpty())) {
            String[] array = list.toArray();

            helper = instance;
            CharacterStyle[] characterStyles = {helper.getHighlightColor(context), helper.getHighlightBackground(context)};
            if ((text.length() == 0) || (array == null) || (array.length == 0)) {
                ts2 = text;
            } else {
                ts1 = SpannableStringBuilder.valueOf(text);
                ts2 = ts1;
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                boolean useDiacritics = WidgetHelpers.getClient().isDiacriticInsensitiveSearch();
                for (String constraint : array) {
                    if (constraint.length() != 0) {
                        if (useDiacritics) {
                            String query = TextUtils2.normalizeForSearch(constraint);
                            String t = text.toString();
                            char[] chars = t.toCharArray();
                            // Maps each char of the normalized text back to its range in the original text
                            ArrayList<FilterListFragment> m = new ArrayList<>(t.length() * 4);
                            StringBuilder charMap = new StringBuilder(chars.length * 4);
                            int charIndex = 0;
                            for (char c : chars) {
                                String f1 = TextUtils2.DIACRITICS_PATTERN.matcher(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD)).replaceAll("");
                                Locale locale = Locale.getDefault();
                                String f4 = f1.toLowerCase(locale);
                                int f2 = f4.length();

                                if (f2 != 0) {
                                    charMap.append(f4);

                                    for (int jj = 0; jj < f2; jj++) {
                                        m.add(new FilterListFragment(charIndex, charIndex));
                                    }
                                } else if (!m.isEmpty()) {
                                    ((FilterListFragment) CommonHelpers.getFromEnd(1, m)).endIndex = charIndex;
                                }
                                charIndex++;
                            }
                            String norm = charMap.toString();
                            int queryLength = query.length();

                            // Same index mapping and non-overlapping search as highlightMatches;
                            // the queryLength guard also covers a constraint that normalizes to
                            // nothing.
                            for (int start = StringsKt.indexOf(norm, query, 0, false); start != -1 && queryLength > 0; start = StringsKt.indexOf(norm, query, start + queryLength, false)) {
                                int end = start + queryLength;
                                int highlightStart = m.get(start).startIndex;
                                int highlightEnd = m.get(end - 1).endIndex + 1;
                                for (int j = 0; j < 2; j++) {
                                    ts1.setSpan(CharacterStyle.wrap(characterStyles[j]), highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        } else {
                            String rawText = text.toString();
                            Locale locale = Locale.getDefault();
                            String lowerText = rawText.toLowerCase(locale);
                            Locale locale1 = Locale.getDefault();
                            String query = constraint.toLowerCase(locale1);
                            int queryLength = query.length();

                            for (int start = StringsKt.indexOf(lowerText, query, 0, false); start != -1 && queryLength > 0; start = StringsKt.indexOf(lowerText, query, start + queryLength, false)) {
                                for (int j1 = 0; j1 < 2; j1++) {
                                    ts1.setSpan(CharacterStyle.wrap(characterStyles[j1]), start, start + queryLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }

                        }
                    }
                }
            }
        } else {
            ts2 = text;
        }

        if (renderFavicon) {
            Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
            SpannableStringBuilder ts3 = SpannableStringBuilder.valueOf(ts2);
            // The drawable resource id is passed as the img src, and DrawableImageGetter receives
            // it together with the paint's font metrics.
            String spanHtml = String.format(Locale.getDefault(), "<img src=\"%1$d\"/>", R.drawable.ic_favorite_indicator_20x19dp);

            DrawableImageGetter imageGetter = new DrawableImageGetter(context, fm);
            // API 24 and later go through HtmlHelper.fromHtml; older versions use the
            // three-argument Html.fromHtml with no tag handler.
            Spanned ds = Build.VERSION.SDK_INT >= 24 ? HtmlHelper.fromHtml(spanHtml, imageGetter) : Html.fromHtml(spanHtml, imageGetter, null);

            // Html turns an img tag into a single object replacement character carrying an
            // ImageSpan. Inserting it at 0 and a space at 1 therefore puts the icon, then a space,
            // before the text.
            SpannableStringBuilder ts5 = ts3.insert(0, ds);

            ts2 = ts5.insert(1, " ");
        }
        textView.setText(ts2);
    }

    /**
     * Cuts line so that the kept prefix plus the "…[+n]" suffix fits maxLen, where n is the number
     * of chars dropped. For example, maxLen 10 with 25 chars gives the 6-char suffix "…[+15]" and
     * a 4-char prefix. With maxLen 3 and 10 chars the prefix is empty, and "…[+7]" alone is
     * returned, which is longer than maxLen.
     */
    public static String ellipsize(int maxLen, String line) {
        if (line.length() <= maxLen) {
            return line;
        }
        String suffix = String.format(Locale.getDefault(), "\u2026[+%d]", line.length() - maxLen);

        line = String.format(Locale.getDefault(), "%s%s", new Object[]{line.substring(0, (maxLen - suffix.length()) < 0 ? 0 : maxLen - suffix.length()), suffix});
        return line;
    }

    /**
     * Drops every cached span, so the next getter call resolves colors and styles again from the
     * context it is given.
     */
    public final synchronized void clearCache() {
        spareBackground = null;
        selectedBackground = null;
        currentTrackTitleSpan = null;
        highlightColor = null;
        highlightBackground = null;
    }
}
