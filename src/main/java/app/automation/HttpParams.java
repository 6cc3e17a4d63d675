/*
 * Holds the four raw validation results for HTTP streaming settings, so each field keeps whether
 * it was valid, empty or something else rather than a plain value. ServerConfigAction reads them
 * to decide which server fields to set, clear or leave alone.
 */
package app.automation;

import app.result.StreamUtils;

import kotlin.jvm.internal.Intrinsics;

public final class HttpParams {
    public final StreamUtils enabled;
    public final StreamUtils host;
    public final StreamUtils path;
    public final StreamUtils port;

    public HttpParams(StreamUtils enabled, StreamUtils host, StreamUtils port, StreamUtils path) {
        this.enabled = enabled;
        this.host = host;
        this.port = port;
        this.path = path;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpParams)) {
            return false;
        }
        HttpParams httpParams = (HttpParams) obj;
        return Intrinsics.areEqual(this.enabled, httpParams.enabled) && Intrinsics.areEqual(this.host, httpParams.host) && Intrinsics.areEqual(this.port, httpParams.port) && Intrinsics.areEqual(this.path, httpParams.path);
    }

    public final int hashCode() {
        // Same 31-multiplier fold as the other value classes, in the order enabled, host, port,
        // path.
        return this.path.hashCode() + ((this.port.hashCode() + ((this.host.hashCode() + (this.enabled.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "IntentParams(enabled=" + this.enabled + ", http_host=" + this.host + ", http_port=" + this.port + ", http_path=" + this.path + ")";
    }
}
