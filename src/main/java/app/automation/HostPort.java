/*
 * Immutable host and port pair with value equality, built by ServerConfigAction from validated
 * intent extras and later turned back into a connection address.
 */
package app.automation;

import kotlin.jvm.internal.Intrinsics;

public final class HostPort {
    public final String host;
    public final int port;

    public HostPort(String host, int port) {
        Intrinsics.checkNotNullParameter(host, "host");
        this.host = host;
        this.port = port;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HostPort)) {
            return false;
        }
        HostPort hostPort = (HostPort) obj;
        return Intrinsics.areEqual(this.host, hostPort.host) && this.port == hostPort.port;
    }

    public final int hashCode() {
        // For host hash 5 and port 6600 this is 5*31+6600 = 6755.
        return (this.host.hashCode() * 31) + this.port;
    }

    public final String toString() {
        return "HostPort(host=" + this.host + ", port=" + this.port + ")";
    }
}
