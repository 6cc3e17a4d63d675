/*
 * Network conditions the user can allow or forbid, each carrying a title and a description string
 * resource. ConditionException shows the description as its message.
 */
package app.net.stream;

import software.pelvivia.android.mpd.R;

public enum NetCondition {
  /**
   * Unknown is what the no-argument ConditionException reports, for example when network
   * capabilities cannot be read.
   */
  Unknown(R.string.title_net_restrict_unknown, R.string.exception_net_restrict_unknown),
  Ethernet(R.string.title_net_restrict_ethernet, R.string.exception_net_restrict_ethernet),
  Wifi(R.string.title_net_restrict_wifi, R.string.exception_net_restrict_wifi),
  Mobile(R.string.title_net_restrict_mobile, R.string.exception_net_restrict_mobile),
  VPN(R.string.title_net_restrict_vpn, R.string.exception_net_restrict_vpn),
  Metered(R.string.title_net_restrict_metered, R.string.exception_net_restrict_metered),
  Roaming(R.string.title_net_restrict_roaming, R.string.exception_net_restrict_roaming);

  public final int titleRes;
  public final int descriptionRes;
  NetCondition(int titleRes, int descriptionRes) {
    this.titleRes = titleRes;
    this.descriptionRes = descriptionRes;
  }
}
