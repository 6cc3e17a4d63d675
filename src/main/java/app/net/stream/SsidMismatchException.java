/*
 * Wi-Fi condition failure that reports the required SSID next to the SSID actually seen.
 */
package app.net.stream;

import software.pelvivia.android.mpd.R;
import widget.WidgetHelpers;

public final class SsidMismatchException extends ConditionException {

  public final String expectedSsid;
  public final String actualSsid;

  public SsidMismatchException(String expectedSsid, String actualSsid) {
    super(NetCondition.Wifi);
    this.expectedSsid = expectedSsid;
    // A null or empty actual SSID is replaced by a localized placeholder, so the message never
    // shows null or a blank name.
    if (actualSsid == null || actualSsid.isEmpty()) {
      actualSsid = WidgetHelpers.getString(R.string.net_restrict_wifi_ssid_unknown);
    }
    this.actualSsid = actualSsid;
  }

  @Override
  public final String getMessage() {
    return WidgetHelpers.getString(R.string.exception_net_restrict_wifi_ssid, expectedSsid, actualSsid);
  }
}
