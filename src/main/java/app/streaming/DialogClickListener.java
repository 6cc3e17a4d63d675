/*
 * Handles button clicks in the HTTP streaming dialog, with kind choosing the action. Kind 0 builds
 * a new ServerInfo from the current server's and fills in host, port, path and the selected player
 * from the dialog fields. It then hands that info to ServerList.refreshServer and dismisses the
 * dialog. Any other kind opens the help URL taken from resources.
 */
package app.streaming;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;

import app.ui4.UrlOpener;

import widget.WidgetHelpers;

/**
 * Kind 0 saves the streaming dialog's inputs to the current server; any other value opens the help
 * page.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HttpStreamingFragment fragment;

    public DialogClickListener(HttpStreamingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HttpStreamingFragment fragment;
        switch (kind) {
            default:
                fragment = this.fragment;

                Context context = fragment.getContext();
                // Without a context the click does nothing.
                if (context != null) {
                    String url = context.getString(R.string.http_streaming_help_url);
                    UrlOpener.openUrl(context, url);
                }
                break;

            case 0:
                fragment = this.fragment;

                // Nothing is saved when the fragment is detached, has no server, or the server has
                // no info, but the dialog is still dismissed below.
                if (fragment.isAdded() && fragment.hasServer) {
                    MpdServer server = fragment.server;
                    if (server != null) {
                        ServerInfo info = server.serverInfo;
                        if (info != null) {
                            // Edits go into a new ServerInfo built from the current one, and that
                            // new object is what refreshServer receives.
                            info = new ServerInfo(info);
                            info.setHttpStreamingHost(fragment.mHost.getText().toString());
                            // Port text that is empty or not a base-10 integer, such as "80a",
                            // throws and leaves port at 0.
                            int port = 0;
                            try {
                                Editable text = fragment.mPort.getText();
                                port = Integer.valueOf(text.toString(), 10);
                            } catch (Exception ignored) {
                            }
                            info.setHttpStreamingPort(port);
                            String path = fragment.mPath.getText().toString();
                            info.setHttpStreamingPath(path);
                            info.httpStreamingPlayer = fragment.selectedPackage;
                            ServerList.refreshServer(WidgetHelpers.getServerConnection(), info);
                        }
                    }
                }
                dialog.dismiss();
                break;
        }
    }
}
