// Code cut from ActionDispatcher2.java (app/favorites): opcodes 3 and 5-13 and 24 are
// copies of library internals (coroutine channel, WorkManager DAO and workspec queries, coroutine
// handler cancel) with minified names; opcodes 4, 16 and 17 (album art debug requests, settings
// search filter and summary) are app code that nothing constructs and that names members that stand
// nowhere. Kept as they stood, out of the build (README).

// ActionDispatcher2.java imports only these used
import app.settings.SettingsCompanion;
import va.a1_2;
import va.g1_2;

// ActionDispatcher2.java, invoke(), the cases as they stood
            case 3: {
                // The receiver and payload are cast to the types this case is built with, and the
                // call's argument is the value handed on; the result is always Unit.INSTANCE.
                a1_2 job = (g1_2) this.receiver;
                xa.r_2 channel = (xa.r_2) this.payload;
                h5.c_2 value = (h5.c_2) obj;
                // The call on the receiver comes before the value is passed to the channel's e, so
                // this order must be kept if either step is moved.
                job.f(null);
                ((xa.q_2) channel).e(value);
                return Unit.INSTANCE;
            }
            /**
             * Each album entry becomes one AlbumArtRequest that carries its position in the list,
             * and the whole batch is appended to the fragment's requests at once.
             */
            case 4: {
                Iterable albums = (List) this.receiver;
                AlbumArtDebugFragment fragment = (AlbumArtDebugFragment) this.payload;
                AlbumArtManager albumArtManager = (AlbumArtManager) obj;
                String tag = AlbumArtDebugFragment.TAG;
                // A null cache argument throws here before any request is built.
                Intrinsics.checkNotNullParameter(albumArtManager, "cache");
                Object result = null;
                // With a null album list, nothing is added and the case returns null; otherwise it
                // returns the Boolean from addAll.
                if (albums != null) {
                    ArrayList requests = new ArrayList<>(i7.p_2.p0(albums));
                    int index = 0;
                    for (Object item : albums) {
                        int next = index + 1;
                        // The index goes negative only once the counter wraps past
                        // Integer.MAX_VALUE, and that case ends by throwing instead of building a
                        // request.
                        if (index < 0) {
                            i7.o_2.o0();
                            throw null;
                        }
                        CacheEntry entry = (CacheEntry) item;
                        // For three entries, the requests get indices 0, 1 and 2 in iteration
                        // order.
                        requests.add(new AlbumArtRequest(fragment, entry, index, albumArtManager));
                        index = next;
                    }
                    result = fragment.requests.addAll(requests);
                }
                return result;
            }
            case 5: {
                // Cases 6 to 9 and 13 have the same shape. The connection must be non-null, then
                // it and args are passed on through the dao's b field, and the result is
                // Unit.INSTANCE.
                l5.d_2 dao = (l5.d_2) this.receiver;
                l5.a_2 args = (l5.a_2) this.payload;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                dao.b.I(_connection, args);
                return Unit.INSTANCE;
            }
            case 6: {
                l5.f_2 dao = (l5.f_2) this.receiver;
                l5.e_2 args = (l5.e_2) this.payload;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                dao.b.I(_connection, args);
                return Unit.INSTANCE;
            }
            case 7: {
                l5.j_2 dao = (l5.j_2) this.receiver;
                l5.h_2 args = (l5.h_2) this.payload;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                dao.b.I(_connection, args);
                return Unit.INSTANCE;
            }
            case 8: {
                l5.m_2 dao = (l5.m_2) this.receiver;
                l5.l_2 args = (l5.l_2) this.payload;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                dao.b.I(_connection, args);
                return Unit.INSTANCE;
            }
            case 9: {
                l5.p_2 dao = (l5.p_2) this.receiver;
                l5.n_2 args = (l5.n_2) this.payload;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                dao.b.I(_connection, args);
                return Unit.INSTANCE;
            }
            /**
             * Sets the state column of the workspec row with the given id and returns how many
             * rows the update changed.
             */
            case 10: {
                d5.n0_2 state = (d5.n0_2) this.receiver;
                String id = (String) this.payload;
                SQLiteConnection it = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(it, "_connection");
                String _sql = "UPDATE workspec SET state=? WHERE id=?";
                int _result;
                SQLiteStatement _stmt = it.prepare(_sql);
                try {
                    // The state goes in as the long that t1.g_2.R0 gives for it, and the id is
                    // bound as text to the second placeholder.
                    _stmt.bindLong(1, t1.g_2.R0(state));
                    _stmt.bindText(2, id);
                    _stmt.step();
                    // The count is read after step() and before the statement closes, so it
                    // reflects this update only; it is 0 when no row has that id.
                    _result = SQLiteConnectionUtil.getTotalChangedRows(it);
                } finally {
                    // Closing in finally releases the statement even when binding or stepping
                    // throws.
                    _stmt.close();
                }
                return _result;
            }
            /**
             * Writes the blob that t1.g_2.S0 gives for data into the output column of the row with
             * this id. No changed-row count is read, so the caller cannot tell whether a row
             * matched.
             */
            case 11: {
                d5.i_2 data = (d5.i_2) this.receiver;
                String id = (String) this.payload;
                SQLiteConnection it = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(it, "_connection");
                String _sql = "UPDATE workspec SET output=? WHERE id=?";
                SQLiteStatement _stmt = it.prepare(_sql);
                try {
                    d5.i_2 emptyData = d5.i_2.b;
                    _stmt.bindBlob(1, t1.g_2.S0(data));
                    _stmt.bindText(2, id);
                    _stmt.step();
                } finally {
                    _stmt.close();
                }
                return Unit.INSTANCE;
            }
            /**
             * Loads one workspec row by id, together with its tag and progress lists, or returns
             * null when no row matches.
             */
            case 12: {
                String id = (String) this.receiver;
                l5.y_2 workSpecDao = (l5.y_2) this.payload;
                SQLiteConnection it = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(it, "_connection");
                // The column order fixes the indices read below: 0 id, 1 state, 2 output, 3 run
                // attempts, 4 generation, 5 to 13 the constraint columns, and 14 to 22 the timing,
                // backoff, period, override and stop reason columns.
                String _sql = "SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id=?";
                Object _result = null;
                SQLiteStatement _stmt = it.prepare(_sql);
                try {
                    _stmt.bindText(1, id);
                    w.e_2 tagsMap = new w.e_2(0);
                    w.e_2 progressMap = new w.e_2(0);
                    // The first pass only collects the returned ids, giving each one a key with an
                    // empty list in both maps before those maps are passed on.
                    while (_stmt.step()) {
                        String tagKey = _stmt.getText(0);
                        if (!tagsMap.containsKey(tagKey)) {
                            tagsMap.put(tagKey, new ArrayList<>());
                        }
                        String progressKey = _stmt.getText(0);
                        if (!progressMap.containsKey(progressKey)) {
                            progressMap.put(progressKey, new ArrayList<>());
                        }
                    }
                    // reset() rewinds the statement with its binding, so the same query can be
                    // stepped again after the maps are filled.
                    _stmt.reset();
                    // Both maps and the open connection go to workSpecDao's b and a before the row
                    // itself is read.
                    workSpecDao.b(it, tagsMap);
                    workSpecDao.a(it, progressMap);
                    // Only one step is taken, so at most the first matching row becomes the
                    // result.
                    if (_stmt.step()) {
                        String string = _stmt.getText(0);
                        d5.n0_2 workState = t1.g_2.p0((int) _stmt.getLong(1));
                        byte[] outputBlob = _stmt.getBlob(2);
                        d5.i_2 emptyData = d5.i_2.b;
                        d5.i_2 workData = t1.g_2.E(outputBlob);
                        int runAttemptCount = (int) _stmt.getLong(3);
                        int generation = (int) _stmt.getLong(4);
                        long initialDelay = _stmt.getLong(14);
                        long intervalDuration = _stmt.getLong(15);
                        long flexDuration = _stmt.getLong(16);
                        d5.a_2 backoffPolicy = t1.g_2.m0((int) _stmt.getLong(17));
                        long backoffDelayDuration = _stmt.getLong(18);
                        long lastEnqueueTime = _stmt.getLong(19);
                        int periodCount = (int) _stmt.getLong(20);
                        long nextScheduleTimeOverride = _stmt.getLong(21);
                        int stopReason = (int) _stmt.getLong(22);
                        d5.z_2 networkType = t1.g_2.n0((int) _stmt.getLong(5));
                        m5.g_2 networkRequest = t1.g_2.U0(_stmt.getBlob(6));
                        // Each flag column is stored as an integer, and any non-zero value reads
                        // as true.
                        boolean requiresCharging = (int) _stmt.getLong(7) != 0;
                        boolean requiresDeviceIdle = (int) _stmt.getLong(8) != 0;
                        boolean requiresBatteryNotLow = (int) _stmt.getLong(9) != 0;
                        boolean requiresStorageNotLow = (int) _stmt.getLong(10) != 0;
                        long contentUpdateDelay = _stmt.getLong(11);
                        long maxContentDelay = _stmt.getLong(12);
                        LinkedHashSet triggers = t1.g_2.m(_stmt.getBlob(13));
                        // The constraints are built from columns 5 to 13 in the order the
                        // constructor takes them, which differs from the order of the select list.
                        d5.f_2 constraints = new d5.f_2(networkRequest, networkType, requiresCharging,
                                requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow,
                                contentUpdateDelay, maxContentDelay, triggers);
                        // Tags and progress are looked up in the maps by the row's id. A null
                        // lookup result throws at the following check.
                        Object tagsValue = i7.b0_2.n0(tagsMap, _stmt.getText(0));
                        Intrinsics.checkNotNullExpressionValue(tagsValue, "getValue(...)");
                        List tags = (List) tagsValue;
                        Object progressValue = i7.b0_2.n0(progressMap, _stmt.getText(0));
                        Intrinsics.checkNotNullExpressionValue(progressValue, "getValue(...)");
                        List progress = (List) progressValue;
                        // The id, state and data come first, then the delays, the constraints and
                        // the counters, matching the constructor's parameter order.
                        _result = new l5.r_2(string, workState, workData, initialDelay, intervalDuration,
                                flexDuration, constraints, runAttemptCount, backoffPolicy, backoffDelayDuration,
                                lastEnqueueTime, periodCount, generation, nextScheduleTimeOverride, stopReason,
                                tags, progress);
                    }
                } finally {
                    _stmt.close();
                }
                return _result;
            }
            case 13: {
                l5.a0_2 dao = (l5.a0_2) this.receiver;
                l5.z_2 args = (l5.z_2) this.payload;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                dao.b.I(_connection, args);
                return Unit.INSTANCE;
            }
            /**
             * Decides whether a preference stays shown for a search query, calling B with the
             * outcome; every path returns null.
             */
            case 16: {
                Locale locale = (Locale) this.receiver;
                String query = (String) this.payload;
                Preference preference = (Preference) obj;
                SettingsCompanion companion = MpdSettingsFragment.Companion;
                boolean visible = false;
                Intrinsics.checkNotNullParameter(preference, "preference");
                // A group is shown when at least one of its children has L set, so its own title
                // and summary are never tested against the query.
                if (preference instanceof PreferenceGroup) {
                    PreferenceGroup group = (PreferenceGroup) preference;
                    int size = group.Z.size();
                    int visibleCount = 0;
                    for (int i = 0; i < size; i++) {
                        if (group.F(i).L) {
                            visibleCount++;
                        }
                    }
                    if (visibleCount > 0) {
                        visible = true;
                    }
                } else if (preference.F) {
                    // Only a preference with F set is matched against the query; any other
                    // preference falls through and is passed false.
                    Preference parent = preference.W;
                    CharSequence parentTitle;
                    if (parent != null) {
                        parentTitle = parent.w;
                    } else {
                        parentTitle = null;
                    }
                    CharSequence title = preference.w;
                    CharSequence summary = preference.g();
                    // Only the preference text is lowercased with the given locale, and the query
                    // is passed to K0 as it is.
                    if (title != null) {
                        String lower = title.toString().toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                        if (ta.k.K0(lower, query, false)) {
                            // A match on the title or the summary shows the preference and returns
                            // at once, so the later checks are skipped.
                            preference.B(true);
                            return null;
                        }
                    }
                    if (summary != null) {
                        String lower = summary.toString().toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                        if (ta.k.K0(lower, query, false)) {
                            preference.B(true);
                            return null;
                        }
                    }
                    // A match on the parent's title only sets visible, and the preference then
                    // takes that value at the end.
                    if (parentTitle != null) {
                        String lower = parentTitle.toString().toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                        if (ta.k.K0(lower, query, false)) {
                            visible = true;
                        }
                    }
                }
                preference.B(visible);
                // This case returns null rather than Unit.INSTANCE.
                return null;
            }
            /**
             * Joins the formatted value and the tail with a newline; for a value v, the result is
             * format(v), then "\n", then tail.
             */
            case 17: {
                ActionDispatcher actionDispatcher = (ActionDispatcher) this.receiver;
                CharSequence tail = (CharSequence) this.payload;
                String value = (String) obj;
                SettingsCompanion companion = MpdSettingsFragment.Companion;
                Intrinsics.checkNotNullParameter(value, "value");
                return actionDispatcher.format(value) + "\n" + tail;
            }
            /**
             * The Throwable argument is not read; the runnable is removed from r's callbacks
             * whatever the cause.
             */
            case 24: {
                wa.d_2 handlerContext = (wa.d_2) this.receiver;
                ab.g_2 runnable = (ab.g_2) this.payload;
                Throwable cause = (Throwable) obj;
                handlerContext.r.removeCallbacks(runnable);
                return Unit.INSTANCE;
            }


