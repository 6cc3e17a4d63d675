package health;

/**
 * Counts the connection failures of one server since it last connected well: connection failures,
 * errors and rejections by the server. MpdServer stops reconnecting on its own while the server is
 * not healthy; an explicit connect clears the counters.
 */
public final class HealthCounters {
    /**
     * Failures of each kind tolerated before reconnecting stops.
     */
    public static final int MAX_FAILURES = 3;

    public final Object owner;
    public int failCount;
    public int errorCount;
    public int rejectCount;

    public HealthCounters(Object owner) {
        this.owner = owner;
    }

    /**
     * A rejection, such as a wrong password, makes the server unhealthy at once.
     */
    public final boolean isHealthy() {
        return rejectCount == 0 && failCount < MAX_FAILURES && errorCount < MAX_FAILURES;
    }

    /**
     * A cached server that is not healthy has to be tested again.
     */
    public final boolean isStale() {
        return !isHealthy();
    }

    /**
     * Reconnecting on its own stays on only while the server is healthy.
     */
    public final boolean isReconnectEnabled() {
        return isHealthy();
    }

    @Override
    public String toString() {
        return "HealthCounters{failCount=" + failCount + ", errorCount=" + errorCount + ", rejectCount=" + rejectCount + "}";
    }
}
