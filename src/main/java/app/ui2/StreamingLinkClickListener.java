/*
 * Handles a pick in the menu that links one output to HTTP streaming. The picked id becomes a
 * three-state value, stored under the output's name in the server's outputStates map. The whole
 * map is then written back as the streaming_output_links string set. The output row is rebound and
 * the dialog dismissed whether or not a server was there.
 */
package app.ui2;

import app.player.PlayerOptionsFragment;
import android.content.SharedPreferences;
import android.util.ArrayMap;
import android.view.View;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.appcompat.app.AlertDialog;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.OutputWithPartition;
import software.pelvivia.android.mpd.server.MpdServer;
import prefs.PrefsProvider;

public final class StreamingLinkClickListener
implements View.OnClickListener {
    public final OutputWithPartition output;
    public final int choiceId;
    public final View view;
    public final PlayerOptionsFragment fragment;

    public StreamingLinkClickListener(final PlayerOptionsFragment fragment, final OutputWithPartition output, int choiceId, View view) {
        super();
        this.fragment = fragment;
        this.output = output;
        this.choiceId = choiceId;
        this.view = view;
    }

    @Override
    public void onClick(View clicked) {
        PlayerOptionsFragment fragment = this.fragment;
        MpdServer server = fragment.getPlayerClient();
        OutputWithPartition output = this.output;
        if (server != null) {
            String outputName = output.output.outputname;
            int choice = this.choiceId;
            // null means no link: the none choice and any id other than on or off leave it null.
            Boolean linked = null;
            if (choice != R.id.link_to_http_streaming_none) {
                if (choice == R.id.link_to_http_streaming_on) {
                    linked = Boolean.TRUE;
                } else if (choice == R.id.link_to_http_streaming_off) {
                    linked = Boolean.FALSE;
                }
            }

            PrefsProvider prefs = server.serverPrefs;
            ArrayMap links = (ArrayMap) prefs.outputStates;
            links.put(outputName, linked);
            SharedPreferences sharedPreferences = (SharedPreferences) prefs.preferences;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // A new set is built from the whole map each time, so after this write the stored set
            // matches the map.
            HashSet<String> entries = new HashSet<>();

            // each link is stored as "name|value", with '\' and '|' in the name escaped by '\'
            for (Map.Entry entry : (Set<Map.Entry>) links.entrySet()) {
                String key = (String) entry.getKey();
                Boolean value = (Boolean) entry.getValue();
                StringBuilder escaped = new StringBuilder();
                // For example, name a|b with true becomes a\|b|true, and name x with null becomes
                // x|, so the last unescaped '|' separates the name from the state.
                for (int i = 0; i < key.length(); i++) {
                    char c = key.charAt(i);
                    if (c == '\\' || c == '|') {
                        escaped.append('\\');
                    }
                    escaped.append(c);
                }
                String state = value == null ? "" : String.valueOf(value.booleanValue());
                entries.add(escaped.toString() + "|" + state);
            }

            editor.putStringSet("streaming_output_links", entries);
            editor.apply();
        }

        // This runs even without a server, so the dialog closes with no setting changed.
        fragment.bindOutputRow(output, this.view);
        AlertDialog dialog = fragment.getDialog();
        if(dialog != null) {
            dialog.dismiss();
        }

    }
}
