/*
 * Parses the three server-bound sections, selected by mode: playlists (0), presets (1) and server
 * preferences (2, through the no-argument constructor). In onSectionStart it takes the ServerData2
 * from the previous section if that section is a ServerDataProvider. It is a provider itself, so
 * consecutive server-bound sections share one ServerData2. Playlists and presets are built one
 * item at a time in current and appended to the list in slot when the next start key arrives or
 * the section ends. At the end that list is attached to the server data and counted. Preferences
 * reuse importer, slot and current as the pending value, name and type, which commitPreference
 * parses into the server's preference map.
 */
package app.backup;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import app.common.UserAgent;
import app.parser.BackupSection;
import app.util.AppUtils;
import software.pelvivia.android.mpd.server.PlaylistData2;

public final class ServerSection2 extends BackupSection implements ServerDataProvider {

    /**
     * 0 is playlists, 1 is presets and 2 is server preferences; the same number picks the branch
     * in every switch below.
     */
    public final int mode;

    /**
     * The importer for playlists and presets, the pending preference
     * value for server preferences.
     */
    public Object importer;
    /**
     * The server this section belongs to, taken from the previous section; it is null when that
     * section gave none, and then no results are stored.
     */
    public ServerData2 data;
    /**
     * The collected list for playlists and presets, the pending preference
     * name for server preferences.
     */
    public Serializable slot;
    /**
     * The item being built for playlists and presets, the pending
     * preference type for server preferences.
     */
    public Object current;

