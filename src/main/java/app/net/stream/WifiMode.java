package app.net.stream;

/**
 * How a WifiRule treats its SSID: Current takes the network connected now, Disabled ignores the
 * rule, Enabled requires the given SSID.
 */
public enum WifiMode {
    Current,
    Disabled,
    Enabled
}
