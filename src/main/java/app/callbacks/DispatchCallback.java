/*
 * Routes callbacks from several listener interfaces through one class: `kind` picks the branch
 * inside each interface method and `target` is the object that branch casts and works on. onClose
 * resets the radio list search, and onActivityResult handles a removed recent search, a picked
 * backup or restore file, and a permission result. onChanged refreshes one of several screens when
 * a preference changes, and onMenuItemClick handles either the station sort menu or the station
 * filter menu. Both fields are final, so one instance always runs the same branch, and the caller
 * must pair each kind with the interface that will call it.
 */
package app.callbacks;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import androidx.lifecycle.m0_2;


import app.backup.RestoreTask;




import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import radio.data.FilterField;
import radio.data.StationFilter;
import radio.data.StationSortKey;
import radio.data.StationSortOrder;
import radio.data.StationsQuery;

import software.pelvivia.android.mpd.R;

import app.radio.list.StationsAdapter;
import app.radio.list.RadioListFragment;
import app.radio.list.BrowserViewModel;
import app.radio.list.StationsFragment;
import app.radio.list.FilterLabel;
import app.favorites.ItemPool;
import app.help.list.ItemsAdapter;
import app.tasks2.WorkSpecTask;
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;



import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import actions.ActionMenu;
import app.backup.BackupExportTask;
import app.backup.BackupStepFragment2;
import app.backup.RestoreStepFragment;
import app.config.ChangeCallback;
import app.config.PrefSubscription;
import app.observers.QuickLinksPopup;
import app.player.PlayerOptionsFragment;
import app.radio.RadioStationManager;
import app.status.StatusMessageType;
import app.ui2.AlbumGridOptionsSheet;
import app.ui2.DeferredTicker;
import app.ui.PlayerStateHolder;
import app.ui2.ResultCallback;
import app.ui2.SearchFragment;
import app.ui2.ServerEditFragment;
import software.pelvivia.android.mpd.server.SearchHistoryItem;
import software.pelvivia.android.mpd.server.SearchHistoryTask;
import software.pelvivia.android.mpd.server.ServerList;
import widget.WidgetHelpers;

