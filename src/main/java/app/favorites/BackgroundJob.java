/*
 * Runs one of several short background tasks as a Kotlin coroutine body, chosen by kind, against
 * the object held in the_coroutine. A caller runs it through invoke, which uses create to build a
 * fresh instance with the same kind and target and then runs invokeSuspend on it with Unit. Kinds
 * 2, 6, 7 and 8 hand back the body's result. The other kinds return Unit. Each body runs straight
 * through without suspending. Any Throwable leaving a body is rethrown as it is, without wrapping.
 */
package app.favorites;

import androidx.room.util.DBUtil;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdTag;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.db.server.ServerRepository;
import kotlin.io.CloseableKt;
import radio.data.Filter2;
import radio.data.FilterField;
import radio.data.FilterStore;
import radio.data.Search2;
import radio.data.SearchHistory;
import radio.data.StationSortKey;
import radio.data.StationSortOrder;
import radio.data.StationsQuery;
import app.radio.StationDatabase;
import app.radio.StationInfo;
import app.radio.list.BrowserViewModel;
import app.startup.DatabaseQuery;
import app.startup.UpdateChecker;
import app.startup.UpdateSuccess;
import app.ui4.HexUtils;
import app.ui4.UiUtils;
import app.util.AppUtils;
import app.util2.ReceiverHelper;

import tasks.MessageTask;

import widget.WidgetHelpers;

import software.pelvivia.android.mpd.db.ServerData;
import software.pelvivia.android.mpd.server.ServerDiscovery;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.settings.UpdatePrefsFragment;
import software.pelvivia.android.mpd.update.UpdateManager;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;

