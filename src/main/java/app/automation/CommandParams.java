/*
 * Immutable value holding the host, port, optional password and raw command text parsed from a
 * send-command intent, compared by value.
 */
package app.automation;

import kotlin.jvm.internal.Intrinsics;

public final class CommandParams {
    public final String command;
    public final String host;
    public final String password;
    public final int port;

    /**
     * host and command must be non-null; password may be null when its validation result was
     * neither a valid string nor empty.
     */
    public CommandParams(int port, String host, String password, String command) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(command, "cmd");
        this.host = host;
        this.port = port;
        this.password = password;
        this.command = command;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommandParams)) {
            return false;
        }
        CommandParams commandParams = (CommandParams) obj;
        return Intrinsics.areEqual(this.host, commandParams.host) && this.port == commandParams.port && Intrinsics.areEqual(this.password, commandParams.password) && Intrinsics.areEqual(this.command, commandParams.command);
    }

    public final int hashCode() {
        // Folds the fields in order with multiplier 31, a null password counting as 0; for host
        // hash 1, port 2, null password and command hash 3 it gives ((1*31+2)*31+0)*31+3 = 31716.
        int hashCode = ((this.host.hashCode() * 31) + this.port) * 31;
        String password = this.password;
        return this.command.hashCode() + ((hashCode + (password == null ? 0 : password.hashCode())) * 31);
    }

    public final String toString() {
        return "IntentParams(host=" + this.host + ", port=" + this.port + ", password=" + this.password + ", cmd=" + this.command + ")";
    }
}
