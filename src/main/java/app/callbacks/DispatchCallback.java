package app.callbacks;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.lifecycle.m0_2;
import androidx.lifecycle.u0_2;
import androidx.preference.Preference;

import adapters.AdapterHolder;

import b7.d0_2;
import b7.g0_2;
import b7.w0_2;

import app.backup.BackupFragment;
import backup.BackupTask;
import backup.RestoreFragment;
import app.backup.RestoreTask;

import cache.CachedValue;

import common.FilterComparator;
import common.SummaryFormatter;

import edits.QueryEdit;

import h4.h0_2;

import i2.w_2;
import i2.x_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import l2.a0_2;

import lists.ListRefresher;

import prefs.Setting;
import prefs.SettingListener;
import prefs.Settings;

import q.c2_2;
import q.m2_2;

import radio.data.FilterField;
import query.SortKey;
import query.SortOrder;
import radio.data.StationFilter;
import radio.data.StationsQuery;

import s1.f0_2;
import s1.q0_2;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;
import software.pelvivia.android.mpd.settings.UpdatePrefsFragment;
import software.pelvivia.android.mpd.view.InfoGridView;
import software.pelvivia.android.mpd.view.MpdGridItemView;

import stations.FilterItem;
import stations.StationsListAdapter;
import stations.StationsListFragment;
import stations.StationsQueryViewModel;
import stations.StationsSortFragment;

import status.MessageLevel;

import ui.BrowseFragment;
import ui.DelayedRefresh;
import ui.PermissionsFragment;
import ui.PlaylistFragment;
import ui.QueueFragment;

import views.HeaderView;

/**
 * One object serves many listener interfaces. `kind` picks the branch, and `target` is cast to
 * whatever that branch expects. Pairing a kind with the wrong target type throws
 * ClassCastException when the callback fires, not when it is built.
 */
