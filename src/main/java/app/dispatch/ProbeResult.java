package app.dispatch;

/**
 * Outcome of a plain connection attempt to a discovered address: whether it answered, and the
 * host name found for it.
 */
public final class ProbeResult {
    public final boolean reachable;
    public final String hostName;

    /**
     * An address that did not answer.
     */
    public ProbeResult() {
        this.reachable = false;
        this.hostName = null;
    }

    public ProbeResult(String hostName) {
        this.reachable = true;
        this.hostName = hostName;
    }
}
