/*
 * Converts bytes to lowercase hexadecimal text, two characters per byte with the high nibble
 * first, using a sixteen-digit lookup table.
 */
package app.ui4;

import kotlin.jvm.internal.Intrinsics;

public abstract class HexUtils {
    public static final char[] HEX_DIGITS;

    static {
        final char[] charArray = "0123456789abcdef".toCharArray();
        Intrinsics.checkNotNullExpressionValue(charArray, "toCharArray(...)");
        HEX_DIGITS = charArray;
    }

    public static final String toHex(final byte[] array) {
        final StringBuilder sb = new StringBuilder(array.length * 2);
        for (int length = array.length, i = 0; i < length; ++i) {
            final byte b = array[i];
            // Masking with 0xFF before the shift stops negative bytes from sign-extending: -1
            // becomes 255, so both indexes are 15 and the output is "ff".
            sb.append(HexUtils.HEX_DIGITS[(b & 0xFF) >> 4]).append(HexUtils.HEX_DIGITS[b & 0xF]);
        }
        final String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }
}
