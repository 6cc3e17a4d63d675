/*
 * Represents an operation's outcome as either an MpdError or a Success, each in a public final
 * field. The no-argument constructor leaves both null, and toString prints both fields.
 */
package app.result;

import error.MpdError;

import app.ui4.Success;

public final class Result {
    public final MpdError error;
    public final Success success;

    public Result() {
        error = null;
        success = null;
    }

    public Result(MpdError error) {
        this.error = error;
        success = null;
    }

    @Override
    public final String toString(){
        StringBuilder sb = new StringBuilder("Result(");
        sb.append("error=").append(error)
            .append(", success=").append(success)
            .append(")");
        return sb.toString();
    }

    public Result(Success success) {
        this.error = null;
        this.success = success;
    }
}
