package app.automation;

import w7.i_2;

/**
 * Host and port pair parsed from automation extras. The host must not be null.
 */
public final class HostPort {
    public final String host;
    public final int port;

    public HostPort(String host, int port) {
        i_2.e(host, "host");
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
        return i_2.a(this.host, hostPort.host) && this.port == hostPort.port;
    }

    public final int hashCode() {
        // Combines host hash times 31 plus port, covering the same fields that equals compares.
        return (this.host.hashCode() * 31) + this.port;
    }

    public final String toString() {
        return "HostPort(host=" + this.host + ", port=" + this.port + ")";
    }
}