public final class DispatchCallback implements ChangeCallback, ActivityResultCallback, Toolbar.OnMenuItemClickListener, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener,
        SearchView.OnCloseListener {
    /**
     * Values with their own branch are 6, 14 and 15 in onActivityResult; 9, 10, 12, 25 and 28 in
     * onChanged; and 17 in onMenuItemClick. Any other value takes that method's default branch.
     */
    public final int kind;
    /**
     * Its type has to match what the selected branch casts it to, or a ClassCastException is
     * thrown at callback time.
     */
    public final Object target;

    /**
     * The kind must belong to the interface method that will be called. Unmatched kinds fall into
     * each method's default branch, which mostly casts `target` unconditionally.
     */
    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The host is told the search closed before the query and items are cleared. A missing adapter
     * aborts the method with searchOpen left unchanged.
     */
    @Override
    public boolean onClose() {
        RadioListFragment fragment = (RadioListFragment) target;
        fragment.getBrowserActivity().onRefresh();
        fragment.searchQuery = null;
        StationsAdapter adapter = fragment.adapter;
        if (adapter == null) {
            // The Kotlin helper always throws, so the line after it is never reached.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        adapter.setFilter(null);
        fragment.searchOpen = false;
        // False lets the SearchView clear and collapse itself as usual.
        return false;
    }

    /**
     * The type of the result depends on kind: a SearchHistoryItem for 6, a Uri for 14 and 15, and
     * a map of Boolean grant results for every other kind.
     */
    @Override
    public void onActivityResult(Object result) {
        StatusMessageType level = StatusMessageType.Info;
        // Starting at true means an empty permission map counts as fully granted and still
        // triggers the network refresh.
        boolean allGranted = true;
        switch (kind) {
            case 6:
                {
                    // A recent search's remove button: the entry leaves the history, and the
                    // search screen loads the history again.
                    SearchFragment fragment = (SearchFragment) ((PlayerStateHolder) target).payload;
                    SearchHistoryItem item = (SearchHistoryItem) result;
                    ServerList servers = WidgetHelpers.getServerList();
                    // The task gets the item's term and mode plus the value 0. The fragment is
                    // wrapped in two ResultCallback objects with kinds 1 and 2, which are passed
                    // to loadPartitions alongside it.
                    servers.loadPartitions(new SearchHistoryTask(servers, item.searchTerm, item.searchMode, 0),
                            new ResultCallback(fragment, 1), new ResultCallback(fragment, 2));
                    return;
                }
            case 14:
                {
                    BackupStepFragment2 fragment = (BackupStepFragment2) target;
                    Uri uri = (Uri) result;
                    Objects.toString(uri);
                    // A null uri leads only to the not-selected message at Info level, and no task
                    // is created.
                    if (uri != null) {
                        // Keep read and write access to the chosen file.
                        fragment.activity.getContentResolver().takePersistableUriPermission(uri, 3);
                        // The fragment is marked busy before the task exists, so the busy state
                        // covers the whole export.
                        fragment.setBusy(true);
                        // The task is kept in runningTask before being submitted, so the fragment
                        // holds the running task.
                        fragment.runningTask = new BackupExportTask(fragment, fragment.getBackupInfo(), uri, 1);
                        WidgetHelpers.getApp().executeAsync(fragment.runningTask);
                    } else {
                        fragment.activity.showFormatted(level, R.string.backup_file_not_selected);
                    }
                    return;
                }
            case 15:
                {
                    RestoreStepFragment fragment = (RestoreStepFragment) target;
                    Uri uri = (Uri) result;
                    Objects.toString(uri);
                    if (uri != null) {
                        // Here the busy flag is set before the read permission is taken, the
                        // reverse of the backup branch.
                        fragment.setBusy(true);
                        // Keep read access to the chosen file.
                        fragment.activity.getContentResolver().takePersistableUriPermission(uri, 1);
                        fragment.restoreTask = new RestoreTask(fragment, uri);
                        WidgetHelpers.getApp().executeAsync(fragment.restoreTask);
                    } else {
                        fragment.activity.showFormatted(level, R.string.backup_file_not_selected);
                    }
                    return;
                }
            default:
                {
                    ServerEditFragment fragment = (ServerEditFragment) target;
                    Map map = (Map) result;
                    // Each value is unboxed, so a null entry would throw a NullPointerException. A
                    // single false makes allGranted false for good.
                    for (Boolean granted : (Collection<Boolean>) map.values()) {
                        allGranted &= granted;
                    }
                    if (allGranted) {
                        // The network list is refreshed right away, and a second refresh is
                        // scheduled through the ticker.
                        fragment.wifiAdapter.refreshNetworks();
                        DeferredTicker refresh = fragment.refreshTicker;
                        // The handler belongs to the ticker's own target, so it is read from there
                        // and not from the fragment.
                        ServerEditFragment owner = (ServerEditFragment) refresh.target;
                        // Any pending delayed refresh is cancelled first, so repeated grants leave
                        // one refresh queued. deadline mirrors the posted delay on the
                        // elapsedRealtime clock: at 10000 ms it becomes 10500.
                        owner.handler.removeCallbacks(refresh);
                        refresh.deadline = SystemClock.elapsedRealtime() + 500L;
                        owner.handler.postDelayed(refresh, 500L);
                    }
                    return;
                }
        }
    }

    /**
     * The subscription argument is not read, so the reaction depends only on kind. Unknown kinds
     * return without casting target, unlike the other methods.
     */
    @Override
    public void onChanged(PrefSubscription sub) {
        switch (kind) {
            case 9:
                {
                    BaseAdapter adapter = ((ActionMenu) target).adapter;
                    // A null adapter is skipped, so the change is simply not shown until a later
                    // refresh.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            case 10:
                ((QuickLinksPopup) target).updateActionButton();
                return;
            case 12:
                {
                    RadioStationManager manager = (RadioStationManager) target;
                    // Cleared under the manager's own monitor, which getPlaceholder also takes, so
                    // the next call builds it anew.
                    synchronized (manager) {
                        manager.placeholder = null;
                        return;
                    }
                }
            case 25:
                ((AlbumGridOptionsSheet) target).updateSelection();
                return;
            case 28:
                ((PlayerOptionsFragment) target).refreshOutputs();
                return;
            default:
                return;
        }
    }

    /**
     * Kind 17 hands off to the filter menu. Every other kind treats target as a StationsFragment
     * and matches the item id first against sort keys, then against sort orders.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        switch (kind) {
            case 17:
                return onFilterMenuItemClick(item);
            default:
                {
                    StationsFragment fragment = (StationsFragment) target;
                    int itemId = item.getItemId();
                    kotlin.enums.EnumEntries sortKeys = StationSortKey.ENTRIES;
                    java.util.Iterator keyIterator = sortKeys.iterator();
                    Object keyCandidate;
                    // Linear search for the first StationSortKey whose menuId equals itemId; the
                    // candidate becomes null when none matches. If the item id is the menuId of
                    // the second entry, the loop stops after two iterations.
                    do {
                        if (!keyIterator.hasNext()) {
                            keyCandidate = null;
                            break;
                        }
                        keyCandidate = keyIterator.next();
                    } while (((StationSortKey) keyCandidate).menuId != itemId);
                    StationSortKey sortKey = (StationSortKey) keyCandidate;
                    // Sort orders are tried only when no sort key matched, so an id shared by both
                    // would always count as a sort key.
                    if (sortKey == null) {
                        kotlin.enums.EnumEntries sortOrders = StationSortOrder.ENTRIES;
                        java.util.Iterator orderIterator = sortOrders.iterator();
                        Object orderCandidate;
                        do {
                            if (!orderIterator.hasNext()) {
                                orderCandidate = null;
                                break;
                            }
                            orderCandidate = orderIterator.next();
                        } while (((StationSortOrder) orderCandidate).menuId != itemId);
                        StationSortOrder sortOrder = (StationSortOrder) orderCandidate;
                        if (sortOrder != null) {
                            BrowserViewModel viewModel = fragment.mStationsQueryViewModel;
                            if (viewModel == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mStationsQueryViewModel");
                                throw null;
                            }
                            androidx.lifecycle.MutableLiveData queryData = viewModel.query;
                            StationsQuery current = (StationsQuery) queryData.getValue();
                            // Enum identity is compared with the current order. When the query is
                            // null the comparison is against null, and a non-null sortOrder always
                            // counts as a change.
                            if (sortOrder != (current != null ? current.sortOrder : null)) {
                                StationsQuery updated = (StationsQuery) queryData.getValue();
                                // The live query object is changed in place and republished with
                                // setValue. A null query is republished as null and no coroutine
                                // is started.
                                if (updated != null) {
                                    updated.setSortOrder(sortOrder);
                                } else {
                                    updated = null;
                                }
                                queryData.setValue(updated);
                                StationsQuery latest = (StationsQuery) queryData.getValue();
                                if (latest != null) {
                                    // The coroutine in the view model's scope receives a new
                                    // StationsQuery built from the latest value, together with the
                                    // view model and the number 14.
                                    StationsQuery copy = new StationsQuery(latest);
                                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new m0_2(copy, viewModel, null, 14));
                                }
                                Object newValue = queryData.getValue();
                                sortOrder.toString();
                                Objects.toString(newValue);
                            }
                            // True is returned even when the order was already selected, so the
                            // click still counts as handled.
                            return handled;
                        }
                        // An id that matches neither a key nor an order returns false, leaving the
                        // click to other handlers.
                        return false;
                    }
                    BrowserViewModel viewModel = fragment.mStationsQueryViewModel;
                    if (viewModel == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mStationsQueryViewModel");
                        throw null;
                    }
                    androidx.lifecycle.MutableLiveData queryData = viewModel.query;
                    StationsQuery current = (StationsQuery) queryData.getValue();
                    // Same update as the sort-order branch above, but it compares and sets the
                    // sort key.
                    if (sortKey != (current != null ? current.sortKey : null)) {
                        StationsQuery updated = (StationsQuery) queryData.getValue();
                        if (updated != null) {
                            updated.setSortKey(sortKey);
                        } else {
                            updated = null;
                        }
                        queryData.setValue(updated);
                        StationsQuery latest = (StationsQuery) queryData.getValue();
                        if (latest != null) {
                            StationsQuery copy = new StationsQuery(latest);
                            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new m0_2(copy, viewModel, null, 14));
                        }
                        Object newValue = queryData.getValue();
                        sortKey.toString();
                        Objects.toString(newValue);
                    }
                    return handled;
                }
        }
    }

    /**
     * Returns true for clear, auto-arrange and reset. Open-url and any other id return false, even
     * though open-url still starts its work.
     */
    private boolean onFilterMenuItemClick(MenuItem item) {
        boolean handled = true;
                {
                    StationsFilterFragment fragment = (StationsFilterFragment) target;
                    int itemId = item.getItemId();
                    ArrayList filterItems = fragment.filters;
                    if (itemId == R.id.action_clear) {
                        // Every filter stays in the list, in the same order. Only its text is
                        // emptied and its exact flag turned off.
                        for (FilterLabel filterItem : (ArrayList<FilterLabel>) filterItems) {
                            StationFilter filter = filterItem.filter;
                            filter.text = "";
                            filter.exact = false;
                        }
                        ItemsAdapter adapter = fragment.mAdapter;
                        if (adapter == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        adapter.notifyDataSetChanged();
                        // The adapter is redrawn before pushFilters runs, so the list shows the
                        // cleared values first.
                        fragment.pushFilters();
                    } else if (itemId == R.id.action_auto_arrange) {
                        // Sorting is skipped for zero or one filter, since the order cannot
                        // change. ItemPool(2) supplies the comparator.
                        if (filterItems.size() > 1) {
                            kotlin.collections.CollectionsKt.sortWith(filterItems, new ItemPool(2));
                        }
                        ItemsAdapter adapter = fragment.mAdapter;
                        if (adapter == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        adapter.notifyDataSetChanged();
                        fragment.pushFilters();
                    } else if (itemId == R.id.action_reset_to_default) {
                        BrowserViewModel viewModel = fragment.mStationsQueryViewModel;
                        if (viewModel == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mStationsQueryViewModel");
                            throw null;
                        }
                        androidx.lifecycle.MutableLiveData queryData = viewModel.query;
                        Object current = queryData.getValue();
                        // Defaults are built from the device locale. For de_DE the name is
                        // "default", the country filter is "DE" with exact true, and the language
                        // filter is "german" (English display name, lower-cased in Locale.ROOT)
                        // with exact false.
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
                        defaults.addMissingFilters();
                        // Nothing happens when the current query already equals the defaults,
                        // compared with Intrinsics.areEqual.
                        if (!kotlin.jvm.internal.Intrinsics.areEqual(current, defaults)) {
                            // The defaults object is used only for the comparison; the live query
                            // itself is changed by this WorkSpecTask(13).
                            WorkSpecTask edit = new WorkSpecTask(13);
                            // The live query is edited in place and republished with setValue. A
                            // null query is republished as null.
                            StationsQuery updated = (StationsQuery) queryData.getValue();
                            if (updated != null) {
                                edit.invoke(updated);
                            } else {
                                updated = null;
                            }
                            queryData.setValue(updated);
                            StationsQuery latest = (StationsQuery) queryData.getValue();
                            if (latest != null) {
                                StationsQuery copy = new StationsQuery(latest);
                                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new m0_2(copy, viewModel, null, 14));
                            }
                        }
                    } else {
                        // The coroutine on the fragment's lifecycle scope gets the fragment, its
                        // context and the number 12. Nothing starts when the fragment has no
                        // context.
                        if (itemId == R.id.action_open_url) {
                            Context context = fragment.getContext();
                            if (context != null) {
                                androidx.lifecycle.Lifecycle lifecycle = fragment.getLifecycle();
                                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleKt.getCoroutineScope(lifecycle), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new m0_2(fragment, context, null, 12));
                            }
                        }
                        // Reached for open-url as well as for unknown ids, so both report the
                        // click as not handled.
                        handled = false;
                    }
                    return handled;
                }
    }
}
