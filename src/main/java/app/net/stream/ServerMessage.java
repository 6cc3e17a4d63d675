/*
 * An HttpServer command, 1 for Open and 2 for Close, with its arguments.
 */
package app.net.stream;

import android.os.Bundle;

public final class ServerMessage {
    public int command;
    public final Bundle extras = new Bundle();

    public ServerMessage(int command) {
        this.command = command;
    }
}
