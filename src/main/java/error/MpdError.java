package error;

/**
 * The failure held by a Result: a reason and a code telling what kind of failure it is.
 */
public final class MpdError {
    public final String reason;
    public final int code;

    public MpdError(String reason, int code) {
        this.reason = reason;
        this.code = code;
    }

    @Override
    public final String toString() {
        return "MpdError(reason=" + reason + ", code=" + code + ")";
    }
}