    /**
     * Both branches keep the importer for counting at section end; only the type of list placed in
     * slot differs.
     */
    public ServerSection2(BackupImporter importer, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1: {
                this.importer = importer;
                slot = new ArrayList<Preset2>();
                break;
            }
            default: {
                this.importer = importer;
                slot = new ArrayList<PlaylistData2>();
                break;
            }
        }
    }

    /**
     * Preference mode starts with importer, slot and current null, meaning no pending value, name
     * or type.
     */
    public ServerSection2() {
        this.mode = 2;
    }

    @Override
    public void onSectionEnd() {
        switch (mode) {
            case 0x00: {
                //
                // Tail-commit a partially built playlist data structure
                // that may not have been added due to the format of the
                // backup file.
                //
                //noinspection unchecked
                ArrayList<PlaylistData2> playlists = (ArrayList<PlaylistData2>) slot;
                PlaylistData2 playlist = (PlaylistData2) current;
                if (playlist != null) {
                    playlists.add(playlist);
                }
                // Without server context the collected playlists are dropped and not counted; with
                // it, three playlists, for example, raise playlistCount by 3.
                if (data != null) {
                    BackupImporter importer = (BackupImporter) this.importer;
                    data.playlists = playlists;
                    importer.playlistCount += playlists.size();
                }
                break;
            }
            case 0x01: {
                //
                // Tail-commit the list of built presets.
                //
                //noinspection unchecked
                ArrayList<Preset2> presets = (ArrayList<Preset2>) slot;
                Preset2 preset = (Preset2) current;
                if (preset != null) {
                    presets.add(preset);
                }
                // Presets follow the same rule: they are attached and counted only when data is
                // set.
                if (data != null) {
                    BackupImporter importer = (BackupImporter) this.importer;
                    data.presets = presets;
                    importer.presetCount += presets.size();
                }
                break;
            }
            default: {
                // Commits a preference whose entries ran up to the end of the section.
                commitPreference();
                break;
            }
        }
    }

    @Override
    public ServerData2 getServerData() {
        // Every mode returns the same data, so a following section inherits this server whatever
        // kind of section this one was.
        switch (mode) {
            case 0x00: {
                return data;
            }
            case 0x01: {
                return data;
            }
            default: {
                return data;
            }
        }
    }

    @Override
    public void onSectionStart(BackupSection previous) {
        switch (mode) {
            case 0x00: {
                // previous has already had onSectionEnd called, so a ServerSection2 before this
                // one has already attached its list.
                if (previous instanceof ServerDataProvider) {
                    data = ((ServerDataProvider) previous).getServerData();
                }
                else {
                    Log.e("z", "Playlists not in server context");
                }
                break;
            }
            case 0x01: {
                if (previous instanceof ServerDataProvider) {
                    data = ((ServerDataProvider) previous).getServerData();
                }
                else {
                    Log.e("z", "Presets not in server context");
                }
                break;
            }
            default: {
                if (previous instanceof ServerDataProvider) {
                    data = ((ServerDataProvider) previous).getServerData();
                }
                else {
                    Log.e("z", "Server preferences not in server context");
                }
                break;
            }
        }
    }

    @Override
    public void onEntry(String key, String value) {
        switch (mode) {
            case 0x00: {
                //
                // The key for a new playlist is "playlist" with the name
                // as the value.
                //
                if (key.equals("playlist")) {
                    PlaylistData2 older = (PlaylistData2) current;
                    if (older != null) {
                        //noinspection unchecked
                        ((ArrayList<PlaylistData2>) slot).add(older);
                    }
                    //
                    // Make this the new playlist data getting built
                        // until we hit the next playlist.
                    //
                    current = new PlaylistData2(value);
                }
                //
                // Add all the other keys to the current playlist.
                //
                else {
                    PlaylistData2 current = (PlaylistData2) this.current;
                    // Player keys that come before any "playlist" key have no target and are
                    // ignored without a log.
                    if (current != null) {
                        switch (key) {
                            case "player_replay_gain":
                                // Boolean.parseBoolean gives true only for "true" in any letter
                                // case; anything else, including "1" or "yes", yields false.
                                current.replayGain = Boolean.parseBoolean(value);
                                break;
                            case "player_xfade":
                                current.xFade = Boolean.parseBoolean(value);
                                break;
                            case "player_consume":
                                current.consume = Boolean.parseBoolean(value);
                                break;
                            case "player_single":
                                current.single = Boolean.parseBoolean(value);
                                break;
                            case "player_repeat":
                                current.repeat = Boolean.parseBoolean(value);
                                break;
                            case "player_random":
                                current.random = Boolean.parseBoolean(value);
                                break;
                            default:
                                Log.w("z", "Unexpected key in playlists section: " + key + " = " + value);
                                break;
                        }
                    }
                }
                break;
            }
            case 0x01: {
                //
                // The key for a new preset is "preset_name" with the
                // name as the value.
                //
                if (key.equals("preset_name")) {
                    Preset2 older = (Preset2) current;
                    if (older != null) {
                        //noinspection unchecked
                        ((ArrayList<Preset2>) slot).add(older);
                    }
                    //
                    // Make this the new preset data getting built
                    // until we hit the next preset.
                    //
                    Preset2 newer = new Preset2();
                    newer.name = value;
                    // param defaults to empty text, so a preset without a "preset_param" entry
                    // still has a non-null parameter.
                    newer.param = "";
                    current = newer;
                }
                else if (key.equals("preset_param")) {
                    Preset2 preset = (Preset2) current;
                    // A parameter that comes before any preset name is dropped silently.
                    if (preset != null) {
                        preset.param = value;
                    }
                }
                else {
                    Log.w("z", "Unexpected key in presets section: " + key + " = " + value);
                }
                break;
            }
            default: {
                switch (key) {
                    case "name":
                        // The name key ends the previous preference: commitPreference stores and
                        // then clears the old name, type and value. Each entry must therefore
                        // start with name, because a type or value given before its name would be
                        // wiped here.
                        commitPreference();
                        slot = value;
                        break;
                    case "type":
                        // A repeated type or value key overwrites the pending one, so the last
                        // occurrence wins.
                        current = value;
                        break;
                    case "value":
                        importer = value;
                        break;
                    default:
                        Log.w("z", "Unexpected key in server preference section: " + key + " = " + value);
                        break;
                }
                break;
            }
        }
    }

    /**
     * All three parts must be non-empty, or nothing is stored. For example, after name, type and
     * value entries, the next name entry or the section end parses the value through
     * AppUtils.parseTypedValue and stores it under that name.
     */
    public void commitPreference() {

        String key = (String) slot;
        String type = (String) current;
        String enc = (String) importer;

        Serializable val = null;
        if ((key == null) || (key.length() <= 0)) {
            // Dud key.
        }
        else if ((type == null) || (type.length() <= 0)) {
            // Dud type.
        }
        else if ((enc == null) || (enc.length() <= 0)) {
            // Dud value.
        }
        else {
            try {
                String tag = BackupConstants.TAG;
                // A parse that throws is logged with key, type and raw value, and the preference
                // is skipped instead of failing the import.
                val = AppUtils.parseTypedValue(type, enc);
            }
            catch (Exception ex) {
                Log.e("z", "Failed to parse server preference value: key = "
                        + key
                        + ", type = "
                        + type
                        + ", value = "
                        + enc, ex);
            }
            // A null parse result or a missing server context drops the preference without any
            // log.
            if (val != null) {
                String userAgent = UserAgent.USER_AGENT;
                if (data != null) {
                    data.preferences.put(key, val);
                }
            }
        }

        //
        // Clear out the state so the next preference entry
        // starts fresh.
        //
        slot = null;
        current = null;
        importer = null;
    }
}