/** @noinspection rawtypes*/
public final class BackgroundJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /**
     * Kind selects both the type the_coroutine is cast to and the body invokeSuspend runs. create copies it into
     * each new instance, and any value outside 0 to 9 becomes 10, the UpdateVersionActivity body.
     */
    public final int kind;
    /**
     * Target of the task. Its runtime type must match what kind casts it to in create and
     * invokeSuspend, or those casts throw ClassCastException.
     */
    public final Object the_coroutine;

    /**
     * Arity 2 is passed to SuspendLambda to match the two-argument invoke of Function2.
     */
    public BackgroundJob(Object the_coroutine, kotlin.coroutines.Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.the_coroutine = the_coroutine;
    }

    /**
     * The value argument is ignored. Only the target and kind carry over, bound to the new
     * completion. Kinds 3 and 5 have no case here, so they take the default branch like any
     * unknown kind.
     */
    @Override
    public kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        switch (this.kind) {
            case 0:
                return new BackgroundJob((FavoriteViewModel) this.the_coroutine, completion, 0);
            case 1:
                return new BackgroundJob((MessageTask) this.the_coroutine, completion, 1);
            case 2:
                return new BackgroundJob((BrowserViewModel) this.the_coroutine, completion, 2);
            case 4:
                return new BackgroundJob((UpdatePrefsFragment) this.the_coroutine, completion, 4);
            case 6:
                return new BackgroundJob((kotlin.jvm.functions.Function0) this.the_coroutine, completion, 6);
            case 7:
                return new BackgroundJob((ServerList) this.the_coroutine, completion, 7);
            case 8:
                return new BackgroundJob((UpdateManager) this.the_coroutine, completion, 8);
            case 9:
                return new BackgroundJob((UpdateChecker) this.the_coroutine, completion, 9);
            default:
                return new BackgroundJob((UpdateVersionActivity) this.the_coroutine,
                        completion, 10);
        }
    }

    /**
     * p2 must be a Continuation. Each branch makes a new instance through create, so this
     * instance's state is never reused between calls.
     */
    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                // The body's result is dropped and Unit is returned instead.
                Object ignored = ((BackgroundJob) if_null).invokeSuspend(unit);
                return unit;
            }
            case 1: {
                Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                Object ignored = ((BackgroundJob) if_null).invokeSuspend(unit);
                return unit;
            }
            case 2: {
                Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
                // Returns the StationsQuery built by the kind 2 body.
                return ((BackgroundJob) if_null).invokeSuspend(kotlin.Unit.INSTANCE);
            }
            case 3: {
                Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                Object ignored = ((BackgroundJob) if_null).invokeSuspend(unit);
                return unit;
            }
            case 4: {
                Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                Object ignored = ((BackgroundJob) if_null).invokeSuspend(unit);
                return unit;
            }
            case 5: {
                Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                Object ignored = ((BackgroundJob) if_null).invokeSuspend(unit);
                return unit;
            }
            case 6: {
                Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
                return ((BackgroundJob) if_null).invokeSuspend(kotlin.Unit.INSTANCE);
            }
            case 7: {
                Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
                return ((BackgroundJob) if_null).invokeSuspend(kotlin.Unit.INSTANCE);
            }
            case 8: {
                Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
                return ((BackgroundJob) if_null).invokeSuspend(kotlin.Unit.INSTANCE);
            }
            case 9: {
                Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                Object ignored = ((BackgroundJob) if_null).invokeSuspend(unit);
                return unit;
            }
        }
        Object if_null = create(p1, (kotlin.coroutines.Continuation) p2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object ignored = ((BackgroundJob) if_null).invokeSuspend(unit);
        return unit;

    }

    /**
     * Each branch computes its result synchronously and returns it directly. No branch returns a
     * suspension marker.
     */
    @Override
    public Object invokeSuspend(Object $result_1) {
        try {
            switch (this.kind) {
                case 0: {
                    AppUtils.rethrowIfFailure($result_1);
                    // Read once before the loop, so every radio-station favorite in this pass is
                    // judged against the same connection state.
                    boolean connected = WidgetHelpers.getClient().isRadioAllowed();

                    // A set, so two favorites whose URIs are equal after stripQuery give one
                    // entry.
                    AbstractCollection collection = new HashSet();
                    FavoriteViewModel viewModel = (FavoriteViewModel) the_coroutine;
                    MpdUri fav_uri;

                    // Only the favorites stored for this view model's uid are examined.
                    ArrayList fav_list_0 = WidgetHelpers.getFavoritesRepository().getFavoritesItems(viewModel.uid);
                    ArrayList fav_list_1 = new ArrayList();
                    Iterator fav_list_0it = fav_list_0.iterator();
                    while(true) {
                        if (!fav_list_0it.hasNext()) {
                            collection.addAll(fav_list_1);
                            viewModel.favoriteUris.postValue((HashSet) collection);
                            return kotlin.Unit.INSTANCE;
                        }
                        FavoritesItem item = (FavoritesItem) fav_list_0it.next();
                        fav_uri = item.uri;
                        boolean skip =
                        fav_uri.type == MpdTag.radio_station;
                        // radio stations count only while connected and when still in the station database
                        if (!skip || connected) {
                            // An invalid URI is dropped whatever its type.
                            if (!fav_uri.isValid()) {
                                fav_uri = null;
                            } else if (skip == true) {
                                // The first part of the stream name is used as the stream URL to
                                // look the station up in the local radio database.
                                MpdName streamName = fav_uri.getMpdName();
                                String station_stream_url = streamName.first();
                                SQLiteOpenHelper sqliteHelper = WidgetHelpers.getRadioStations().getDatabaseHelper();
                                SQLiteDatabase db = sqliteHelper.getReadableDatabase();
                                StationInfo station = StationDatabase.findStationByStream(db, station_stream_url);
                                // A station that is not found becomes -1, which drops the
                                // favorite.
                                long dbId = (station == null) ? -1L : station.dbId;
                                if (dbId == -1L) fav_uri = null;
                            }
                        } else {
                            fav_uri = null;
                        }
                        // Example: a valid non-station favorite gives its URI without the query
                        // and is kept. A station favorite read while not connected left fav_uri
                        // null, so nothing is added.
                        String temp_1 = null;
                        if (fav_uri != null) temp_1 = MpdUris.stripQuery(fav_uri.uri);
                        if (temp_1 != null) {
                            fav_list_1.add(temp_1);
                        }
                    }
                }

                case 1: {
                    AppUtils.rethrowIfFailure($result_1);
                    MessageTask the_coroutine_n_1 = (MessageTask) this.the_coroutine;
                    // Calls release on the message task and does nothing else.
                    the_coroutine_n_1.release();
                    return kotlin.Unit.INSTANCE;
                }
                case 2: {
                    AppUtils.rethrowIfFailure($result_1);
                    BrowserViewModel viewModel_1 = (BrowserViewModel) the_coroutine;
                    FilterStore store = (FilterStore) viewModel_1.repository.get();
                    // Loads stored search entries. Only the first entry in the returned list is
                    // used.
                    List searchentries = (List) DBUtil.performBlocking(store.database, true, true, new ActionDispatcher(8, store));
                    StationsQuery loadSearchHistory_0;
                    if (searchentries.isEmpty()) {
                        // no stored search: filter by the device's country and language
                        loadSearchHistory_0 = new StationsQuery();
                        Locale currentLocale = Locale.getDefault();
                        loadSearchHistory_0.name = "default";
                        FilterField countryField = FilterField.CountryCode;
                        String country = currentLocale.getCountry();
                        loadSearchHistory_0.setFilter(countryField, country, true);
                        FilterField languageField = FilterField.Language;
                        // The language filter uses the English display name in lower case. For a
                        // German-in-Germany locale, this gives country "DE" as an exact filter and
                        // language "german" as a non-exact one.
                        String displayLanguage = currentLocale.getDisplayLanguage(Locale.ENGLISH);
                        String language = displayLanguage.toLowerCase(Locale.ROOT);
                        loadSearchHistory_0.setFilter(languageField, language, false);
                        loadSearchHistory_0.addMissingFilters();
                    } else {
                        loadSearchHistory_0 = new StationsQuery();
                        SearchHistory historyEntry = (SearchHistory) searchentries.get(0);
                        Search2 search_10 = historyEntry.search;
                        List searchFilters_10 = historyEntry.filters;
                        loadSearchHistory_0.dbId = search_10.searchId;
                        loadSearchHistory_0.name = search_10.name;
                        // valueOf throws IllegalArgumentException if the stored key names no
                        // constant. That exception leaves through the outer catch.
                        StationSortKey fromStorage = StationSortKey.valueOf(search_10.sortKey);
                        loadSearchHistory_0.setSortKey(fromStorage);
                        boolean u_0 = search_10.sortReversed;
                        StationSortOrder so_0 = u_0 ? StationSortOrder.Reverse : StationSortOrder.Normal;
                        loadSearchHistory_0.setSortOrder(so_0);
                        // Stored filters are applied in the order given by the ItemPool(9)
                        // comparator. A null filter value is applied as an empty string.
                        for (Filter2 after : (List<Filter2>) kotlin.collections.CollectionsKt.sortedWith(searchFilters_10, new ItemPool(9))) {
                            FilterField filterField_0 = FilterField.valueOf(after.key);
                            String value = after.value;
                            if (value == null) {
                                value = "";
                            }
                            loadSearchHistory_0.setFilter(filterField_0, value, after.exact);
                        }
                    }
                    loadSearchHistory_0.addMissingFilters();
                    // When the stored search still has no filters, only its filter list is
                    // replaced with the locale defaults. Its id, name and sort settings are kept.
                    if (loadSearchHistory_0.filters.isEmpty()) {
                        StationsQuery loadSearchHistory_1 = new StationsQuery();
                        Locale currentLocale_1 = Locale.getDefault();
                        loadSearchHistory_1.name = "default";
                        FilterField country_1 = FilterField.CountryCode;
                        String defaultCountry_1 = currentLocale_1.getCountry();
                        loadSearchHistory_1.setFilter(country_1, defaultCountry_1, true);
                        FilterField language_1 = FilterField.Language;
                        String displayLanguage_1 = currentLocale_1.getDisplayLanguage(Locale.ENGLISH);
                        String languageValue_1 = displayLanguage_1.toLowerCase(Locale.ROOT);
                        loadSearchHistory_1.setFilter(language_1, languageValue_1, false);
                        loadSearchHistory_1.addMissingFilters();
                        List filters_3 = loadSearchHistory_1.filters;
                        loadSearchHistory_0.setFilters(filters_3);
                    }
                    // invoke returns this query for kind 2.
                    return loadSearchHistory_0;
                }
                case 4: {
                    AppUtils.rethrowIfFailure($result_1);
                    UpdatePrefsFragment the_coroutine_n_5 = (UpdatePrefsFragment) the_coroutine;
                    the_coroutine_n_5.updateNotePreference();
                    return kotlin.Unit.INSTANCE;
                }

                case 6: {
                    AppUtils.rethrowIfFailure($result_1);
                    Object value_1;
                    kotlin.jvm.functions.Function0 the_coroutine_n_7 = (kotlin.jvm.functions.Function0) the_coroutine;
                    // Any Throwable from invoke() is caught here, so this kind does not throw from the
                    // call. The result is either the value or the failure holding the exception.
                    try {
                        value_1 = the_coroutine_n_7.invoke();
                        return value_1;
                    } catch (Throwable throwable) {
                        Throwable e = throwable;
                        // The failure is returned as a value, so a caller of this kind has to
                        // check for a Result failure instead of catching an exception.
                        return kotlin.ResultKt.createFailure(e);
                    }

                }
                case 7: {
                    AppUtils.rethrowIfFailure($result_1);
                    ServerList the_coroutine_n_8 = (ServerList) the_coroutine;
                    ServerRepository repository = (ServerRepository) the_coroutine_n_8.database.getServerRepository();
                    // Reads the stored servers through the repository's database.
                    List servers = (List) DBUtil.performBlocking(repository.database, true, false, new DatabaseQuery(6, repository));

                    Iterator serversIterator = servers.iterator();
                    // Capacity is set to the list's size up front, because every server produces
                    // exactly one entry.
                    ArrayList serverInfos = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(servers, 10));
                    while (serversIterator.hasNext()) {
                        serverInfos.add(((ServerData) serversIterator.next()).toMpdServerInfo());
                    }
                    return serverInfos;
                }
                case 8: {
                    AppUtils.rethrowIfFailure($result_1);
                    UpdateManager the_coroutine_n_9 = (UpdateManager) the_coroutine;
                    // When this file does not exist, the body returns null without hashing
                    // anything.
                    File newFrameFile = the_coroutine_n_9.outputFile;
                    UpdateSuccess update = null;
                    if (newFrameFile.exists()) {
                        // getInstance sits outside the inner try, so a failure here reaches the
                        // outer catch, not createFailure.
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                        int s_5 = 20; // read buffer of 2^20 bytes
                        Object jec_r;
                        try {
                            // Math.pow(2.0, 20) rounds to a buffer of 1048576 bytes.
                            byte[] buffer = new byte[UiUtils.roundDoubleToInt(Math.pow(2.0, s_5))];
                            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(newFrameFile));
                            try {
                                // Only the count of bytes actually read goes into the digest, so a
                                // short final read does not add stale buffer bytes.
                                for (int read = stream.read(buffer); read != -1; read = stream.read(buffer)) {
                                    messageDigest.update(buffer, 0, read);
                                }
                            } catch (Throwable readError) {
                                // The stream is closed on both paths: through closeFinally on a
                                // read error, and through close otherwise.
                                CloseableKt.closeFinally(stream, readError);
                                throw readError;
                            }
                            stream.close();
                            byte[] digest = messageDigest.digest();
                            // The digest is turned into a hex string so it can be compared with
                            // the stored checksum string.
                            jec_r = HexUtils.toHex(digest);
                        } catch (Exception failure) {
                            // An I/O error while opening or reading is held as a Result failure
                            // instead of being thrown.
                            jec_r = kotlin.ResultKt.createFailure(failure);
                        }
                        // the downloaded file counts only if its hash matches the expected checksum
                        Object user_arg = jec_r instanceof kotlin.Result.Failure ? null : jec_r;
                        String expectedChecksum = the_coroutine_n_9.versionInfo.sha256;
                        if (Objects.equals(user_arg, expectedChecksum)) {
                            long time = newFrameFile.lastModified();
                            Date createdTime = new Date(time);
                            // The file's last-modified time becomes the creation date of the
                            // result.
                            update = new UpdateSuccess(createdTime, newFrameFile, 7);
                        }
                    }
                    // Null means no verified update: either the file is missing or its hash did
                    // not match.
                    return update;
                }
                case 9: {
                    AppUtils.rethrowIfFailure($result_1);
                    UpdateChecker the_coroutine_n_10 = (UpdateChecker) the_coroutine;
                    the_coroutine_n_10.notifyListeners();
                    return kotlin.Unit.INSTANCE;
                }
                default: {
                    AppUtils.rethrowIfFailure($result_1);
                    UpdateVersionActivity the_coroutine_n = (UpdateVersionActivity) the_coroutine;
                    // Views are not refreshed once the activity is finishing.
                    if (!the_coroutine_n.isFinishing()) {
                        the_coroutine_n.refreshViews();
                    }
                    return kotlin.Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked always throws. The throw statement here only satisfies the
            // compiler's need for the method to complete.
            throw rethrowUnchecked(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because of type erasure the cast to T does nothing at runtime, so checked exceptions
        // pass through unchanged without being declared.
        throw (T) thrown;
    }
}
