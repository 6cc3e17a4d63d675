/*
 * Dispatches the AndroidX MenuProvider callbacks for many fragments from one class: the menuType
 * fixed at construction picks each callback's branch and the fragment class that branch casts to.
 * onCreateMenu inflates menu resources and stores menu items, counter views or search views on the
 * fragment. onPrepareMenu sets checked, enabled, visible, icon and title states from saved
 * settings and fragment fields. onMenuItemSelected applies a chosen item, for example by flipping
 * a field, saving it and reloading the fragment. Fields stored in onCreateMenu are read back by
 * the later callbacks, and a fragment of the wrong class for its menuType throws
 * ClassCastException at the cast.
 */
package app.favorites;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlin.enums.EnumEntries;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleKt;

import app.albumart.AlbumArtDebugFragment;
import app.albumart.AlbumArtManager;
import app.albumart.ArtLoadCoroutine;
import app.adapter.TrackListAdapter;
import app.callbacks.DispatchCallback;
import graphics.ColorMath;
import app.common.UserAgent;
import app.config.AppSettings;
import app.config.ConfigUtils;
import app.config.ModifiedSinceFilter;
import app.db.server.MpdUri;
import app.descriptor.CommonHelpers;
import app.dispatch.MathUtils;
import app.partitions.PartitionsFragment;
import app.ui3.ListItemFollower;
import app.radio.RadioStationDetailsFragment;
import app.radio.list.RadioListFragment;
import app.radio.list.SearchViewModel;
import app.radio.list.StationInfoFragment;
import app.radio.list.StationsFragment;
import app.settings.PreferencePage;
import app.settings.SettingsHeaders;
import app.solver.StateMapper;
import app.status.StatusMessageType;
import app.result.StreamUtils;
import app.support.EnumSupport;
import app.ui.ClickActionListener;
import app.ui.DispatchHolder;
import app.ui2.ActionModeFragment;
import app.ui2.BasePaneFragment;
import app.ui2.DelegatingPaneHost;
import app.ui2.DisconnectedFragment;
import app.ui2.MpdObjectFragment;
import app.ui2.PagedTrackListAdapter;
import app.ui2.PlayQueueFragment;
import app.ui2.PlayerContainerFragment;
import app.ui2.PresetDetailsFragment;
import app.ui2.RecentlyUpdatedFragment;
import app.ui2.SearchFragment;
import app.ui2.ServerDetailsFragment;
import app.ui2.TagTypesFragment;
import app.ui4.AndroidUtils;
import app.ui4.FilterMode;
import app.util3.AppUtils;
import home.HomeFragment;
import home.HomeLabelItem;
import kotlin.jvm.internal.Intrinsics;
import radio.data.StationItem;
import radio.data.StationSortKey;
import radio.data.StationSortOrder;
import radio.data.StationsQuery;
import widget.WidgetHelpers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdServersActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.NamedItem;
import software.pelvivia.android.mpd.data.Player;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.data.SortMode;
import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ServerAdapter;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.TagType;
import software.pelvivia.android.mpd.settings.SettingsActivity;

/**
 * Menu provider shared by several fragments; the menu type selects which fragment's menu is handled.
 */
