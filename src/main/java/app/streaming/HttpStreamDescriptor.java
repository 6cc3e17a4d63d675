/*
 * Holds the host, port and path of MPD's HTTP stream, builds its URL and compares by value; the
 * path can be changed after construction.
 */
package app.streaming;

import android.text.TextUtils;

import java.util.Objects;

import software.pelvivia.android.mpd.server.ServerInfo;

public final class HttpStreamDescriptor {
    public final String host;

    public final int port;

    public String path;

    /**
     * Missing values get defaults: a null or empty host becomes "unknown-host", a port below 1
     * becomes 8000, and a null or empty path becomes "".
     */
    public HttpStreamDescriptor(String host, String path, int port) {
        if (host == null || host.isEmpty())
            host = "unknown-host";
        this.host = host;

        if (port < 1)
            port = 8000;
        this.port = port;

        if (TextUtils.isEmpty(path))
            path = "";
        this.path = path;
    }

    /**
     * Falls back to the MPD host and to port 8000 when no streaming host or port is set; a port
     * that is set is used as it is, even if it is below 1.
     */
    public HttpStreamDescriptor(ServerInfo server) {
        this.host = server.httpStreamingHost != null
                ? server.httpStreamingHost
                : server.host;

        this.port = server.httpStreamingPort != null
                ? server.httpStreamingPort
                : 8000;

        this.path = (server.httpStreamingPath != null)
                ? server.httpStreamingPath
                : "";
    }

    public final String buildUrl() {
        StringBuilder sb = new StringBuilder("http://")
                .append(host)
                .append(':')
                .append(port);

        if (path != null) {
            if (! path.startsWith("/"))
                sb.append('/');
            sb.append(path);
        }

        return sb.toString();
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that)
            return true;

        if (that == null || this.getClass() != that.getClass())
            return false;

        HttpStreamDescriptor other = (HttpStreamDescriptor)that;

        if (this.port != other.port)
            return false;

        if (! this.host.equals(other.host))
            return false;

        return Objects.equals(this.path, other.path);
    }

    @Override
    public final int hashCode() {
        // Combines the same three fields that equals compares, so equal descriptors get equal
        // hashes.
        int result = host.hashCode();
        result = 31 * result + port;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "MpdHttpStreamDescriptor{" +
                "mHost='" + host + '\'' +
                ", mPort=" + port +
                ", mPath='" + path + '\'' +
                '}';
    }
}
