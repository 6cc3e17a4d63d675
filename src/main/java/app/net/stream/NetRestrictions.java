/*
 * Decides whether the active network, or a given one, meets the user's allowed network conditions
 * and an optional required Wi-Fi SSID. When a rule is broken it throws a NetRestrictionException
 * subtype naming the first violated rule. Both checks read the shared conditions set and
 * allowedSsid; by default every condition is allowed and no SSID is required. checkActiveNetwork
 * judges by the legacy network type, while checkNetwork judges by transport flags and also checks
 * VPN. findUsableNetwork runs checkNetwork over all networks when the custom-network preference is
 * on.
 */
package app.net.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.support.v4.media.e_2;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import java.util.EnumSet;
import java.util.Objects;

import app.common.UserAgent;
import app.config.AppSettings;
import widget.WidgetHelpers;

public final class NetRestrictions {

  public final ConnectivityManager connectivityManager;
  public final e_2 mediaSession;

  /**
   * A condition missing from this set makes a network with that condition fail. It starts with all
   * values, so nothing is refused until entries are removed.
   */
  public EnumSet<NetCondition> conditions = EnumSet.allOf(NetCondition.class);
  /**
   * Null or empty means any Wi-Fi network is accepted; otherwise the current SSID must equal it
   * exactly.
   */
  public String allowedSsid;

  public static final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

  public NetRestrictions(Context context) {
    this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    this.mediaSession = new e_2(WidgetHelpers.getApp());
  }

  /**
   * Throws NoNetworkException when there is no connectivity service or no active network.
   */
  public void checkActiveNetwork() throws ConditionException, NoNetworkException {
    ConnectivityManager cm = connectivityManager;
    if (cm != null) {
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

      if (activeNetwork != null) {
        int type = activeNetwork.getType();
        boolean wifi = (type == ConnectivityManager.TYPE_WIFI);
        // The SSID is looked up only on Wi-Fi, the only case where it is compared.
        String ssid = wifi ? mediaSession.getCurrentSsid() : null;
        boolean mobile = (type == ConnectivityManager.TYPE_MOBILE);
        boolean ethernet = (type == ConnectivityManager.TYPE_ETHERNET);
        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Ethernet is never treated as metered, and null capabilities also count as unmetered
        // here. A mobile network lacking NOT_METERED is metered.
        boolean metered = !ethernet && nc != null && !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);

        boolean roaming = activeNetwork.isRoaming();

        String userAgent = UserAgent.USER_AGENT;
        // Checks run in a fixed order and the first failure wins. A metered, roaming mobile
        // network with Mobile forbidden reports Mobile, not Metered or Roaming.
        if (!conditions.contains(NetCondition.Ethernet) && ethernet) {
          throw new ConditionException(NetCondition.Ethernet);
        }
        if (wifi) {
          if (!conditions.contains(NetCondition.Wifi)) {
            throw new ConditionException(NetCondition.Wifi);
          }
          // With a required SSID, an unreadable SSID and a different SSID are reported separately,
          // so MissingSsidException can point at the location service or permission state.
          if (allowedSsid != null && allowedSsid.length() > 0) {
            if (TextUtils.isEmpty(ssid)) {
              throw new MissingSsidException(allowedSsid);
            }
            if (!allowedSsid.equals(ssid)) {
              throw new SsidMismatchException(allowedSsid, ssid);
            }
          }
        }
        if (!conditions.contains(NetCondition.Mobile) && mobile) {
          throw new ConditionException(NetCondition.Mobile);
        }
        if (!conditions.contains(NetCondition.Metered) && metered) {
          throw new ConditionException(NetCondition.Metered);
        }
        if (!conditions.contains(NetCondition.Roaming) && roaming) {
          throw new ConditionException(NetCondition.Roaming);
        }
      } else {
        throw new NoNetworkException();
      }
    } else {
      throw new NoNetworkException();
    }
  }

  /**
   * Applies the same rules as checkActiveNetwork to one specific network, judged by transport
   * flags. Every transport the network reports is checked on its own.
   */
  public void checkNetwork(Network network) throws ConditionException, NoNetworkException {
    ConnectivityManager cm = connectivityManager;
    if (cm != null) {
      NetworkInfo networkInfo = cm.getNetworkInfo(network);

      if (networkInfo != null) {
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // Without capabilities nothing can be judged, so the network is refused with the Unknown
        // condition.
        if (capabilities == null) {
          throw new ConditionException();
        }
        boolean vpn = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        boolean roaming = networkInfo.isRoaming();
        boolean wifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        // getCurrentSsid takes no network argument, so the SSID compared is not read from this
        // network object.
        String ssid = wifi ? mediaSession.getCurrentSsid() : null;
        boolean mobile = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean ethernet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        // Capabilities are known to be non-null here, so metered depends only on the NOT_METERED
        // flag and on Ethernet.
        boolean metered = !ethernet && (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED));

        String userAgent = UserAgent.USER_AGENT;
        if (!conditions.contains(NetCondition.Ethernet) && ethernet) {
          throw new ConditionException(NetCondition.Ethernet);
        }
        if (wifi) {
          if (!conditions.contains(NetCondition.Wifi)) {
            throw new ConditionException(NetCondition.Wifi);
          }
          if (allowedSsid != null && allowedSsid.length() > 0) {
            if (TextUtils.isEmpty(ssid)) {
              throw new MissingSsidException(allowedSsid);
            }
            if (!allowedSsid.equals(ssid)) {
              throw new SsidMismatchException(allowedSsid, ssid);
            }
          }
        }
        // Only this check has a VPN rule; checkActiveNetwork never refuses a network for being a
        // VPN.
        if (!conditions.contains(NetCondition.VPN) && vpn) {
          throw new ConditionException(NetCondition.VPN);
        }
        if (!conditions.contains(NetCondition.Mobile) && mobile) {
          throw new ConditionException(NetCondition.Mobile);
        }
        if (!conditions.contains(NetCondition.Metered) && metered) {
          throw new ConditionException(NetCondition.Metered);
        }
        if (!conditions.contains(NetCondition.Roaming) && roaming) {
          throw new ConditionException(NetCondition.Roaming);
        }
      } else {
        throw new NoNetworkException();
      }
    } else {
      throw new NoNetworkException();
    }
  }

  /** Returns the first network passing the restrictions, if that preference is enabled. */
  public Network findUsableNetwork() {
    AppSettings settings = WidgetHelpers.getSettings();
    SharedPreferences preferences = settings.preferences;
    String key = settings.keys.useCustomNetworkKey;
    // Returns null when the preference is off or no network passes. Networks are tried in the
    // order getAllNetworks returns them.
    if (preferences.getBoolean(key, false)) {
      for (Network network : connectivityManager.getAllNetworks()) {
        try {
          String userAgent = UserAgent.USER_AGENT;
          checkNetwork(network);
          return network;
        } catch (NetRestrictionException e) {
          Objects.toString(network);
        }
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "NetRestrictions" +
      "{" +
      "mConditions=" + conditions +
      ", mAllowedWifiSSID='" + allowedSsid + '\'' +
      '}';
  }
}
