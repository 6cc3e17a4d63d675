/*
 * Routes the buttons of a server list item to its listener. The listener is reached through a
 * Reference from the view, so each click first checks that the reference exists and has not been
 * cleared. Kinds 0 to 2 forward the add, edit and delete menu actions. Kinds 3 to 5 and the
 * default kind send play/pause, stop, previous and next commands through the listener's
 * connection. A click on those is silently dropped unless a connection exists and is in the
 * Connected phase.
 */
package app.ui;

import android.view.View;

import app.config.AppSettings;
import app.net.stream.ConnectionPhase;
import app.ui2.ServerItem2;

import java.lang.ref.Reference;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.MpdConnection;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.view.ServersListItemView;

public final class ServerItemClickListener implements View.OnClickListener {
    // Selects the button of the list item this listener belongs to.
    public final int kind;
    public final ServersListItemView view;

    public ServerItemClickListener(ServersListItemView serversListItemView, int kind) {
        this.kind = kind;
        this.view = serversListItemView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // A missing reference, or one whose target has been cleared, means no listener is
                // attached any more, so the click is ignored.
                Reference reference = this.view.getListenerRef();
                if (reference != null) {
                    ServerItem2 listener = (ServerItem2) ((ServersListListener) reference.get());
                    if (listener != null) {
                        listener.onMenuAction(R.id.action_add);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                Reference reference2 = this.view.getListenerRef();
                if (reference2 != null) {
                    ServerItem2 listener2 = (ServerItem2) ((ServersListListener) reference2.get());
                    if (listener2 != null) {
                        listener2.onMenuAction(R.id.action_edit);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                Reference reference3 = this.view.getListenerRef();
                if (reference3 != null) {
                    ServerItem2 listener3 = (ServerItem2) ((ServersListListener) reference3.get());
                    if (listener3 != null) {
                        listener3.onMenuAction(R.id.action_delete);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                Reference reference4 = this.view.getListenerRef();
                if (reference4 != null) {
                    ServerItem2 listener4 = (ServerItem2) ((ServersListListener) reference4.get());
                    if (listener4 != null) {
                        // The tester holds both the connection and the player status that decides
                        // which command toggles playback.
                        ConnectionTester connectionTester = listener4.connection;
                        if (connectionTester != null) {
                            ServerStatus serverStatus = connectionTester.commandQueue;
                            MpdConnection mpdConnection = connectionTester.connection;
                            // Commands are sent only on a live connection. In any other phase the
                            // click does nothing.
                            if (mpdConnection != null && mpdConnection.isInState(ConnectionPhase.Connected)) {
                                Command command;
                                // Toggle: a playing server gets Pause or Stop, and any other state
                                // gets Play.
                                if (serverStatus.isPlaying()) {
                                    Command.TrackInfo trackInfo = serverStatus.currentTrack;
                                    AppSettings settings;
                                    // Tracks without a duration are stopped instead of paused when the setting asks for it.
                                    if ((trackInfo == null || !trackInfo.hasDuration())
                                            && (settings = connectionTester.settings).preferences.getBoolean(settings.keys.stopOnPauseKey, true)) {
                                        command = new Command.Stop();
                                    } else {
                                        command = new Command.Pause();
                                    }
                                } else {
                                    command = new Command.Play();
                                }
                                mpdConnection.sendCommand(command);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // Kinds 4, 5 and the default share one shape: resolve the listener, check for a
                // connected connection, then send a single fixed command.
                Reference reference5 = this.view.getListenerRef();
                if (reference5 != null) {
                    ServerItem2 listener5 = (ServerItem2) ((ServersListListener) reference5.get());
                    if (listener5 != null) {
                        ConnectionTester connectionTester2 = listener5.connection;
                        if (connectionTester2 != null) {
                            MpdConnection mpdConnection2 = connectionTester2.connection;
                            if (mpdConnection2 != null && mpdConnection2.isInState(ConnectionPhase.Connected)) {
                                mpdConnection2.sendCommand(new Command.Stop());
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 5:
                Reference reference6 = this.view.getListenerRef();
                if (reference6 != null) {
                    ServerItem2 listener6 = (ServerItem2) ((ServersListListener) reference6.get());
                    if (listener6 != null) {
                        ConnectionTester connectionTester3 = listener6.connection;
                        if (connectionTester3 != null) {
                            MpdConnection mpdConnection3 = connectionTester3.connection;
                            if (mpdConnection3 != null && mpdConnection3.isInState(ConnectionPhase.Connected)) {
                                mpdConnection3.sendCommand(new Command.Previous());
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                Reference reference7 = this.view.getListenerRef();
                if (reference7 != null) {
                    ServerItem2 listener7 = (ServerItem2) ((ServersListListener) reference7.get());
                    if (listener7 != null) {
                        ConnectionTester connectionTester4 = listener7.connection;
                        if (connectionTester4 != null) {
                            MpdConnection mpdConnection4 = connectionTester4.connection;
                            if (mpdConnection4 != null && mpdConnection4.isInState(ConnectionPhase.Connected)) {
                                mpdConnection4.sendCommand(new Command.Next());
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