// Opcode 18 cut from ActionDispatcher2.java, as it stood: the list's items store with the
// comparator of its sort order; nothing constructs it, TagRecyclerFragment.itemsStoreFor does this.

// ActionDispatcher2.java imports only it used
import android.content.SharedPreferences;
import android.text.TextUtils;
import java.util.Comparator;
import app.config.AppSettings;
import app.config.PreferenceKeys;
import app.ui2.ItemsStore;
import app.ui2.ListScreenState;
import app.ui2.MpdListAdapter;
import app.ui2.SongListAdapter;
import app.ui2.TagRecyclerFragment;
import software.pelvivia.android.mpd.data.FSItem;
import software.pelvivia.android.mpd.data.FSItemCompanion;
import software.pelvivia.android.mpd.data.FsItemComparator;
import software.pelvivia.android.mpd.data.ItemComparator;
import software.pelvivia.android.mpd.data.ModeOrdinalMap;
import software.pelvivia.android.mpd.data.MpdListObject;
import software.pelvivia.android.mpd.data.MpdObjectCompanion;
import software.pelvivia.android.mpd.data.PlaylistCompanion;
import software.pelvivia.android.mpd.data.SortMode;
import software.pelvivia.android.mpd.data.Track;

// ActionDispatcher2.java, invoke(), the case label
            case 18:
