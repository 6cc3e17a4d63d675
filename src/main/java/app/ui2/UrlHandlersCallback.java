/*
 * Receives the reply to the URL handlers command and turns it into the text ServerInfoFragment
 * shows. dispatch casts its owner argument to the fragment, stores the text in the fragment's
 * urlHandlersText cache, then sets it on the view given at construction.
 */
package app.ui2;

import android.os.Message;
import android.widget.TextView;

import java.util.List;

import app.ui4.TextUtils2;
import app.ui4.WeakOwnerHandler;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;

public final class UrlHandlersCallback extends WeakOwnerHandler {
    public final TextView outputView;

    public UrlHandlersCallback(ServerInfoFragment context, TextView outputView) {
        super(context);
        this.outputView = outputView;
    }

    @Override
    public final void dispatch(Message msg, Object owner) {
        ServerInfoFragment fragment = (ServerInfoFragment) owner;
        Command.UrlHandlers result = (Command.UrlHandlers) msg.obj;

        // A failed reply stores the server's result string, so the error appears in place of the
        // list.
        if (result.isResultOk()) {
            List<String> handlers = result.getUrlHandlers();
            // An empty list shows a dedicated message instead of blank text.
            if (handlers.isEmpty()) {
                fragment.urlHandlersText = fragment.getString(R.string.url_handlers_is_empty);
            } else {
                // The layout matches the command list: with width 6, 'nfs' gets 3 no-break spaces
                // and then a plain space.
                int width = TextUtils2.maxLength(handlers) + 1;
                StringBuilder sb = new StringBuilder();
                for (String cmd : handlers) {
                    int len = cmd.length();
                    sb.append("\u2022\u00a0").append(cmd);
                    // pad with no-break spaces to a common column width
                    while (len++ < width) {
                        sb.append('\u00a0');
                    }
                    sb.append(' ');
                }
                fragment.urlHandlersText = sb;
            }
        } else {
            fragment.urlHandlersText = result.getResultString();
        }

        // The view is updated here because the refresh that sent the request has already shown the
        // pending text.
        outputView.setText(fragment.urlHandlersText);
    }
}
