/*
 * Wi-Fi condition failure for when an SSID is required but the current one cannot be read. It
 * records the location permission and location service state when constructed and names the likely
 * cause in its message.
 */
package app.net.stream;

import app.util2.AppUtils;
import software.pelvivia.android.mpd.R;
import widget.WidgetHelpers;

public final class MissingSsidException extends ConditionException {
  public final String ssid;
  public final boolean locationServiceEnabled;
  public final boolean hasLocationPermission;

  public MissingSsidException(String ssid) {
    super(NetCondition.Wifi);
    this.ssid = ssid;
    // Both flags are captured once here, so the message reflects the state when the exception was
    // created, not when it is shown.
    hasLocationPermission = AppUtils.hasLocationPermission();
    locationServiceEnabled = app.util3.AppUtils.isLocationEnabled();
  }

  @Override
  public final String getMessage() {
    final String missingPerm = WidgetHelpers.getString(R.string.exception_net_restrict_wifi_no_ssid, ssid);

    String errTail = null;
    // A disabled location service is reported ahead of a missing permission; when both are fine,
    // only the base message is returned.
    if (!locationServiceEnabled) {
      errTail = WidgetHelpers.getString(R.string.exception_net_restrict_wifi_no_ssid_no_location_service);
    } else if (!hasLocationPermission) {
      errTail = WidgetHelpers.getString(R.string.exception_net_restrict_wifi_no_ssid_no_location_permission);
    }
    return errTail != null ? WidgetHelpers.getString(R.string.dash_separated_strings, missingPerm, errTail) : missingPerm;
  }
}