public final class FragmentMenuProvider implements MenuProvider {
    /**
     * Picks the branch in every callback. Values 0 to 8 and 10 to 17 have their own cases in
     * onCreateMenu and onMenuItemSelected; 9 and any other value land in their default branches,
     * which cast the fragment to PartitionsFragment. onPrepareMenu's default does nothing, and
     * onMenuClosed acts only on 0.
     */
    public final int menuType;
    /**
     * All state the callbacks share lives on this fragment, such as the menu items cached in
     * onCreateMenu; the provider itself keeps nothing beyond these two final fields.
     */
    public final Fragment fragment;
    /**
     * Nothing checks that menuType suits the fragment's class; a mismatch shows up only when a
     * callback casts.
     */
    public FragmentMenuProvider(Fragment fragment, int menuType) {
        this.menuType = menuType;
        this.fragment = fragment;
    }
    private final void noopMenuA(Menu menu) {
    }
    private final void noopMenuB(Menu menu) {
    }
    private final void noopMenuC(Menu menu) {
    }
    private final void noopMenuD(Menu menu) {
    }
    private final void noopMenuInflaterE(Menu menu, MenuInflater menuInflater) {
    }
    private final void noopMenuInflaterF(Menu menu, MenuInflater menuInflater) {
    }
    private final void noopMenuG(Menu menu) {
    }
    private final void noopMenuH(Menu menu) {
    }
    private final void noopMenuI(Menu menu) {
    }
    private final void noopMenuJ(Menu menu) {
    }
    private final void noopMenuK(Menu menu) {
    }
    private final void noopMenuL(Menu menu) {
    }
    private final void noopMenuM(Menu menu) {
    }
    private final void noopMenuN(Menu menu) {
    }
    private final void noopMenuO(Menu menu) {
    }
    private final void noopMenuP(Menu menu) {
    }
    private final void noopMenuQ(Menu menu) {
    }
    private final void noopMenuR(Menu menu) {
    }
    private final void noopMenuS(Menu menu) {
    }
    private final void noopMenuT(Menu menu) {
    }
    private final void noopMenuU(Menu menu) {
    }
    private final void noopMenuV(Menu menu) {
    }
    private final void noopMenuW(Menu menu) {
    }
    private final void noopMenuX(Menu menu) {
    }
    private final void noopMenuY(Menu menu) {
    }
    private final void noopMenuZ(Menu menu) {
    }
    /**
     * Returns true when this provider consumed the item and false to leave it for others. Branches
     * return false for ids they don't recognise, but some return true even when a needed object is
     * null and nothing ran, such as the follow-track branch with no scroller.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        int type = this.menuType;
        // Cleared only by the radio list and MpdObjectFragment branches, which return it after
        // deciding they did not act.
        boolean handled = true;
        Fragment fragment = this.fragment;
        switch (type) {
            case 6:
                // Starts action mode only when the item is action_enter_action_mode, the fragment
                // can select items and it is its own content pane; if any test fails the method
                // returns false.
                ActionModeFragment actionModeFragment = (ActionModeFragment) fragment;
                if (menuItem.getItemId() != R.id.action_enter_action_mode || !actionModeFragment.canSelectItems()
                        // It is the content pane's, whose menu added it (kind 7 inflates the option
                        // menus only for the current fragment), not the navigation drawer's.
                        || !(fragment instanceof BasePaneFragment && ((BasePaneFragment) fragment).getContentPane() == fragment)) {
                    return false;
                }
                actionModeFragment.startActionMode();
                return true;
            case 0:
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                // Only the group-by-type item is handled. Example: sortByType false becomes true
                // and is stored on the fragment before updateSortMenuItem runs, then true is saved
                // under groupByTypeKey, and applySort re-sorts last.
                if (menuItem.getItemId() == R.id.menu_search_group_by_type) {
                    FavoritesFragment favoritesFragment = (FavoritesFragment) fragment;
                    boolean groupByType = !favoritesFragment.sortByType;
                    favoritesFragment.sortByType = groupByType;
                    favoritesFragment.updateSortMenuItem();
                    AppSettings settings = favoritesFragment.activityResultHandler.getSettings();
                    settings.setBoolean(settings.keys.groupByTypeKey, groupByType);
                    favoritesFragment.applySort();
                    return true;
                }
                return false;
            case 16:
                SearchFragment searchFragment = (SearchFragment) fragment;
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                int itemId10 = menuItem.getItemId();
                // Three kinds of ids: add, replace and add-to-playlist apply to every listed
                // result; group-by-type and remember-last-filter flip settings; anything else
                // returns false.
                if (itemId10 != R.id.action_add && itemId10 != R.id.action_replace && itemId10 != R.id.action_add_to_playlist) {
                    if (itemId10 == R.id.menu_search_group_by_type) {
                        boolean grouped = !searchFragment.grouped;
                        searchFragment.grouped = grouped;
                        searchFragment.updateSortMenuItem();
                        AppSettings settings2 = searchFragment.actionContext.getSettings();
                        settings2.setBoolean(settings2.keys.searchGroupByTypeKey, grouped);
                        // With no active search the setting still changes but nothing is
                        // re-filtered, and the method falls through to return true.
                        if (searchFragment.search != null) {
                            searchFragment.refreshFilteredList();
                            return true;
                        }
                    } else if (itemId10 != R.id.menu_filter_remember_last) {
                        return false;
                    } else {
                        AppSettings appSettings8 = searchFragment.config;
                        if (appSettings8 != null) {
                            // The stored value is the negation of the item's current check; the
                            // check mark is not set here, but onPrepareMenu reads the setting back
                            // onto it. Example: a checked item stores false, and the next prepare
                            // shows it unchecked.
                            boolean rememberLast = !menuItem.isChecked();
                            appSettings8.setBoolean(appSettings8.keys.rememberLastFilterKey, rememberLast);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mConfig");
                            throw null;
                        }
                    }
                    return true;
                }
                // The action id is passed to each item's invokeAction with the fragment's action
                // context, one call per item, so three results give three add calls. A null
                // adapter skips the loop and true is still returned.
                TrackListAdapter trackListAdapter2 = searchFragment.adapter;
                if (trackListAdapter2 != null) {
                    Iterator<MpdObject> it5 = ((ArrayList<MpdObject>) trackListAdapter2.getItemsSnapshot()).iterator();
                    while (it5.hasNext()) {
                        MpdObject next5 = it5.next();
                        DelegatingPaneHost actionContext2 = searchFragment.actionContext;
                        Intrinsics.checkNotNullExpressionValue(actionContext2, "getActionContext(...)");
                        next5.invokeAction(actionContext2, itemId10);
                    }
                }
                return true;
            case 17:
                HomeFragment homeFragment = (HomeFragment) fragment;
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                // Customize starts action mode only when none is active; pressing it while action
                // mode is on returns false.
                if (menuItem.getItemId() == R.id.action_customize && !homeFragment.isActionModeActive()) {
                    homeFragment.startActionMode();
                    return true;
                }
                return false;
            case 2:
                // The radio station details menu handles no selections here; its items are only
                // enabled or disabled in onPrepareMenu.
                return false;
            case 3:
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                RadioListFragment radioListFragment = (RadioListFragment) fragment;
                SharedPreferences sharedPreferences = ((SharedPreferences) radioListFragment.getOptions().prefs);
                // sort_by_count reads as true when unset, and only a switch to the other order
                // acts. With that default, by-count returns false and changes nothing, while
                // by-name stores false, reapplies the sort to the view model's current query and
                // resets the search. The reverse holds once false is saved.
                if (menuItem.getItemId() != R.id.rb_list_by_count || sharedPreferences.getBoolean("sort_by_count", true)) {
                    if (menuItem.getItemId() == R.id.rb_list_by_name && sharedPreferences.getBoolean("sort_by_count", true)) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putBoolean("sort_by_count", false);
                        edit.apply();
                        SearchViewModel searchViewModel = radioListFragment.viewModel;
                        if (searchViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mListViewModel");
                            throw null;
                        }
                        // The sort is applied to the existing query before resetSearch runs; the
                        // view model is checked each time it is read, and a null one throws.
                        radioListFragment.applySortOrder(searchViewModel.getQuery());
                        SearchViewModel searchViewModel2 = radioListFragment.viewModel;
                        if (searchViewModel2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mListViewModel");
                            throw null;
                        }
                        searchViewModel2.resetSearch();
                    } else {
                        handled = false;
                    }
                    return handled;
                }
                // Switching back to by-count takes the same three steps with true stored, and
                // returns true.
                SharedPreferences.Editor edit2 = sharedPreferences.edit();
                edit2.putBoolean("sort_by_count", true);
                edit2.apply();
                SearchViewModel searchViewModel3 = radioListFragment.viewModel;
                if (searchViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mListViewModel");
                    throw null;
                }
                radioListFragment.applySortOrder(searchViewModel3.getQuery());
                SearchViewModel searchViewModel4 = radioListFragment.viewModel;
                if (searchViewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mListViewModel");
                    throw null;
                }
                searchViewModel4.resetSearch();
                return true;
            case 4:
                StationInfoFragment stationInfoFragment = (StationInfoFragment) fragment;
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                // Toggles this station in the browser activity's selection, then invalidates the
                // options menu so onPrepareMenu picks the check or add icon anew from
                // selectedStations. A null station throws instead.
                if (menuItem.getItemId() == R.id.selected) {
                    RadioBrowserActivity browserActivity = stationInfoFragment.getBrowserActivity();
                    StationItem stationItem = stationInfoFragment.station;
                    if (stationItem != null) {
                        browserActivity.toggleStationSelection(stationItem);
                        stationInfoFragment.getBrowserActivity().invalidateOptionsMenu();
                        return true;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mStationInfo");
                    throw null;
                }
                return false;
            case 5:
                StationsFragment stationsFragment = (StationsFragment) fragment;
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                // The sort action opens a popup rather than a submenu: every StationSortKey and
                // every StationSortOrder is listed in two checkable groups, with the query's
                // current key and order checked. With no activity the item returns false.
                if (menuItem.getItemId() == R.id.action_sort) {
                    Activity activity = stationsFragment.getActivity();
                    if (activity != null) {
                        int itemId2 = menuItem.getItemId();
                        // The popup anchors to the view carrying the action's own id;
                        // checkNotNullExpressionValue throws if the activity has no such view.
                        View findViewById = activity.findViewById(itemId2);
                        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
                        Context requireContext = stationsFragment.requireContext();
                        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");
                        // The popup's context uses the theme resolved from appToolbarPopupTheme,
                        // and the popup opens at the anchor's bottom end.
                        ContextThemeWrapper themeContextWrapper = new ContextThemeWrapper(requireContext, AppUtils.getThemeResourceId(requireContext, R.attr.appToolbarPopupTheme));
                        DispatchHolder dispatchHolder = new DispatchHolder(themeContextWrapper, findViewById, Gravity.BOTTOM | Gravity.END);
                        StationsQuery stationsQuery = stationsFragment.query;
                        StationSortKey stationSortKey = stationsQuery.sortKey;
                        StationSortOrder stationSortOrder = stationsQuery.sortOrder;
                        MenuBuilder menuBuilder = (MenuBuilder) dispatchHolder.secondary;
                        Intrinsics.checkNotNullExpressionValue(menuBuilder, "getMenu(...)");
                        ColorMath.prepareMenu(menuBuilder);
                        EnumEntries sortKeys = StationSortKey.ENTRIES;
                        sortKeys.getClass();
                        Iterator it = sortKeys.iterator();
                        while (it.hasNext()) {
                            StationSortKey next = (StationSortKey) it.next();
                            next.getClass();
                            // Each enum entry supplies its own item id and title; setChecked is
                            // true for exactly the entry equal to the query's current value, as
                            // enum constants compare by identity.
                            MenuItemImpl sortKeyItem = (MenuItemImpl) menuBuilder.add(R.id.rb_station_sort_key_group, next.menuId, 0, next.titleRes);
                            sortKeyItem.setCheckable(true);
                            sortKeyItem.setChecked(stationSortKey == next);
                        }
                        stationSortKey.getClass();
                        // Making the group exclusive shows its items as radio buttons, so one key
                        // at a time appears chosen; the order group below gets the same treatment.
                        menuBuilder.setGroupCheckable(R.id.rb_station_sort_key_group, true, true);
                        EnumEntries sortOrders = StationSortOrder.ENTRIES;
                        sortOrders.getClass();
                        Iterator it2 = sortOrders.iterator();
                        while (it2.hasNext()) {
                            StationSortOrder next2 = (StationSortOrder) it2.next();
                            next2.getClass();
                            MenuItemImpl sortOrderItem = (MenuItemImpl) menuBuilder.add(R.id.rb_station_sort_order_group, next2.menuId, 0, next2.titleRes);
                            sortOrderItem.setCheckable(true);
                            sortOrderItem.setChecked(stationSortOrder == next2);
                        }
                        stationSortOrder.getClass();
                        menuBuilder.setGroupCheckable(R.id.rb_station_sort_order_group, true, true);
                        ColorMath.prepareMenu(menuBuilder);
                        dispatchHolder.quaternary = new DispatchCallback(18, stationsFragment);
                        MenuPopupHelper popupHelper = (MenuPopupHelper) dispatchHolder.tertiary;
                        popupHelper.show();
                        return true;
                    }
                }
                return false;
            case 8:
                DisconnectedFragment disconnectedFragment = (DisconnectedFragment) fragment;
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                int itemId4 = menuItem.getItemId();
                // Edit server returns the activity's own result, or false without an activity;
                // show-offline and manage-servers return true even when the adapter or context is
                // null.
                if (itemId4 == R.id.action_edit_server) {
                    MpdBrowseActivity browseActivity = disconnectedFragment.getBrowseActivity();
                    if (browseActivity != null) {
                        return browseActivity.openServerInfo();
                    }
                    return false;
                } else if (itemId4 == R.id.action_show_offline) {
                    ServerAdapter serverAdapter = disconnectedFragment.serverAdapter;
                    if (serverAdapter != null) {
                        // true ^ flag negates it before refreshVisible runs; onPrepareMenu mirrors
                        // showConnected on the item's check.
                        serverAdapter.showConnected = true ^ serverAdapter.showConnected;
                        serverAdapter.refreshVisible();
                    }
                    return true;
                } else if (itemId4 == R.id.action_manage_servers) {
                    Context context = disconnectedFragment.getContext();
                    if (context != null) {
                        int initialResultCode = MpdServersActivity.initialResultCode;
                        StreamUtils.openServersActivity(context);
                    }
                    return true;
                } else {
                    return false;
                }
            case 13:
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                // Follow-track switches following on and returns true even when there is no
                // scroller.
                if (menuItem.getItemId() == R.id.action_follow_track) {
                    ListItemFollower listItemFollower = ((PlayQueueFragment) fragment).followerScroller;
                    if (listItemFollower != null) {
                        listItemFollower.setFollowing(true);
                    }
                    return true;
                }
                return false;
            case 12:
                PlayerContainerFragment playerContainerFragment = (PlayerContainerFragment) fragment;
                AppSettings appSettings = playerContainerFragment.getSettings();
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                int itemId8 = menuItem.getItemId();
                // The player and queue items save showPlayerKey as true or false and call
                // refreshPane; the toggle item swaps the queue item mode.
                if (itemId8 == R.id.action_player) {
                    appSettings.setBoolean(appSettings.keys.showPlayerKey, true);
                    playerContainerFragment.refreshPane();
                    return true;
                } else if (itemId8 == R.id.action_player_queue) {
                    appSettings.setBoolean(appSettings.keys.showPlayerKey, false);
                    playerContainerFragment.refreshPane();
                    return true;
                } else if (itemId8 != R.id.action_toggle_queue_item_mode) {
                    return false;
                } else {
                    int queueItemMode;
                    // Mode 1 becomes 2 and any other value becomes 1. Example: 1 turns into 2, is
                    // saved as the text Compact, and onPrepareMenu then shows the toggle checked.
                    if (appSettings.getQueueItemMode() == 1) {
                        queueItemMode = 2;
                    } else {
                        queueItemMode = 1;
                    }
                    appSettings.queueItemMode = queueItemMode;
                    // The cached queueItemMode field and the preference are written separately;
                    // the preference stores a name, not the number.
                    SharedPreferences.Editor edit3 = appSettings.prefs.edit();
                    String modeKey = appSettings.keys.queueItemModeKey;
                    String modeName;
                    if (queueItemMode != 1) {
                        if (queueItemMode != 2) {
                            // queueItemMode was just set to 1 or 2, so this throw cannot be
                            // reached.
                            throw null;
                        }
                        modeName = "Compact";
                    } else {
                        modeName = "Full";
                    }
                    edit3.putString(modeKey, modeName);
                    edit3.apply();
                    return true;
                }
            case 1:
                AlbumArtDebugFragment albumArtDebugFragment = (AlbumArtDebugFragment) fragment;
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                int itemId = menuItem.getItemId();
                // Settings opens the album art settings; clear and refresh act on the displayed
                // object's label; any other id returns false.
                if (itemId == R.id.settings) {
                    SettingsHeaders.openAlbumArtSettings(albumArtDebugFragment.getContext());
                    return true;
                }
                StatusMessageType statusMessageType = StatusMessageType.Error;
                if (itemId == R.id.album_art_cache_clear) {
                    MpdObject selectedObject = albumArtDebugFragment.mpdObject;
                    // Only a NamedItem with a non-null label can be cleared or refreshed;
                    // otherwise true is returned and nothing happens.
                    NamedItem namedItem = selectedObject instanceof NamedItem ? (NamedItem) selectedObject : null;
                    if (namedItem != null) {
                        String str = (namedItem.getLabel());
                        if (str != null) {
                            String tag = AlbumArtDebugFragment.TAG;
                            MpdServer mpdClient = albumArtDebugFragment.getConnection();
                            // With no connection or no albumArtCache, an error status message is
                            // shown instead of launching work.
                            AlbumArtManager albumArtCache = mpdClient != null ? mpdClient.albumArtCache : null;
                            if (albumArtCache != null) {
                                Lifecycle lifecycle = albumArtDebugFragment.getLifecycle();
                                Intrinsics.checkNotNullExpressionValue(lifecycle, "<get-lifecycle>(...)");
                                // The work runs as a coroutine in the fragment lifecycle's scope,
                                // which AndroidX cancels when that lifecycle is destroyed. The
                                // clear branch passes 0 as the last argument and the refresh
                                // branch 1; the two branches are otherwise the same.
                                BuildersKt.launch(LifecycleKt.getCoroutineScope(lifecycle), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ArtLoadCoroutine(str, albumArtCache, albumArtDebugFragment, null, 0));
                                return true;
                            }
                            albumArtDebugFragment.callbacks.showFormatted(statusMessageType, R.string.debug_album_art_internal_error);
                            return true;
                        }
                        return true;
                    }
                    return true;
                } else if (itemId == R.id.album_art_cache_refresh) {
                    MpdObject selectedObject2 = albumArtDebugFragment.mpdObject;
                    NamedItem namedItem2 = selectedObject2 instanceof NamedItem ? (NamedItem) selectedObject2 : null;
                    if (namedItem2 != null) {
                        String str2 = (namedItem2.getLabel());
                        if (str2 != null) {
                            String tag2 = AlbumArtDebugFragment.TAG;
                            MpdServer mpdClient2 = albumArtDebugFragment.getConnection();
                            AlbumArtManager albumArtCache2 = mpdClient2 != null ? mpdClient2.albumArtCache : null;
                            if (albumArtCache2 != null) {
                                Lifecycle lifecycle2 = albumArtDebugFragment.getLifecycle();
                                Intrinsics.checkNotNullExpressionValue(lifecycle2, "<get-lifecycle>(...)");
                                BuildersKt.launch(LifecycleKt.getCoroutineScope(lifecycle2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ArtLoadCoroutine(str2, albumArtCache2, albumArtDebugFragment, null, 1));
                                return true;
                            }
                            albumArtDebugFragment.callbacks.showFormatted(statusMessageType, R.string.debug_album_art_internal_error);
                            return true;
                        }
                        return true;
                    }
                    return true;
                } else {
                    return false;
                }
            case 7:
                MpdObjectFragment mpdObjectFragment = (MpdObjectFragment) fragment;
                MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
                AppSettings client = WidgetHelpers.getClient();
                int itemId3 = menuItem.getItemId();
                // Toggle favorite is consumed here only when the object exists and its URI reports
                // isIncomplete; otherwise the id goes on through the checks below like any other.
                if (itemId3 == R.id.action_toggle_favorite) {
                    MpdObject mpdObject = mpdObjectFragment.mpdObject;
                    if (mpdObject != null && mpdObject.getUri().isIncomplete()) {
                        WidgetHelpers.getFavoritesRepository().toggleFavorite(mpdObject);
                        return true;
                    }
                }
                // Find the albums sort order whose menu action matches the selected item.
                int[] sortIds = StateMapper.getSortIds(3);
                int sortIdCount = sortIds.length;
                int index = 0;
                int sortOrder;
                while (true) {
                    // Running off the end sets sortOrder to 0, which the test after the loop
                    // treats as no match; the first matching id wins.
                    if (index >= sortIdCount) {
                        sortOrder = 0;
                        break;
                    }
                    sortOrder = sortIds[index];
                    if (CommonHelpers.getAlbumsSortActionId(sortOrder) == itemId3) {
                        break;
                    }
                    index++;
                }
                // A matched order is saved by name. Example: when the item equals
                // getAlbumsSortActionId of the second id in the array, that id's
                // getAlbumSortOrderName goes under albumsSortOrderKey, and onPrepareMenu later
                // checks the item for the saved order.
                if (sortOrder != 0) {
                    ConfigUtils.checkNotZero(sortOrder, "albumsSortOrder");
                    client.setString(client.keys.albumsSortOrderKey, CommonHelpers.getAlbumSortOrderName(sortOrder));
                } else if (itemId3 == R.id.menu_search_term_match_mode_exact) {
                    FilterMode filterMode = FilterMode.Exact;
                    int defaultId = MpdObjectFragment.DEFAULT_ID;
                    MpdStandaloneApp mpdStandaloneApp2 = MpdStandaloneApp.instance;
                    AppSettings client2 = WidgetHelpers.getClient();
                    // The match-mode items save fixed names under searchMatchModeKey;
                    // onPrepareMenu turns getSearchMatchMode's ordinal back into a check, 0 on the
                    // exact item and 1 on the all-words item.
                    client2.setString(client2.keys.searchMatchModeKey, "Exact");
                } else if (itemId3 == R.id.menu_search_term_match_mode_all_words) {
                    FilterMode filterMode2 = FilterMode.Exact;
                    int defaultId2 = MpdObjectFragment.DEFAULT_ID;
                    MpdStandaloneApp mpdStandaloneApp3 = MpdStandaloneApp.instance;
                    AppSettings client3 = WidgetHelpers.getClient();
                    client3.setString(client3.keys.searchMatchModeKey, "AllWords");
                } else if (itemId3 == R.id.action_toggle_favorites_only) {
                    MpdUri mpdUri = mpdObjectFragment.getMpdUri2();
                    ListItemType listItemType = mpdObjectFragment.viewInfo;
                    // This condition must match the one in onPrepareMenu, which decides whether
                    // the item is shown as checked: a complete URI, or any URI whose list type is
                    // MpdTag.catchall.
                    if (mpdUri != null && listItemType != null && (!mpdUri.isIncomplete() || listItemType.serverType == MpdTag.catchall)) {
                        MpdTag mpdTag = listItemType.serverType;
                        Intrinsics.checkNotNullParameter(mpdTag, "mpdTag");
                        // The flag is per tag: the value for this list's serverType is read,
                        // negated and saved under that tag's own key, leaving other tags as they
                        // were. When the condition fails the item is reported unhandled.
                        boolean showFavoritesOnly = !client.isShowFavoritesOnly(mpdTag);
                        client.setBoolean(client.getShowFavoritesOnlyKey(mpdTag), showFavoritesOnly);
                    } else {
                        handled = false;
                    }
                } else if (itemId3 == R.id.action_share && mpdObjectFragment.mpdObject instanceof QueueItem) {
                    // The item's text goes to a chooser, as the player's share does
                    // (FavoritableMenuCallback).
                    Context shareContext = mpdObjectFragment.requireContext();
                    String sharingText = ((QueueItem) mpdObjectFragment.mpdObject).getSharingText(shareContext);
                    // A null sharing text is sent as an empty string.
                    AndroidUtils.shareText(shareContext, sharingText == null ? "" : sharingText, null);
                } else {
                    MpdObject mpdObject2 = mpdObjectFragment.mpdObject;
                    // Other ids go first to the object's invokeAction, then to the view type's;
                    // the item is unhandled only when neither returns true, or there is no object
                    // and the view type declines.
                    if ((mpdObject2 == null || !mpdObject2.invokeAction(mpdObjectFragment.activityResultHandler, itemId3))
                            && !mpdObjectFragment.viewInfo.invokeAction(mpdObjectFragment.activityResultHandler, itemId3)) {
                        handled = false;
                    }
                }
                return handled;
            case 10:
                int itemId6 = menuItem.getItemId();
                TagTypesFragment tagTypesFragment = (TagTypesFragment) fragment;
                MpdServer connection = tagTypesFragment.getConnection();
                // Select-all and clear-selection rewrite the server's disabled tags and push the
                // result; open-tags-settings opens the settings screen at the Tags page. Without a
                // connection or context they still return true.
                if (itemId6 == R.id.action_select_all) {
                    if (connection != null) {
                        ServerInfo serverInfo = connection.serverInfo;
                        // Select-all means nothing is disabled: disabledTags becomes an empty
                        // TagType set.
                        EnumSet noneOf = EnumSet.noneOf(TagType.class);
                        serverInfo.getClass();
                        serverInfo.disabledTags = EnumSet.copyOf(noneOf);
                        // The live serverInfo is changed in place, a ServerInfo built from it goes
                        // to ServerList.refreshServer, and only then does applyTagTypes run on the
                        // connection.
                        ServerInfo serverInfo2 = new ServerInfo(serverInfo);
                        MpdStandaloneApp mpdStandaloneApp4 = MpdStandaloneApp.instance;
                        ServerList.refreshServer(WidgetHelpers.getServerConnection(), serverInfo2);
                        connection.applyTagTypes();
                        return true;
                    }
                } else if (itemId6 == R.id.action_clear_selection) {
                    if (connection != null) {
                        ServerInfo serverInfo3 = connection.serverInfo;
                        ServerCapabilities serverCapabilities = connection.tagTypes;
                        EnumSet enabledTags = serverCapabilities.copySupportedTagTypes();
                        serverInfo3.getClass();
                        // Clearing the selection means disabling every tag the server supports.
                        serverInfo3.disabledTags = EnumSet.copyOf(enabledTags);
                        ServerInfo serverInfo4 = new ServerInfo(serverInfo3);
                        EnumSet enabledTags2 = serverCapabilities.copySupportedTagTypes();
                        // EnumSet.copyOf gives the new ServerInfo a disabled set object of its
                        // own, separate from the one just placed on the live info.
                        serverInfo4.disabledTags = EnumSet.copyOf(enabledTags2);
                        MpdStandaloneApp mpdStandaloneApp5 = MpdStandaloneApp.instance;
                        ServerList.refreshServer(WidgetHelpers.getServerConnection(), serverInfo4);
                        connection.applyTagTypes();
                        return true;
                    }
                } else if (itemId6 == R.id.action_open_tags_settings) {
                    Context context2 = tagTypesFragment.getContext();
                    if (context2 != null) {
                        Intent intent = new Intent(context2, SettingsActivity.class);
                        Bundle bundle = new Bundle();
                        // Look up the settings header named "Tags"; null when there is none.
                        Iterator it3 = SettingsHeaders.buildHeaders().iterator();
                        Object next3;
                        Object header;
                        // header takes each page in turn; the loop stops at the first page named
                        // Tags, so a later page of the same name is never chosen, and an exhausted
                        // iterator leaves header null.
                        do {
                            if (!it3.hasNext()) {
                                header = null;
                                break;
                            }
                            header = next3 = it3.next();
                        } while (!Intrinsics.areEqual(((PreferencePage) next3).getName(), "Tags"));
                        // The page found, or null, is put into the intent together with the bundle
                        // before the settings activity starts.
                        SettingsHeaders.putSelectedHeaderExtras((PreferencePage) header, intent, bundle);
                        context2.startActivity(intent);
                        return true;
                    }
                } else {
                    return false;
                }
                // Reached only when the connection or context was null: the item counts as handled
                // though nothing ran.
                return true;
            case 11:
                MpdBrowseActivity browseActivity2 = ((ServerDetailsFragment) fragment).getBrowseActivity();
                int itemId7 = menuItem.getItemId();
                if (itemId7 == R.id.action_edit) {
                    return browseActivity2 != null ? browseActivity2.openServerInfo() : false;
                } else if (itemId7 == R.id.action_player_options && browseActivity2 != null) {
                    MathUtils.openPlayerOptionsSheet(browseActivity2);
                }
                return false;
            case 14:
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                // Edit on the preset details starts action mode; other ids return false.
                if (menuItem.getItemId() == R.id.action_edit) {
                    ((PresetDetailsFragment) fragment).startActionMode();
                    return true;
                }
                return false;
            case 15:
                RecentlyUpdatedFragment recentlyUpdatedFragment = (RecentlyUpdatedFragment) fragment;
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                int itemId9 = menuItem.getItemId();
                // Add, replace and add-to-playlist go to every listed track; the group item and
                // the three sort items change the modifiedSince filter, save the matching settings
                // and reload; other ids return false.
                if (itemId9 != R.id.action_add && itemId9 != R.id.action_replace && itemId9 != R.id.action_add_to_playlist) {
                    if (itemId9 == R.id.recently_updated_group_by_type) {
                        ModifiedSinceFilter modifiedSinceFilter = recentlyUpdatedFragment.modifiedSince;
                        if (modifiedSinceFilter != null) {
                            // Each field change is paired with a setting: useFilter with
                            // recentGroupByTypeKey, showHidden with recentSortEnabledKey,
                            // autoRefresh with recentSortDescendingKey.
                            boolean useFilter5 = !modifiedSinceFilter.useFilter;
                            modifiedSinceFilter.useFilter = useFilter5;
                            AppSettings appSettings2 = modifiedSinceFilter.config;
                            appSettings2.setBoolean(appSettings2.keys.recentGroupByTypeKey, useFilter5);
                            recentlyUpdatedFragment.reloadList();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mConfigModifiedSince");
                            throw null;
                        }
                    } else if (itemId9 == R.id.recently_updated_sort_by_name) {
                        ModifiedSinceFilter modifiedSinceFilter2 = recentlyUpdatedFragment.modifiedSince;
                        if (modifiedSinceFilter2 != null) {
                            // Sort by name clears showHidden only; autoRefresh keeps its value,
                            // and onPrepareMenu ignores it while showHidden is false.
                            modifiedSinceFilter2.showHidden = false;
                            AppSettings appSettings3 = modifiedSinceFilter2.config;
                            appSettings3.setBoolean(appSettings3.keys.recentSortEnabledKey, false);
                            recentlyUpdatedFragment.reloadList();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mConfigModifiedSince");
                            throw null;
                        }
                    } else if (itemId9 == R.id.recently_updated_sort_by_date_asc) {
                        ModifiedSinceFilter modifiedSinceFilter3 = recentlyUpdatedFragment.modifiedSince;
                        if (modifiedSinceFilter3 != null) {
                            // Both date items set showHidden true and differ only in autoRefresh:
                            // false for ascending, true for descending. onPrepareMenu maps the
                            // pair back to SortMode.Ascending or SortMode.Descending.
                            modifiedSinceFilter3.showHidden = true;
                            AppSettings appSettings4 = modifiedSinceFilter3.config;
                            appSettings4.setBoolean(appSettings4.keys.recentSortEnabledKey, true);
                            ModifiedSinceFilter modifiedSinceFilter4 = recentlyUpdatedFragment.modifiedSince;
                            if (modifiedSinceFilter4 != null) {
                                modifiedSinceFilter4.autoRefresh = false;
                                AppSettings appSettings5 = modifiedSinceFilter4.config;
                                appSettings5.setBoolean(appSettings5.keys.recentSortDescendingKey, false);
                                recentlyUpdatedFragment.reloadList();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mConfigModifiedSince");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mConfigModifiedSince");
                            throw null;
                        }
                    } else if (itemId9 == R.id.recently_updated_sort_by_date_desc) {
                        ModifiedSinceFilter modifiedSinceFilter5 = recentlyUpdatedFragment.modifiedSince;
                        if (modifiedSinceFilter5 != null) {
                            modifiedSinceFilter5.showHidden = true;
                            AppSettings appSettings6 = modifiedSinceFilter5.config;
                            appSettings6.setBoolean(appSettings6.keys.recentSortEnabledKey, true);
                            ModifiedSinceFilter modifiedSinceFilter6 = recentlyUpdatedFragment.modifiedSince;
                            if (modifiedSinceFilter6 != null) {
                                modifiedSinceFilter6.autoRefresh = true;
                                AppSettings appSettings7 = modifiedSinceFilter6.config;
                                appSettings7.setBoolean(appSettings7.keys.recentSortDescendingKey, true);
                                recentlyUpdatedFragment.reloadList();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mConfigModifiedSince");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mConfigModifiedSince");
                            throw null;
                        }
                    } else {
                        return false;
                    }
                } else {
                    // Unlike the search branch, a null adapter throws here rather than being
                    // skipped; with an adapter, each item of its snapshot gets the action id.
                    TrackListAdapter trackListAdapter = recentlyUpdatedFragment.adapter;
                    if (trackListAdapter != null) {
                        Iterator<MpdObject> it4 = ((ArrayList<MpdObject>) trackListAdapter.getItemsSnapshot()).iterator();
                        while (it4.hasNext()) {
                            MpdObject next4 = it4.next();
                            DelegatingPaneHost actionContext = recentlyUpdatedFragment.actionContext;
                            Intrinsics.checkNotNullExpressionValue(actionContext, "getActionContext(...)");
                            next4.invokeAction(actionContext, itemId9);
                        }
                        return true;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                return true;
            default:
                PartitionsFragment partitionsFragment = (PartitionsFragment) fragment;
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                int itemId11 = menuItem.getItemId();
                // New partition opens the dialog with the fragment's context; partitions settings
                // opens the settings screen at the Partitions page and returns true even without a
                // context.
                if (itemId11 == R.id.action_new_partition) {
                    Context requireContext2 = partitionsFragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext(...)");
                    PartitionsFragment.showNewPartitionDialog$default(partitionsFragment, requireContext2, null, null, null, null, 30);
                    return true;
                } else if (itemId11 == R.id.action_partitions_settings) {
                    Context context3 = partitionsFragment.getContext();
                    if (context3 != null) {
                        Intent intent2 = new Intent(context3, SettingsActivity.class);
                        Bundle bundle2 = new Bundle();
                        // Look up the settings header named "Partitions"; null when there is none.
                        Iterator it6 = SettingsHeaders.buildHeaders().iterator();
                        Object next6;
                        Object header2;
                        // Same first-match lookup as for Tags, leaving null when no page is named
                        // Partitions.
                        do {
                            if (!it6.hasNext()) {
                                header2 = null;
                                break;
                            }
                            header2 = next6 = it6.next();
                        } while (!Intrinsics.areEqual(((PreferencePage) next6).getName(), "Partitions"));
                        SettingsHeaders.putSelectedHeaderExtras((PreferencePage) header2, intent2, bundle2);
                        context3.startActivity(intent2);
                        return true;
                    }
                } else {
                    return false;
                }
                return true;
        }
    }
    /**
     * Only the favorites menu reacts to closing: its counter view is dropped, and onCreateMenu
     * finds it again from the next menu's counter action view.
     */
    @Override
    public final void onMenuClosed(Menu menu) {
        switch (this.menuType) {
            case 0:
                ((FavoritesFragment) this.fragment).countText = null;
                return;
            default:
                return;
        }
    }
    /**
     * Runs when the menu is built; several branches also store menu items or views on the fragment
     * for onPrepareMenu and onMenuItemSelected. Branches 2 and 6 add nothing, and 12 and 14 only
     * check their arguments.
     */
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        int type = this.menuType;
        Fragment fragment = this.fragment;
        switch (type) {
            case 1:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                menuInflater.inflate(R.menu.album_art_deug_menu, menu);
                return;
            case 2:
                return;
            case 4:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                menuInflater.inflate(R.menu.rb_station_menu, menu);
                return;
            case 5:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                menuInflater.inflate(R.menu.rb_stations_list_menu, menu);
                return;
            case 6:
                return;
            case 7:
                MpdObjectFragment mpdObjectFragment = (MpdObjectFragment) fragment;
                // These lookups run before this branch inflates anything, so they find only items
                // already in the menu and may return null; onPrepareMenu checks both before use.
                mpdObjectFragment.searchMenuItem = menu.findItem(R.id.menu_search_term_match_mode_exact);
                mpdObjectFragment.sortMenuItem = menu.findItem(R.id.menu_search_term_match_mode_all_words);
                ColorMath.prepareMenu(menu);
                MpdUri mpdUri = mpdObjectFragment.getMpdUri2();
                ListItemType listItemType = mpdObjectFragment.viewInfo;
                // Menus are inflated only for a fragment with hasOptionsMenu set, a non-null
                // object and URI, and isCurrentFragment true; otherwise the menu keeps whatever it
                // already holds.
                if (mpdObjectFragment.hasOptionsMenu && mpdObjectFragment.mpdObject != null && mpdUri != null && mpdObjectFragment.isCurrentFragment()) {
                    // An incomplete URI picks contextMenus, a complete one with hasInner picks
                    // extraMenus, and any other picks optionMenus; each resource in the chosen
                    // array is inflated in order, and a null array adds nothing.
                    int[] menuResIds = mpdUri.isIncomplete() ? listItemType.contextMenus : mpdUri.hasInner ? listItemType.extraMenus : listItemType.optionMenus;
                    if (menuResIds != null) {
                        for (int menuResId : menuResIds) {
                            menuInflater.inflate(menuResId, menu);
                        }
                    }
                    // active only moves from false to true here: once a built menu holds
                    // action_enter_action_mode it stays set.
                    mpdObjectFragment.active = mpdObjectFragment.active || menu.findItem(R.id.action_enter_action_mode) != null;
                    String str = UserAgent.USER_AGENT;
                    return;
                }
                return;
            case 8:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                // The disconnected screen shows the help menu and the main menu together.
                menuInflater.inflate(R.menu.disconnected_help, menu);
                menuInflater.inflate(R.menu.main, menu);
                return;
            case 10:
                menuInflater.inflate(R.menu.tag_types_menu, menu);
                return;
            case 11:
                menuInflater.inflate(R.menu.mpd_server_info, menu);
                return;
            case 12:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                return;
            case 14:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                return;
            case 17:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                // Home adds the search menu before its own items.
                menuInflater.inflate(R.menu.search, menu);
                menuInflater.inflate(R.menu.home_fragment, menu);
                return;
            case 0:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                FavoritesFragment favoritesFragment = (FavoritesFragment) fragment;
                favoritesFragment.sortMenuItem2 = menu.findItem(R.id.menu_search_group_by_type);
                // countText is reset first so that a menu without a counter item leaves it null
                // rather than pointing at an earlier menu's view.
                favoritesFragment.countText = null;
                MenuItem findItem = menu.findItem(R.id.action_bar_counter);
                if (findItem != null) {
                    View actionView = findItem.getActionView();
                    if (actionView != null) {
                        EnumSupport.register(favoritesFragment.countText = (TextView) actionView.findViewById(R.id.counter));
                    }
                }
                TagCardAdapter tagCardAdapter = favoritesFragment.adapter;
                if (tagCardAdapter != null) {
                    TextView textView = favoritesFragment.countText;
                    if (textView != null) {
                        // The counter shows the adapter's item count formatted for the default
                        // locale, e.g. 1234 appears as 1,234 in US English; with no adapter or no
                        // counter view the text is left unset.
                        textView.setText(NumberFormat.getIntegerInstance().format(tagCardAdapter.getItemCount()));
                    }
                }
                return;
            case 16:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                SearchFragment searchFragment = (SearchFragment) fragment;
                // The group and remember-last-filter items are cached for updateSortMenuItem and
                // onPrepareMenu; either is null if the menu lacks it.
                searchFragment.groupByTypeMenuItem = menu.findItem(R.id.menu_search_group_by_type);
                searchFragment.secondaryMenuItem = menu.findItem(R.id.menu_filter_remember_last);
                return;
            case 3:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                menuInflater.inflate(R.menu.rb_list_menu, menu);
                ColorMath.prepareMenu(menu);
                MenuItem findItem2 = menu.findItem(R.id.action_filter);
                RadioListFragment radioListFragment = (RadioListFragment) fragment;
                View actionView2 = findItem2.getActionView();
                // The SearchView is taken from the filter item's action view; with no action view
                // the field becomes null and all of the setup below is skipped.
                radioListFragment.searchView = actionView2 != null ? (SearchView) actionView2.findViewById(R.id.search_box) : null;
                SearchView searchView2 = radioListFragment.searchView;
                if (searchView2 != null) {
                    Context context = searchView2.getContext();
                    if (context != null) {
                        ImageView imageView = (ImageView) searchView2.findViewById(R.id.search_button);
                        if (imageView != null) {
                            // The search and close buttons are tinted with the color list behind
                            // appToolbarIconTintList, resolved in the search view's own context
                            // and theme.
                            int resolveResourceIdAttr = AppUtils.resolveResourceIdAttr(context, R.attr.appToolbarIconTintList);
                            imageView.setImageTintList(ResourcesCompat.getColorStateList(context.getResources(), resolveResourceIdAttr, context.getTheme()));
                        }
                        ImageView imageView2 = (ImageView) searchView2.findViewById(R.id.search_close_btn);
                        if (imageView2 != null) {
                            int resolveResourceIdAttr2 = AppUtils.resolveResourceIdAttr(context, R.attr.appToolbarIconTintList);
                            imageView2.setImageTintList(ResourcesCompat.getColorStateList(context.getResources(), resolveResourceIdAttr2, context.getTheme()));
                        }
                    }
                    searchView2.setOnQueryTextListener(radioListFragment);
                    // searchOpen is passed to setIconified as it stands, and the saved searchQuery
                    // is put back without submitting only when searchOpen is false.
                    searchView2.setIconified(radioListFragment.searchOpen);
                    if (!radioListFragment.searchOpen) {
                        searchView2.setQuery(radioListFragment.searchQuery, false);
                    }
                    searchView2.setOnSearchClickListener(new ClickActionListener(3, radioListFragment, searchView2));
                    searchView2.setOnCloseListener(new DispatchCallback(16, radioListFragment));
                    return;
                }
                return;
            case 13:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                MenuItem findItem3 = menu.findItem(R.id.action_follow_track);
                if (findItem3 != null) {
                    PlayQueueFragment playQueueFragment = (PlayQueueFragment) fragment;
                    // The follow item is cached on the fragment, and if the menu gave it no action
                    // view, toolbar_item_action_view is set so it has one.
                    playQueueFragment.followerMenuItem = findItem3;
                    View actionView4 = findItem3.getActionView();
                    if (actionView4 == null) {
                        findItem3.setActionView(R.layout.toolbar_item_action_view);
                        actionView4 = findItem3.getActionView();
                    }
                    if (actionView4 != null) {
                        actionView4.setOnLongClickListener(new LongClickHandler(7, playQueueFragment));
                        actionView4.setOnClickListener(new ActionClickListener(21, playQueueFragment));
                    }
                    ImageButton imageButton = actionView4 instanceof ImageButton ? (ImageButton) actionView4 : null;
                    if (imageButton != null) {
                        imageButton.setContentDescription(findItem3.getTitle());
                        // An ImageButton action view gets the item title as content description,
                        // and as tooltip on API 26 and up, where setTooltipText exists.
                        if (Build.VERSION.SDK_INT >= 26) {
                            imageButton.setTooltipText(findItem3.getTitle());
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 15:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                RecentlyUpdatedFragment recentlyUpdatedFragment = (RecentlyUpdatedFragment) fragment;
                recentlyUpdatedFragment.menuItemFirst = menu.findItem(R.id.recently_updated_group_by_type);
                recentlyUpdatedFragment.menuItemSecond = menu.findItem(R.id.recently_updated_sort_by_date_asc);
                recentlyUpdatedFragment.menuItemThird = menu.findItem(R.id.recently_updated_sort_by_date_desc);
                recentlyUpdatedFragment.menuItemFourth = menu.findItem(R.id.recently_updated_sort_by_name);
                // The counter view is reset and found again on each build; when found, it shows
                // the adapter's count, and a null adapter throws.
                recentlyUpdatedFragment.countView = null;
                MenuItem findItem4 = menu.findItem(R.id.action_bar_counter);
                if (findItem4 != null) {
                    View actionView5 = findItem4.getActionView();
                    if (actionView5 != null) {
                        EnumSupport.register(recentlyUpdatedFragment.countView = (TextView) actionView5.findViewById(R.id.counter));
                    }
                }
                TextView textView2 = recentlyUpdatedFragment.countView;
                if (textView2 != null) {
                    NumberFormat integerInstance2 = NumberFormat.getIntegerInstance();
                    TrackListAdapter trackListAdapter = recentlyUpdatedFragment.adapter;
                    if (trackListAdapter != null) {
                        textView2.setText(integerInstance2.format(trackListAdapter.getCount()));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    }
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                // Any unlisted type, 9 included, inflates the partitions menu.
                menuInflater.inflate(R.menu.partitions_fragment, menu);
                return;
        }
    }
    /**
     * Runs before the menu is shown, after onCreateMenu, to refresh state that can change while
     * the menu exists: checks, enabled flags, icons, titles and visibility.
     */
    @Override
    public final void onPrepareMenu(Menu menu) {
        int type = this.menuType;
        int index = 0;
        boolean enabled = true;
        Fragment fragment = this.fragment;
        MenuBuilder menuBuilder = null;
        switch (type) {
            case 1:
                return;
            case 2:
                RadioStationDetailsFragment radioStationDetailsFragment = (RadioStationDetailsFragment) fragment;
                List list = RadioStationDetailsFragment.ACTION_IDS;
                RadioStation radioStation = (RadioStation) radioStationDetailsFragment.mpdObject;
                if (radioStation != null) {
                    Uri uri = radioStation.stationRow.streamUri;
                    // Example: a null stream URI, or a relative one such as a bare file name,
                    // disables every item whose id is in ACTION_IDS; an absolute URI leaves them
                    // enabled. Only top-level items are visited, and nothing changes when the
                    // station object is null.
                    if (uri == null || !uri.isAbsolute()) {
                        enabled = false;
                    }
                    int size = menu.size();
                    while (index < size) {
                        MenuItem item = menu.getItem(index);
                        int itemId = item.getItemId();
                        if (RadioStationDetailsFragment.ACTION_IDS.contains(itemId)) {
                            item.setEnabled(enabled);
                        }
                        index++;
                    }
                    return;
                }
                return;
            case 5:
                return;
            case 6:
                // Overflow icons are tinted with the popup theme: the host's themed context
                // resolves appToolbarPopupTheme, and the tint list comes from
                // appToolbarIconTintList in that theme. A non-MenuBuilder menu or a null host
                // stops after these first two calls.
                ColorMath.prepareMenu(menu);
                ColorMath.tintMenuIcons(menu);
                androidx.appcompat.app.ActionBar actionBarHost = ((ActionModeFragment) fragment).getActionBarHost();
                if (actionBarHost != null) {
                    Context hostContext = actionBarHost.getThemedContext();
                    if (hostContext != null) {
                        if (menu instanceof MenuBuilder) {
                            menuBuilder = (MenuBuilder) menu;
                        }
                        if (menuBuilder == null) {
                            return;
                        }
                        int themeResourceId = AppUtils.getThemeResourceId(hostContext, R.attr.appToolbarPopupTheme);
                        ContextThemeWrapper themeContextWrapper = new ContextThemeWrapper(menuBuilder.getContext(), themeResourceId);
                        ColorStateList tintList = ResourcesCompat.getColorStateList(themeContextWrapper.getResources(), AppUtils.resolveResourceIdAttr(themeContextWrapper, R.attr.appToolbarIconTintList), themeContextWrapper.getTheme());
                        // checkNotNull throws if no tint list resolves.
                        Intrinsics.checkNotNull(tintList);
                        menuBuilder.flagActionItems();
                        ArrayList arrayList = menuBuilder.getNonActionItems();
                        if (arrayList != null) {
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                MenuItemImpl menuItemImpl = (MenuItemImpl) it.next();
                                Objects.toString(menuItemImpl.getTitle());
                                Drawable icon = menuItemImpl.getIcon();
                                if (icon != null) {
                                    // mutate() gives the item an icon whose state is not shared,
                                    // so tinting it does not tint the same drawable elsewhere.
                                    menuItemImpl.setIcon(icon.mutate());
                                    menuItemImpl.setIconTintList(tintList);
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 7:
                MpdObjectFragment mpdObjectFragment = (MpdObjectFragment) fragment;
                MpdServer mpdClient = mpdObjectFragment.getConnection();
                // Items listed in MpdServer.actionButtonIds are enabled only while a connection
                // exists and reports connected; other items keep their state.
                boolean connected = mpdClient != null && mpdClient.isConnected();
                int size2 = menu.size();
                for (int position = 0; position < size2; position++) {
                    MenuItem item2 = menu.getItem(position);
                    int itemId2 = item2.getItemId();
                    if (MpdServer.actionButtonIds.contains(itemId2)) {
                        item2.setEnabled(connected);
                    }
                }
                MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
                AppSettings client = WidgetHelpers.getClient();
                // The item for the saved albums order is checked; if no item has that action id,
                // findItem returns null and nothing is checked.
                MenuItem findItem2 = menu.findItem(CommonHelpers.getAlbumsSortActionId(client.getAlbumsSortOrder()));
                if (findItem2 != null) {
                    findItem2.setChecked(true);
                }
                MpdObject mpdObject = mpdObjectFragment.mpdObject;
                if (mpdObject != null) {
                    // The object may adjust the menu itself before the visibility and check
                    // updates below.
                    mpdObject.prepareOptionsMenu(menu);
                }
                // Share acts on a queue item (onMenuItemSelected) or the player's track, follow-track
                // only on the player and its queue; the current page's fragments hide them on any
                // other page.
                if (mpdObjectFragment.getMpdUri2() != null && mpdObjectFragment.isCurrentFragment()) {
                    // Without a URI, or when this fragment isn't current, share and follow keep
                    // the visibility they had.
                    boolean player = mpdObject instanceof Player || mpdObject instanceof PlayerQueue;
                    MenuItem shareItem = menu.findItem(R.id.action_share);
                    if (shareItem != null) shareItem.setVisible(player || mpdObject instanceof QueueItem);
                    MenuItem followItem = menu.findItem(R.id.action_follow_track);
                    if (followItem != null) followItem.setVisible(player);
                }
                // favoriteItem is looked up again on each prepare and may be null;
                // updateFavoriteMenu runs after it is stored.
                mpdObjectFragment.favoriteItem = menu.findItem(R.id.action_toggle_favorite);
                mpdObjectFragment.updateFavoriteMenu();
                if (mpdObjectFragment.searchMenuItem != null && mpdObjectFragment.sortMenuItem != null) {
                    // Ordinal 0 checks the exact item and 1 the all-words item; any other ordinal
                    // checks neither.
                    int ordinal = client.getSearchMatchMode().ordinal();
                    if (ordinal != 0) {
                        if (ordinal == 1) {
                            mpdObjectFragment.sortMenuItem.setChecked(true);
                        }
                    } else {
                        mpdObjectFragment.searchMenuItem.setChecked(true);
                    }
                }
                MenuItem findItem3 = menu.findItem(R.id.action_toggle_favorites_only);
                if (findItem3 != null) {
                    MpdUri mpdUri = mpdObjectFragment.getMpdUri2();
                    ListItemType listItemType = mpdObjectFragment.viewInfo;
                    if (listItemType != null && mpdUri != null) {
                        if (!mpdUri.isIncomplete() || listItemType.serverType == MpdTag.catchall) {
                            // The check shows this tag's favorites-only setting, and the title
                            // inserts the list type's own title into title_favorite_tag_only.
                            findItem3.setChecked(client.isShowFavoritesOnly(listItemType.serverType));
                            findItem3.setTitle(mpdObjectFragment.getString(R.string.title_favorite_tag_only, mpdObjectFragment.getString(listItemType.listTitleRes)));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 10:
                return;
            case 11:
                return;
            case 0:
                Intrinsics.checkNotNullParameter(menu, "menu");
                FavoritesFragment favoritesFragment = (FavoritesFragment) fragment;
                int favoritesFlags = FavoritesFragment.defaultFlags;
                // The favorites menu's state is refreshed entirely by updateSortMenuItem.
                favoritesFragment.updateSortMenuItem();
                return;
            case 16:
                Intrinsics.checkNotNullParameter(menu, "menu");
                SearchFragment searchFragment = (SearchFragment) fragment;
                int searchFlags = SearchFragment.defaultFlags;
                searchFragment.updateSortMenuItem();
                MenuItem menuItem5 = searchFragment.secondaryMenuItem;
                if (menuItem5 != null) {
                    AppSettings appSettings2 = searchFragment.config;
                    if (appSettings2 != null) {
                        // Defaults to true: with nothing stored, the remember item shows checked,
                        // so its first selection stores false.
                        menuItem5.setChecked(appSettings2.prefs.getBoolean(appSettings2.keys.rememberLastFilterKey, true));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mConfig");
                        throw null;
                    }
                }
                return;
            case 17:
                Intrinsics.checkNotNullParameter(menu, "menu");
                HomeFragment homeFragment = (HomeFragment) fragment;
                CompositeHolder modeHolder = homeFragment.mMode;
                if (modeHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMode");
                    throw null;
                }
                // The search item is removed from this menu when the home list has no visible
                // items; it comes back only when onCreateMenu inflates the search menu again.
                if (((HomeLabelItem) modeHolder.payload).hasNoVisibleItems()) {
                    menu.removeItem(R.id.action_search);
                }
                MenuItem findItem10 = menu.findItem(R.id.action_customize);
                if (findItem10 != null) {
                    // The customize item's check follows inEditMode.
                    findItem10.setChecked(homeFragment.inEditMode);
                    return;
                }
                return;
            case 3:
                Intrinsics.checkNotNullParameter(menu, "menu");
                SearchViewModel searchViewModel = ((RadioListFragment) fragment).viewModel;
                if (searchViewModel != null) {
                    Object order = ((LinkedHashMap) searchViewModel.getQuery().params).get("order");
                    // Only the order value stationcount checks the by-count item; any other value,
                    // or no order parameter, checks by-name. findItem's result is used directly,
                    // so the menu must hold both items.
                    menu.findItem(Intrinsics.areEqual((String) order, "stationcount") ? R.id.rb_list_by_count : R.id.rb_list_by_name).setChecked(true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mListViewModel");
                throw null;
            case 4:
                Intrinsics.checkNotNullParameter(menu, "menu");
                MenuItem findItem = menu.findItem(R.id.selected);
                if (findItem != null) {
                    StationInfoFragment stationInfoFragment = (StationInfoFragment) fragment;
                    RadioBrowserActivity browserActivity = stationInfoFragment.getBrowserActivity();
                    StationItem stationItem = stationInfoFragment.station;
                    if (stationItem == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mStationInfo");
                        throw null;
                    }
                    String str = stationItem.mirrorId;
                    // A station whose mirrorId is a key in the activity's selectedStations shows
                    // the check icon; a null mirrorId or an unselected station shows the add icon.
                    findItem.setIcon(str != null && browserActivity.selectedStations.containsKey(str) ? R.drawable.ic_baseline_check_24 : R.drawable.ic_add_white_24dp);
                    return;
                }
                return;
            case 8:
                Intrinsics.checkNotNullParameter(menu, "menu");
                MenuItem showOfflineItem = menu.findItem(R.id.action_show_offline);
                ServerAdapter serverAdapter = ((DisconnectedFragment) fragment).serverAdapter;
                // The check mirrors showConnected and is off when there is no adapter.
                showOfflineItem.setChecked(serverAdapter != null && serverAdapter.showConnected);
                return;
            case 14:
                return;
            case 12:
                Intrinsics.checkNotNullParameter(menu, "menu");
                MenuItem findItem8 = menu.findItem(R.id.action_toggle_queue_item_mode);
                if (findItem8 != null) {
                    // Checked means mode 2, the mode saved as Compact when the toggle is selected.
                    findItem8.setChecked(((PlayerContainerFragment) fragment).getSettings().getQueueItemMode() == 2);
                    return;
                }
                return;
            case 13:
                Intrinsics.checkNotNullParameter(menu, "menu");
                PlayQueueFragment playQueueFragment = (PlayQueueFragment) fragment;
                PagedTrackListAdapter pagedTrackListAdapter = playQueueFragment.queueAdapter;
                // The queue counts as empty when there is no adapter or its paged list has size 0;
                // then the first three ids in QUEUE_ACTION_IDS are disabled, and otherwise
                // enabled.
                boolean queueEmpty = pagedTrackListAdapter == null || pagedTrackListAdapter.pagedList.size == 0;
                int[] queueActionIds = PlayQueueFragment.QUEUE_ACTION_IDS;
                // The loop reads exactly three entries, so QUEUE_ACTION_IDS must hold at least
                // three; ids not found in the menu are skipped.
                while (index < 3) {
                    MenuItem findItem9 = menu.findItem(queueActionIds[index]);
                    if (findItem9 != null) {
                        findItem9.setEnabled(!queueEmpty);
                    }
                    index++;
                }
                // updateFollowerIcon runs on every prepare, after the enabled flags are set.
                playQueueFragment.updateFollowerIcon();
                return;
            case 15:
                Intrinsics.checkNotNullParameter(menu, "menu");
                RecentlyUpdatedFragment recentlyUpdatedFragment = (RecentlyUpdatedFragment) fragment;
                MenuItem menuItem = recentlyUpdatedFragment.menuItemFirst;
                if (menuItem != null) {
                    ModifiedSinceFilter modifiedSinceFilter = recentlyUpdatedFragment.modifiedSince;
                    if (modifiedSinceFilter != null) {
                        // The group item's check follows useFilter; modifiedSince must be set
                        // whenever the menu is prepared, or this throws.
                        menuItem.setChecked(modifiedSinceFilter.useFilter);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mConfigModifiedSince");
                        throw null;
                    }
                }
                ModifiedSinceFilter modifiedSinceFilter2 = recentlyUpdatedFragment.modifiedSince;
                if (modifiedSinceFilter2 != null) {
                    // showHidden false gives SortMode.None; true gives Descending when autoRefresh
                    // is set and Ascending otherwise. The mode's ordinal picks the one item to
                    // check: 0 the name item, 1 or 2 the ascending item, 3 or 4 the descending
                    // item.
                    int ordinal2 = (modifiedSinceFilter2.showHidden ? modifiedSinceFilter2.autoRefresh ? SortMode.Descending : SortMode.Ascending : SortMode.None).ordinal();
                    if (ordinal2 == 0) {
                        MenuItem menuItem2 = recentlyUpdatedFragment.menuItemFourth;
                        if (menuItem2 != null) {
                            menuItem2.setChecked(true);
                            return;
                        }
                        return;
                    } else if (ordinal2 == 1 || ordinal2 == 2) {
                        MenuItem menuItem3 = recentlyUpdatedFragment.menuItemSecond;
                        if (menuItem3 != null) {
                            menuItem3.setChecked(true);
                            return;
                        }
                        return;
                    } else if (ordinal2 == 3 || ordinal2 == 4) {
                        MenuItem menuItem4 = recentlyUpdatedFragment.menuItemThird;
                        if (menuItem4 != null) {
                            menuItem4.setChecked(true);
                            return;
                        }
                        return;
                    } else {
                        // Ordinals above 4 have no item and throw NoWhenBranchMatchedException.
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("mConfigModifiedSince");
                throw null;
            default:
                return;
        }
    }
}
