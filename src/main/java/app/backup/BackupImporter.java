/*
 * Parses a backup stream line by line into this importer's public collections and counters.
 * importBackup requires "[Header]" as the first line, then checksums every line and dispatches on
 * it: known bracketed names get a fresh section object through switchSection, other bracketed
 * names get an UnknownSection, and all remaining lines go to the current section's onLine.
 * Sections write their results back into this importer's fields, and server-bound sections take
 * their ServerData2 from the section just before them, so section order in the file matters. An
 * InvalidLineException from any section aborts the whole import as a BackupFormatException.
 */
package app.backup;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.CRC32;

import app.cache.BitmapMap;
import kotlin.text.Charsets;
import app.matches.StringMatchUtils;
import app.parser.BackupSection;
import app.radio.StationInfo;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.db.SearchHistoryData;

/**
 * Reads serialized data representing app configuration from a stream.
 *
 * <p>
 * The format is somewhat INI-like: a line holding a name in square brackets
 * starts a section and the lines that follow belong to that section. The
 * first line must start the header section. A CRC32 checksum is accumulated
 * over all lines read.
 */
public final class BackupImporter {

    public static final int DEFAULT_MODE = 0;

    /**
     * Shared targets that the section objects fill in; importBackup never clears them, so a second
     * call on the same importer adds to what the first call collected.
     */
    public final BackupInfo info;
    public final BitmapMap settings;
    public final ArrayList serverData;
    public final ArrayList<StationInfo> radioStations;
    public final ArrayList<SearchHistoryData> searchHistory;

    public BackupSection sect;
    /**
     * Reused across imports: importBackup resets it and seeds it with the byte of 'u' before any
     * line is added.
     */
    public final CRC32 checksum;
    public long computedChecksum;
    public long expectedChecksum;

    /**
     * ServerSection2 adds the size of each committed playlist or preset list here when its section
     * ends, but only when that section had server data.
     */
    public int playlistCount;
    public int presetCount;
    public int settingCount;
    public int favoriteCount;
    public int serverCount;

    public int radioCount;

    public BackupImporter() {
        this.info = new BackupInfo();
        this.settings = new BitmapMap(0);
        this.serverData = new ArrayList<>();
        this.radioStations = new ArrayList<>();
        this.searchHistory = new ArrayList<>();
        this.checksum = new CRC32();
    }

    /**
     * Ends the current section, if any, and makes the given one current.
     */
    public void switchSection(BackupSection sect) {
        // The previous section is ended first so it can commit its pending item before the new
        // section reads state from it, such as server data, in onSectionStart.
        BackupSection previous = this.sect;
        if (previous != null) {
            previous.onSectionEnd();
        }
        sect.onSectionStart(previous);
        this.sect = sect;
    }

    /**
     * Reads in the backup data and collects its sections into this importer.
     *
     * @param stream Provides the raw serialized data.
     * @throws IOException          when reading the stream goes wrong.
     * @throws BackupFormatException when the backup data is malformed.
     */
    public void importBackup(InputStream stream) throws IOException, BackupFormatException {

        CRC32 checksum = this.checksum;
        checksum.reset();
        checksum.update('u');

        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line = reader.readLine();
        if ((line == null) || !line.equals("[Header]")) {
            throw new BackupFormatException(
                    line != null ? line : "",
                    1,
                    R.string.backup_read_invalid_backup_data);
        }

        int lineNumber = 1;
        while (line != null) {
            try {
                // Every line, section headers included, is checksummed as UTF-8 without its line
                // terminator, so LF and CRLF files give the same value.
                checksum.update(line.getBytes(Charsets.UTF_8));
                switch (line) {
                    case "[Header]":
                        switchSection(new HeaderSection(this));
                        break;
                    case "[Preferences]":
                        switchSection(new ServerSection2());
                        break;
                    case "[Playlists]":
                        switchSection(new ServerSection2(this, 0));
                        break;
                    case "[Presets]":
                        switchSection(new ServerSection2(this, 1));
                        break;
                    case "[Favorites]":
                        switchSection(new ServerSection(this, 0));
                        break;
                    case "[Server]":
                        switchSection(new ServerSection(this, 1));
                        break;
                    case "[Settings]":
                        switchSection(new SettingsSection(this));
                        break;
                    case "[Footer]":
                        switchSection(new FooterSection(this));
                        break;
                    case "[RadioStations]":
                        switchSection(new ListSection(this, 0));
                        break;
                    case "[SearchHistory]":
                        switchSection(new ListSection(this, 1));
                        break;
                    default:
                        // A bracketed line with an unrecognized name switches to UnknownSection,
                        // which discards everything up to the next header instead of misfiling it
                        // into the previous section.
                        if (StringMatchUtils.startsWith(line, "[") && StringMatchUtils.endsWith(line, "]")) {
                            Log.w("z", "unknown section [" + lineNumber + "]: " + line);
                            switchSection(new UnknownSection());
                        }
                        else {
                            BackupSection sect = this.sect;
                            if (sect == null) {
                                Log.w("z", "line outside any section [" + lineNumber + "]: " + line);
                            }
                            else {
                                sect.onLine(line);
                            }
                        }
                        break;
                }
            }
            catch (InvalidLineException ex) {
                // Reports the offending text with its 1-based position; for example, a bad third
                // line yields lineNumber 3. Parsing stops and nothing further is read.
                throw new BackupFormatException(line, lineNumber, R.string.backup_read_invalid_line);
            }
            line = reader.readLine();
            ++ lineNumber;
        }

        // The last section has no following header to end it, so it is ended here to commit its
        // pending item; clearing sect means the next import starts with no previous section.
        BackupSection sect = this.sect;
        if (sect != null) {
            sect.onSectionEnd();
        }
        this.sect = null;
    }
}