// ActionDispatcher2.java, invokeWaiting()
            case 18:
                /**
                 * The waiting path for kind 18 is the same sorted-store build that
                 * invokeSortedStore does.
                 */
                return invokeSortedStore(obj);

    /**
     * Kind 18 apart, its targets not built yet, so the other waiting kinds run meanwhile.
     */
    private Object invokeSortedStore(Object obj) {
        {
                // Builds or reuses the list's items store, gives it the comparator for the current
                // sort order and the visible search text, and stores it back on the model.
                TagRecyclerFragment tagRecyclerFragment = (TagRecyclerFragment) this.receiver;
                ListScreenState screenState = (ListScreenState) obj;
                int stability = TagRecyclerFragment.STABILITY;
                Intrinsics.checkNotNullParameter(screenState, "it");
                TagRecyclerFragment.TagFragmentModel tagFragmentModel = screenState.model;
                ItemsStore adapter = tagFragmentModel.itemsStore;
                ItemsStore itemsStore;
                // An existing MpdListAdapter is kept, so its state carries over. Any other store
                // is closed before a new adapter takes its place.
                if (adapter instanceof MpdListAdapter) {
                    itemsStore = (MpdListAdapter) adapter;
                } else {
                    if (adapter != null) {
                        adapter.close();
                    }
                    MpdListObject listObject = tagRecyclerFragment.requireListObject();
                    SongListAdapter songListAdapter = screenState.adapter;
                    FavoriteViewModel favoritesModel = tagRecyclerFragment.favoritesModel;
                    itemsStore = new MpdListAdapter(tagRecyclerFragment, listObject, songListAdapter, favoritesModel);
                }
                AppSettings config = tagRecyclerFragment.config;
                MpdListObject mlo = tagRecyclerFragment.requireListObject();
                MpdUri mpdUri = tagRecyclerFragment.mpdUri;
                String userAgent = UserAgent.USER_AGENT;
                boolean hasInner;
                // hasInner is true only when mpdUri is non-null, so the reads of mpdUri below that
                // depend on hasInner always see a present uri.
                if (mpdUri != null) {
                    hasInner = mpdUri.hasInner;
                } else {
                    hasInner = false;
                }
                // With an inner part, the inner type is sorted and the server type is its parent;
                // otherwise the server type is sorted and there is no parent.
                MpdTag primaryTag;
                if (hasInner) {
                    primaryTag = mpdUri.innerType;
                } else {
                    primaryTag = mpdUri != null ? mpdUri.serverType : null;
                }
                MpdTag parentTag = hasInner ? mpdUri.serverType : null;
                MpdTag playlistsTag = MpdTag.PLAYLISTS;
                Comparator comparator;
                // Tracks shown inside a parent use the track comparator, except under playlists,
                // where the comparator is null.
                if (hasInner && primaryTag == MpdTag.TRACKS) {
                    if (parentTag != playlistsTag) {
                        comparator = Track.COMPARATOR;
                    } else {
                        comparator = null;
                    }
                } else {
                    SortMode defaultSortMode = SortMode.Ascending_NoCase;
                    if (primaryTag == MpdTag.FILES) {
                        int folderSortMode = config.getFolderSortMode();
                        PreferenceKeys keys = config.keys;
                        SharedPreferences preferences = config.preferences;
                        boolean groupFolders = preferences.getBoolean(keys.folderSortGroupKey, false);
                        boolean reverseOrder = preferences.getBoolean(keys.folderSortReverseKey, false);
                        FSItemCompanion fsItemCompanion = FSItem.Companion;
                        // Folder mode ordinal 1 selects the date order, ordinal 2 the type order,
                        // and any other ordinal the case-insensitive ascending default.
                        int ordinal = z.e_2.b(folderSortMode);
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                comparator = MpdObject.getSortComparator(defaultSortMode);
                            } else {
                                comparator = FSItem.TYPE_COMPARATOR;
                            }
                        } else {
                            comparator = FSItem.DATE_COMPARATOR;
                        }
                        // Reversing wraps first and grouping wraps the result. In date mode with
                        // both flags set, the comparator becomes
                        // ItemComparator(FsItemComparator(DATE_COMPARATOR), 0).
                        if (reverseOrder) {
                            comparator = new FsItemComparator(comparator);
                        }
                        if (groupFolders) {
                            comparator = new ItemComparator(comparator, 0);
                        }
                    } else if (primaryTag == playlistsTag) {
                        PlaylistCompanion playlistCompanion = Playlist.Companion;
                        int playlistSortMode = config.getPlaylistSortMode();
                        // The playlist sort mode is mapped through ModeOrdinalMap.ordinals: 1
                        // gives oldest modified first, 2 gives newest first, and anything else
                        // gives the case-insensitive name order.
                        switch (ModeOrdinalMap.ordinals[z.e_2.b(playlistSortMode)]) {
                            case 1:
                                comparator = Playlist.MODIFIED_ASC_COMPARATOR;
                                break;
                            case 2:
                                comparator = Playlist.MODIFIED_DESC_COMPARATOR;
                                break;
                            default:
                                comparator = MpdObjectCompanion.comparatorFor(defaultSortMode);
                                break;
                        }
                    } else if (primaryTag == MpdTag.LISTS) {
                        // Lists take their comparator from the list object for the fragment's
                        // current sort mode.
                        comparator = mlo.getListSortComparator(tagRecyclerFragment.sortState.sortMode);
                    } else if (mlo.needsLocalListSort()) {
                        SortMode sortMode = tagRecyclerFragment.sortState.sortMode;
                        comparator = MpdObjectCompanion.comparatorFor(sortMode);
                    } else {
                        comparator = null;
                    }
                }
                // The comparison is by reference, so a freshly wrapped files comparator counts as
                // a change on every call and bumps version.
                if (itemsStore.comparator != comparator) {
                    itemsStore.comparator = comparator;
                    itemsStore.version++;
                }
                String filterText = null;
                // The filter applies only while the search has text and is not hidden; otherwise
                // it is null, which clears any earlier filter.
                if (!tagRecyclerFragment.searchQuery.isEmpty() && !tagRecyclerFragment.searchHidden) {
                    filterText = tagRecyclerFragment.searchQuery.text;
                }
                // TextUtils.equals treats two nulls as equal. A call that changes both the
                // comparator and the filter raises version by 2.
                if (!TextUtils.equals(itemsStore.filterText, filterText)) {
                    itemsStore.filterText = filterText;
                    itemsStore.version++;
                }
                // Storing the store back on the model lets the next call find it as an
                // MpdListAdapter and reuse it.
                tagFragmentModel.itemsStore = itemsStore;
                return itemsStore;
        }
    }
