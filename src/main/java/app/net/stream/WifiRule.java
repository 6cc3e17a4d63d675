/*
 * Wi-Fi rule for an SSID with its quotes stripped, mapping an integer code to a WifiMode.
 */
package app.net.stream;

import app.ui4.TextUtils2;

public final class WifiRule {

  public final String ssid;
  public WifiMode mode = WifiMode.Disabled;

  public WifiRule(String ssid, int mode) {
    this.ssid = TextUtils2.stripQuotes(ssid);
    // Codes other than 0, 1 and 2 keep the Disabled default.
    switch (mode) {
    case 0:
      this.mode = WifiMode.Current;
      break;
    case 1:
      this.mode = WifiMode.Disabled;
      break;
    case 2:
      this.mode = WifiMode.Enabled;
    }
  }
}