public final class DispatchCallback implements v1.j_2, SettingListener, w_2, f.b_2, m2_2, c2_2, o2.p_2, v1.f_2,
        androidx.preference.p_2, androidx.preference.q_2 {
    public final int kind;
    public final Object target;

    /**
     * The kind must belong to the interface method that will be called. Unmatched kinds fall into
     * each method's default branch, which casts `target` unconditionally.
     */
    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only kinds 0 to 2 touch the listener, which must then be a t_2. Kind 3, set by the
     * long-valued constructor, lands in the no-op default.
     */
    @Override
    public void a(Object listener) {
        switch (kind) {
            case 0:
                {
                    f0_2 error = (f0_2) target;
                    ((t_2) listener).o = error;
                    return;
                }
            case 1:
                {
                    z1.c_2 counters = (z1.c_2) target;
                    t_2 metrics = (t_2) listener;
                    // Counters accumulate across events rather than overwrite, so each call adds
                    // to the running totals.
                    metrics.y += counters.g;
                    metrics.z += counters.e;
                    return;
                }
            case 2:
                {
                    a0_2 loadData = (a0_2) target;
                    t_2 metrics = (t_2) listener;
                    metrics.w = loadData.a;
                    return;
                }
            default:
                // The listener does nothing for this event.
                return;
        }
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 20:
                {
                    p3.h_2 extractor = (p3.h_2) target;
                    p3.a_2 cues = (p3.a_2) value;
                    p3.g_2 sample = new p3.g_2(cues.b, da.d_2.C(cues.a, cues.c));
                    extractor.c.add(sample);
                    long seekTimeUs = extractor.j;
                    // The value Long.MIN_VALUE + 1 in extractor.j means no seek time is set, and
                    // then every sample is passed to h. Otherwise only samples whose cues.d is at
                    // or after that time are. Every sample is added to extractor.c either way.
                    if (seekTimeUs == -9223372036854775807L || cues.d >= seekTimeUs) {
                        extractor.h(sample);
                    }
                    return;
                }
            default:
                ((d0_2) target).b((p3.a_2) value);
                return;
        }
    }

    /**
     * newValue must be non-null, since toString is called on it. This method always returns true.
     */
    @Override
    public boolean b(Preference preference, Object newValue) {
        SummaryFormatter formatter = (SummaryFormatter) target;
        preference.A((CharSequence) formatter.format(newValue.toString()));
        return true;
    }

    /**
     * Scores a codec: 0 when its mime type matches neither format.n nor x_2.c(format), 1 only when
     * both capability checks also pass. codecInfo.b must be non-null.
     */
    @Override
    public int c(Object candidate) {
        s1.o_2 format = (s1.o_2) target;
        i2.o_2 codecInfo = (i2.o_2) candidate;
        String mimeType = codecInfo.b;
        if (!mimeType.equals(format.n) && !mimeType.equals(x_2.c(format))) {
            return 0;
        }
        if (codecInfo.c(format, false) && codecInfo.d(format)) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds one o2.h_2 per track in the group. formatSupport needs at least trackGroup.a entries,
     * or the loop throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public w0_2 d(int rendererIndex, q0_2 trackGroup, int[] formatSupport) {
        o2.k parameters = (o2.k) target;
        d0_2 builder = g0_2.o();
        for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
            builder.b(new o2.h_2(rendererIndex, trackGroup, trackIndex, parameters, formatSupport[trackIndex]));
        }
        return builder.f();
    }

    /**
     * The host is told the search closed before the query and items are cleared. A missing adapter
     * aborts the method with mSearchClosed left unchanged.
     */
    @Override
    public void e() {
        StationsListFragment fragment = (StationsListFragment) target;
        fragment.requireHostActivity().onSearchClosed();
        fragment.mSearchQuery = null;
        StationsListAdapter adapter = fragment.mAdapter;
        if (adapter == null) {
            // Reports the uninitialised field. The throw is reached only if that call returns.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        adapter.setItems(null);
        fragment.mSearchClosed = true;
    }

    @Override
    public void f(Object result) {
        MessageLevel level = MessageLevel.Info;
        boolean allGranted = true;
        switch (kind) {
            case 14:
                {
                    BackupFragment fragment = (BackupFragment) target;
                    Uri uri = (Uri) result;
                    Objects.toString(uri);
                    if (uri != null) {
                        // Keep read and write access to the chosen file.
                        fragment.mActivity.getContentResolver().takePersistableUriPermission(uri, 3);
                        fragment.setBusy(true);
                        // The task is kept in mTask before being submitted, so the fragment holds
                        // the running task.
                        fragment.mTask = new BackupTask(fragment, fragment.getBackupSettings(), uri, 1);
                        da.d_2.M().a(fragment.mTask);
                    } else {
                        fragment.mActivity.showMessage(level, R.string.backup_file_not_selected);
                    }
                    return;
                }
            case 15:
                {
                    RestoreFragment fragment = (RestoreFragment) target;
                    Uri uri = (Uri) result;
                    Objects.toString(uri);
                    if (uri != null) {
                        // Here the busy state is set before the permission is taken, unlike the
                        // backup branch. A failure from takePersistableUriPermission therefore
                        // leaves the fragment busy.
                        fragment.setBusy(true);
                        // Keep read access to the chosen file.
                        fragment.mActivity.getContentResolver().takePersistableUriPermission(uri, 1);
                        fragment.mTask = new RestoreTask(fragment, uri);
                        da.d_2.M().a(fragment.mTask);
                    } else {
                        fragment.mActivity.showMessage(level, R.string.backup_file_not_selected);
                    }
                    return;
                }
            default:
                {
                    PermissionsFragment fragment = (PermissionsFragment) target;
                    Map map = (Map) result;
                    // An empty map leaves allGranted true and triggers a refresh. A null entry
                    // throws on unboxing.
                    for (Boolean granted : (Collection<Boolean>) map.values()) {
                        allGranted &= granted;
                    }
                    if (allGranted) {
                        fragment.mController.refresh();
                        DelayedRefresh refresh = fragment.mDelayedRefresh;
                        PermissionsFragment owner = (PermissionsFragment) refresh.owner;
                        // Any pending delayed refresh is cancelled first, so repeated grants leave
                        // one refresh queued. runAt mirrors the posted delay on the
                        // elapsedRealtime clock: at 10000 ms it becomes 10500.
                        owner.mHandler.removeCallbacks(refresh);
                        refresh.runAt = SystemClock.elapsedRealtime() + 500L;
                        owner.mHandler.postDelayed(refresh, 500L);
                    }
                    return;
                }
        }
    }

    @Override
    public void onSettingChanged(Setting setting) {
        switch (kind) {
            case 4:
                {
                    InfoGridView view = (InfoGridView) target;
                    // Reacts only to the selectable-text setting, and only while tracking is on. A
                    // missing preference reads as true.
                    if (setting == view.mSelectableTextSetting && view.mTrackSelectableText) {
                        Settings settings = view.mSettings;
                        boolean selectable = settings.preferences.getBoolean(settings.keys.selectableText, true);
                        int childCount = view.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = view.getChildAt(i);
                            // Only direct children that are TextViews tagged with
                            // view_tag_selectable_text_view are changed. Nested views are not
                            // visited.
                            if (child.getTag(R.id.view_tag_selectable_text_view) != null
                                    && child instanceof TextView) {
                                ((TextView) child).setTextIsSelectable(selectable);
                            }
                        }
                    }
                    return;
                }
            case 5:
                {
                    MpdGridItemView view = (MpdGridItemView) target;
                    view.refreshContent();
                    return;
                }
            case 9:
                {
                    BaseAdapter adapter = ((AdapterHolder) target).adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            case 10:
                ((ListRefresher) target).refresh();
                return;
            case 12:
                {
                    CachedValue cached = (CachedValue) target;
                    // Clears under the CachedValue's own monitor, so it serialises with any code
                    // locking the same object.
                    synchronized (cached) {
                        cached.value = null;
                        return;
                    }
                }
            case 25:
                {
                    QueueFragment fragment = (QueueFragment) target;
                    fragment.refresh();
                    return;
                }
            case 28:
                {
                    PlaylistFragment fragment = (PlaylistFragment) target;
                    fragment.reload();
                    return;
                }
            default:
                {
                    // Display mode is re-read before the adapter is set again, then selection and
                    // header are rebound to their current state.
                    BrowseFragment fragment = (BrowseFragment) target;
                    fragment.mDisplayMode = da.d_2.A().C();
                    AbsListView listView = fragment.mListView;
                    if (listView != null) {
                        listView.setAdapter(fragment.mAdapter);
                    }
                    if (fragment.mHasSelection) {
                        fragment.restoreSelection(fragment.mSelection);
                    }
                    HeaderView header = fragment.mHeader;
                    if (header != null) {
                        header.bind(header.item);
                    }
                    return;
                }
        }
    }

    @Override
    public boolean o(Preference preference) {
        return UpdatePrefsFragment.handleUpdateClick((UpdatePrefsFragment) target, preference);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        switch (kind) {
            case 17:
                {
                    StationsFilterFragment fragment = (StationsFilterFragment) target;
                    int itemId = item.getItemId();
                    ArrayList filterItems = fragment.mFilterItems;
                    // Clearing empties and disables every filter, then refreshes the adapter and
                    // saves, so the cleared state is persisted.
                    if (itemId == R.id.action_clear) {
                        for (FilterItem filterItem : (ArrayList<FilterItem>) filterItems) {
                            StationFilter filter = filterItem.filter;
                            filter.value = "";
                            filter.enabled = false;
                        }
                        h0_2 adapter = fragment.mAdapter;
                        if (adapter == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        adapter.h();
                        fragment.saveFilters();
                    } else if (itemId == R.id.action_auto_arrange) {
                        // Sorting is skipped for fewer than two items.
                        if (filterItems.size() > 1) {
                            i7.s_2.q0(filterItems, new FilterComparator(2, fragment));
                        }
                        h0_2 adapter = fragment.mAdapter;
                        if (adapter == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        adapter.h();
                        fragment.saveFilters();
                    } else if (itemId == R.id.action_reset_to_default) {
                        StationsQueryViewModel viewModel = fragment.mStationsQueryViewModel;
                        if (viewModel == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mStationsQueryViewModel");
                            throw null;
                        }
                        androidx.lifecycle.d0_2 queryData = viewModel.query;
                        Object current = queryData.d();
                        // The defaults come from the device locale, with the country filter
                        // enabled and the language filter disabled. For Locale.GERMANY that gives
                        // country "DE" and language "german".
                        StationsQuery defaults = new StationsQuery();
                        Locale locale = Locale.getDefault();
                        defaults.name = "default";
                        FilterField countryField = FilterField.CountryCode;
                        String country = locale.getCountry();
                        defaults.setFilter(countryField, country, true);
                        FilterField languageField = FilterField.Language;
                        String displayLanguage = locale.getDisplayLanguage(Locale.ENGLISH);
                        String language = displayLanguage.toLowerCase(Locale.ROOT);
                        defaults.setFilter(languageField, language, false);
                        defaults.normalize();
                        // Nothing happens when the current query already equals the defaults,
                        // compared with Intrinsics.areEqual.
                        if (!kotlin.jvm.internal.Intrinsics.areEqual(current, defaults)) {
                            QueryEdit edit = new QueryEdit(13);
                            // The live query is edited in place and republished with k. A null
                            // query is republished as null.
                            StationsQuery updated = (StationsQuery) queryData.d();
                            if (updated != null) {
                                edit.apply(updated);
                            } else {
                                updated = null;
                            }
                            queryData.k(updated);
                            StationsQuery latest = (StationsQuery) queryData.d();
                            if (latest != null) {
                                // The background job gets a new StationsQuery built from the
                                // published value, not the live object.
                                StationsQuery copy = new StationsQuery(latest);
                                va.v_2.q(u0_2.i(viewModel), null, null, new m0_2(copy, viewModel, null, 14), 3);
                            }
                        }
                    } else {
                        // Any other id returns false, action_open_url included. That item also
                        // launches its job, but only when the fragment still has a context.
                        if (itemId == R.id.action_open_url) {
                            Context context = fragment.getContext();
                            if (context != null) {
                                androidx.lifecycle.p_2 lifecycle = fragment.getLifecycle();
                                va.v_2.q(u0_2.f(lifecycle), null, null, new m0_2(fragment, context, null, 12), 3);
                            }
                        }
                        handled = false;
                    }
                    return handled;
                }
            default:
                {
                    StationsSortFragment fragment = (StationsSortFragment) target;
                    // The item id is matched against SortKey entries first, then SortOrder
                    // entries. An id matching neither returns false.
                    int itemId = item.getItemId();
                    o7.b_2 sortKeys = SortKey.ENTRIES;
                    i7.b_2 keyIterator = new i7.b_2(0, sortKeys);
                    Object keyCandidate;
                    do {
                        if (!keyIterator.hasNext()) {
                            keyCandidate = null;
                            break;
                        }
                        keyCandidate = keyIterator.next();
                    } while (((SortKey) keyCandidate).menuItemId != itemId);
                    SortKey sortKey = (SortKey) keyCandidate;
                    if (sortKey == null) {
                        o7.b_2 sortOrders = SortOrder.ENTRIES;
                        i7.b_2 orderIterator = new i7.b_2(0, sortOrders);
                        Object orderCandidate;
                        do {
                            if (!orderIterator.hasNext()) {
                                orderCandidate = null;
                                break;
                            }
                            orderCandidate = orderIterator.next();
                        } while (((SortOrder) orderCandidate).menuItemId != itemId);
                        SortOrder sortOrder = (SortOrder) orderCandidate;
                        if (sortOrder != null) {
                            StationsQueryViewModel viewModel = fragment.mStationsQueryViewModel;
                            if (viewModel == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mStationsQueryViewModel");
                                throw null;
                            }
                            androidx.lifecycle.d0_2 queryData = viewModel.query;
                            StationsQuery current = (StationsQuery) queryData.d();
                            // Acts only when the order differs from the current one. A null query
                            // counts as different.
                            if (sortOrder != (current != null ? current.sortOrder : null)) {
                                StationsQuery updated = (StationsQuery) queryData.d();
                                if (updated != null) {
                                    // setSortOrder mutates the published query, and k then
                                    // republishes that same object.
                                    updated.setSortOrder(sortOrder);
                                } else {
                                    updated = null;
                                }
                                queryData.k(updated);
                                StationsQuery latest = (StationsQuery) queryData.d();
                                if (latest != null) {
                                    StationsQuery copy = new StationsQuery(latest);
                                    va.v_2.q(u0_2.i(viewModel), null, null, new m0_2(copy, viewModel, null, 14), 3);
                                }
                                Object newValue = queryData.d();
                                sortOrder.toString();
                                Objects.toString(newValue);
                            }
                            return handled;
                        }
                        return false;
                    }
                    StationsQueryViewModel viewModel = fragment.mStationsQueryViewModel;
                    if (viewModel == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mStationsQueryViewModel");
                        throw null;
                    }
                    androidx.lifecycle.d0_2 queryData = viewModel.query;
                    StationsQuery current = (StationsQuery) queryData.d();
                    // Acts only when the key differs from the current one. A null query counts as
                    // different.
                    if (sortKey != (current != null ? current.sortKey : null)) {
                        StationsQuery updated = (StationsQuery) queryData.d();
                        if (updated != null) {
                            updated.setSortKey(sortKey);
                        } else {
                            updated = null;
                        }
                        queryData.k(updated);
                        StationsQuery latest = (StationsQuery) queryData.d();
                        if (latest != null) {
                            StationsQuery copy = new StationsQuery(latest);
                            va.v_2.q(u0_2.i(viewModel), null, null, new m0_2(copy, viewModel, null, 14), 3);
                        }
                        Object newValue = queryData.d();
                        sortKey.toString();
                        Objects.toString(newValue);
                    }
                    return handled;
                }
        }
    }

    /**
     * eventTime is not stored.
     */
    public DispatchCallback(a_2 eventTime, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Neither eventTime nor value is kept. Kind 3 makes a() do nothing.
     */
    public DispatchCallback(a_2 eventTime, Object target, long value) {
        kind = 3;
        this.target = target;
    }

    /**
     * Only loadData is kept. Kind 2 makes a() copy loadData.a into the listener's w.
     */
    public DispatchCallback(a_2 eventTime, l2.v_2 loadInfo, a0_2 loadData, IOException error, boolean wasCanceled) {
        kind = 2;
        target = loadData;
    }
}
