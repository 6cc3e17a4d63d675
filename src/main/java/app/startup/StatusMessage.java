/*
 * Base for status messages holding text, a code and a status. Equality and hashing use only status
 * and message, and the type check is against StatusMessage itself. So an info and a warning with
 * status 2 and the same text are equal even when their codes differ.
 */
package app.startup;

import kotlin.jvm.internal.Intrinsics;

public abstract class StatusMessage {
    public final int code;
    public final String message;
    public final int status;

    public StatusMessage(String message, int code, int status) {
        this.code = code;
        this.status = status;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StatusMessage)) {
            return false;
        }
        StatusMessage other = (StatusMessage) obj;
        if (this.status != other.status) {
            return false;
        }
        return Intrinsics.areEqual(this.message, other.message);
    }

    @Override
    public final int hashCode() {
        int hash = this.status * 31;
        String message = this.message;
        return hash + (message != null ? message.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Uses the runtime class name, e.g. StatusMessageWarning: message = x, (status = 2).
        return getClass().getSimpleName() + ": message = " + this.message + ", (status = " + this.status + ")";
    }
}
