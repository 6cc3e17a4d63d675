package app.net;

import java.net.InetAddress;

/**
 * Host name checks that need no network.
 */
public final class NetUtils {

    /**
     * True for "localhost" and for a literal loopback address. Names are not resolved, so this
     * never blocks on a lookup.
     */
    public static boolean isLocalHost(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        if (host.equalsIgnoreCase("localhost")) {
            return true;
        }
        // Only literal addresses are parsed: digits and dots, or an IPv6 form with colons.
        if (!host.matches("[0-9.]+") && host.indexOf(':') < 0) {
            return false;
        }
        try {
            return InetAddress.getByName(host).isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }
}
