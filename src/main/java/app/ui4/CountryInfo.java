package app.ui4;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the region display name plus a flag emoji. The flag stays empty when the country code has
 * fewer than two characters.
 */
public final class CountryInfo {
    public final String countryName;
    public final String flagEmoji;

    public CountryInfo(Locale locale) {
        String string = locale.getDisplayCountry();
        Intrinsics.checkNotNullExpressionValue(string, "getDisplayCountry(...)");
        this.countryName = string;
        String string2 = "";
        try {
            String string3 = locale.getCountry();
            Intrinsics.checkNotNullExpressionValue(string3, "getCountry(...)");
            int n = Character.codePointAt(string3, 0);
            int n2 = Character.codePointAt(string3, 1);
            if (n < 'A' || n > 'Z' || n2 < 'A' || n2 > 'Z') throw new IllegalArgumentException(string3);
            // Shift each letter into the regional indicator symbol range
            int n3 = n - (int)-127397;
            String first = new String(Character.toChars(n3));
            int n4 = n2;
            n4 -= (int)-127397;
            string2 = first.concat(new String(Character.toChars(n4)));
        }
        catch (Exception exception) {
            // no flag when the country code is missing, too short or not two letters
        }
        this.flagEmoji = string2;
    }
}
