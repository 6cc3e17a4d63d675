/*
 * Rebuilds radio stations (mode 0) or search history entries (any other mode) from the key/value
 * entries of one section. A start key, "stream" or "term", commits the item held in pending to the
 * importer's list and begins a new one. Later keys fill in the pending item, and onSectionEnd
 * commits the last one. Entries that come before the first start key find no pending item and are
 * dropped, and unknown keys are logged and skipped.
 */
package app.backup;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.text.StringsKt;
import app.parser.BackupSection;
import app.radio.StationInfo;
import app.ui4.FilterMode;
import software.pelvivia.android.mpd.db.SearchHistoryData;

public final class ListSection extends BackupSection {

    /**
     * 0 selects radio stations; every other value is treated as search history in both onEntry and
     * onSectionEnd.
     */
    public final int mode;

    public final BackupImporter importer;
    /**
     * Holds a StationInfo in mode 0 and a SearchTerm otherwise; it is null until the first start
     * key and again after onSectionEnd commits it.
     */
    public Object pending;

    public ListSection(BackupImporter importer, int mode) {
        this.mode = mode;
        this.importer = importer;
    }

    @Override
    public void onSectionEnd() {
        switch (mode) {
            case 0x00: {
                StationInfo info = (StationInfo) pending;
                if (info != null) {
                    importer.radioStations.add(info);
                    pending = null;
                }
                break;
            }
            default: {
                SearchTerm item = (SearchTerm) pending;
                if (item != null) {
                    // Imported history entries get id 0 and keep the parsed term, mode and order.
                    importer.searchHistory.add(new SearchHistoryData(0L, item.term, item.mode, item.order));
                    pending = null;
                }
                break;
            }
        }
    }

    @Override
    public void onEntry(String key, String value) {
        BackupImporter importer = this.importer;
        switch (mode) {
            case 0x00: {
                //
                // The key for starting a new radio station is "stream"
                //
                if (key.equals("stream")) {
                    {
                        // The previous station is committed only here, because pending is
                        // overwritten below; without this step every station except the last would
                        // be lost.
                        StationInfo pending = (StationInfo) this.pending;
                        if (pending != null) {
                            StationInfo info = pending;
                            importer.radioStations.add(info);
                        }
                    }
                    StationInfo info = new StationInfo();
                    String url = value;
                    info.setStreamUri(url);
                    pending = info;
                }
                //
                // Add all the other keys to the pending radio
                // station.
                //
                else {
                    StationInfo info = (StationInfo) pending;
                    if (info != null) {
                        switch (key) {
                            case "provider":
                                info.setProvider(value);
                                break;
                            case "provider_id":
                                info.providerId = value;
                                break;
                            case "cc":
                                info.countryCode = value;
                                break;
                            case "country":
                                info.countryName = value;
                                break;
                            case "language":
                                info.language = value;
                                break;
                            case "name":
                                info.name = value;
                                break;
                            case "homepage":
                                // Uri.parse does not validate its input, so any text is stored as
                                // given.
                                info.homepageUri = Uri.parse(value);
                                break;
                            case "image":
                                info.imageUri = Uri.parse(value);
                                break;
                            case "tags": {
                                List<String> tags = null;
                                // Empty input maps to an empty list because "".split(",") would
                                // give one empty tag. Otherwise "jazz,blues" becomes [jazz,
                                // blues]; spaces are kept, so "a, b" yields " b" as the second
                                // tag.
                                if (value.isEmpty()) {
                                    tags = Collections.emptyList();
                                }
                                else {
                                    tags = Arrays.asList(value.split(","));
                                }
                                info.setTags(tags);
                                break;
                            }
                            default:
                                Log.w("z", "Unexpected key in radio stations section: " + key + " = " + value);
                                break;
                        }
                    }
                }
                break;
            }
            default: {
                //
                // A new search term is started on the "term" key.
                //
                if (key.equals("term")) {
                    {
                        // The previous term is committed the same way as a station, converted to
                        // SearchHistoryData with id 0, before pending is replaced.
                        SearchTerm pending = (SearchTerm) this.pending;
                        if (pending != null) {
                            ArrayList<SearchHistoryData> terms = importer.searchHistory;
                            Long id = 0L;
                            String term = pending.term;
                            FilterMode tMode = pending.mode;
                            long tOrder = pending.order;
                            terms.add(new SearchHistoryData(id, term, tMode, tOrder));
                        }
                    }
                    // New terms default to Exact mode and order 0 until "mode" or "order" entries
                    // override them.
                    FilterMode except = FilterMode.Exact;
                    SearchTerm pending = new SearchTerm();
                    pending.term = value;
                    pending.mode = except;
                    pending.order = 0L;
                    this.pending = pending;
                }
                //
                // Other keys are set on the pending term.
                //
                else {
                    SearchTerm pending = (SearchTerm) this.pending;
                    if (pending != null) {
                        if (key.equals("mode")) {
                            FilterMode mode = null;
                            try {
                                // valueOf needs the exact, case-sensitive constant name; any
                                // failure is logged and falls back to Exact.
                                mode = FilterMode.valueOf(value);
                            }
                            catch (Exception e) {
                                Log.e("z", "unknown mode in search history: ".concat(value));
                                mode = FilterMode.Exact;
                            }
                            pending.mode = mode;
                        }
                        else if (key.equals("order")) {
                            // Non-numeric or empty text gives null and so order 0; for example
                            // "12" gives 12 and "abc" gives 0.
                            Long order = StringsKt.toLongOrNull(value);
                            pending.order = order != null ? order : 0L;
                        }
                        else {
                            Log.w("z", "ignoring unknown key \"" + key + "\" in search history section");
                        }
                    }
                }
                break;
            }
        }
    }
}
