/*
 * StatusMessage subclass adding no state; its class name is what toString prints.
 */
package app.startup;

public final class StatusMessageInfo extends StatusMessage {
    public StatusMessageInfo(String message, int code, int status) {
        super(message, code, status);
    }
}
