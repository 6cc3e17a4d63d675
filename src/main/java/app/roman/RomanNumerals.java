/*
 * Builds a Roman numeral by greedy recursion over a value table that includes subtractive pairs
 * such as 900 and 4.
 */
package app.roman;

import java.util.TreeMap;

public abstract class RomanNumerals {
  public static final TreeMap numerals = new TreeMap<>();

  static {
    numerals.put(1000, "M");
    numerals.put(900,  "CM");
    numerals.put(500,  "D");
    numerals.put(400,  "CD");
    numerals.put(100,  "C");
    numerals.put(90,   "XC");
    numerals.put(50,   "L");
    numerals.put(40,   "XL");
    numerals.put(10,   "X");
    numerals.put(9,    "IX");
    numerals.put(5,    "V");
    numerals.put(4,    "IV");
    numerals.put(1,    "I");
  }

  public static String toRoman(int n) {
    Object result;
    // floorKey finds the largest table value not above n, and is null for n below 1, which gives
    // an empty string. For 14, it finds 10 ("X") and recurses on 4, which is an exact key ("IV"),
    // so the result is "XIV".
    Integer floorKey = (Integer)numerals.floorKey(n);
    if (floorKey != null) {
      int intValue = floorKey.intValue();
      if (n == intValue) {
        result = numerals.get(n);
        if (result == null) {
          result = "";
        }
      } else {
        Object obj = numerals.get(floorKey);
        String roman = toRoman(n - intValue);
        result = obj + roman;
      }
    } else {
      result = "";
    }
    return (String) result;
  }
}
