/*
 * Another StatusMessage subclass with no state of its own; it differs only in the class name
 * toString shows.
 */
package app.startup;

public final class StatusMessageWarning extends StatusMessage {
    public StatusMessageWarning(String message, int code, int status) {
        super(message, code, status);
    }
}
