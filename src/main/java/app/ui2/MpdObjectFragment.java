/*
 * Base fragment for browsing one MpdObject named by a URI in its arguments. onCreate resolves the
 * object through a view model, then registers observers, the favorites model, a menu provider,
 * activity results and a browse-preference subscription. onViewCreated adds the action bar picker
 * view and three preference subscriptions, which onDestroyView removes. onDestroy drops the
 * favorites listener, the browse subscription and the object observer. Subclasses react through
 * onObjectLoaded, onObjectChanged, onPlaylistChanged and onFavoritesReset, while the favourite
 * menu item tracks both the object's load state and the favorites model.
 */
package app.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Objects;

import actions.ActionContext;
import actions.RefreshObserver;
import androidx.lifecycle.ViewModelProvider;
import app.callbacks.PreferenceListener;
import app.config.AppSettings;
import app.config.PrefSubscription;
import app.config.PreferenceKeys;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import androidx.appcompat.view.ActionMode;
import app.favorites.FavoriteViewModel;
import app.favorites.FavoritesItem;
import app.favorites.FavoritesListener;
import app.favorites.FragmentMenuProvider;
import app.favorites.ItemViewModels;
import app.observers.ActionBarPlugin;
import widget.WidgetHelpers;
import app.task.PendingTask;
import app.notify.TrackListener;
import app.ui3.MpdObjectViewModel;
import app.ui4.FilterMode;
import androidx.appcompat.app.ActionBar;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjects;

public abstract class MpdObjectFragment extends ServerFragment implements FavoritesListener {
    public static final int DEFAULT_ID;
    private static final String KEY_MPD_OBJECT_URI = "mpd_object_uri";
    private static final String KEY_MPD_OBJECT_WITH_OPTIONS_MENU =
            "mpd_object_with_options_menu";

    static {
        DEFAULT_ID = 0;
    }

    /**
     * Type metadata taken from the URI. It supplies the icon, the picker class and the action-mode
     * menus used below.
     */
    public ListItemType viewInfo;

    public boolean hasOptionsMenu = false;

    /**
     * Holds this fragment once it is registered with the favorites listeners, so onDestroy
     * unregisters only when that registration happened.
     */
    public MpdObjectFragment stateListener;

    public ActionBarPlugin customView;
    public MpdUri mpdUri;
    public MpdObject mpdObject;
    public FavoriteViewModel favoritesModel = null;
    public MenuItem favoriteItem;
    public PrefSubscription serverSubscription;
    public PrefSubscription viewSubscription;
    public PrefSubscription secondSubscription;
    public PrefSubscription thirdSubscription;
    public MenuItem searchMenuItem;
    public MenuItem sortMenuItem;
    public boolean overlay = false;

    /**
     * Registered on mpdObject in onCreate and removed from it in onDestroy.
     */
    public final RefreshObserver mpdObjectObserver = new RefreshObserver(this);

    public DelegatingPaneHost activityResultHandler;

    public void invalidateMenu() {
        Activity a = getActivity();
        if (a != null) {
            a.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityResultHandler = new DelegatingPaneHost(this, (ActionContext) getActivity());

        Bundle args = getArguments();
        if (args == null) {
            // Arguments are required, because both the object URI and the options-menu flag come
            // from them.
            throw new AssertionError("fragment missing args: " + this);
        }
        String objectUri = args.getString(KEY_MPD_OBJECT_URI);

        mpdUri = new MpdUri(objectUri);
        // A serverId that is already set keeps priority; otherwise the URI's server is used.
        // Either way it must be known before the favorites model is fetched below.
        if (serverId == 0L) {
            serverId = mpdUri.serverId;
        }

        viewInfo = mpdUri.getMeta();

        // Defaults to true when the flag is absent.
        hasOptionsMenu = getArguments().getBoolean(KEY_MPD_OBJECT_WITH_OPTIONS_MENU, true);

        MpdObjectViewModel mpdObjectViewModel = new ViewModelProvider(this).get(MpdObjectViewModel.class);
        TrackListener stateTracker = mpdObjectViewModel.observer;
        MpdUri uri = this.mpdUri;
        RefreshObserver observer = mpdObjectObserver;
        // Reuse the view model's object while it still points at this uri
        MpdObject current = mpdObjectViewModel.mpdObject;
        // The view model outlives configuration changes, so an object with a matching URI is
        // reused. The state tracker added to it when it was created is not registered again.
        if (current != null && Objects.equals(current.getUri(), uri)) {
            current.registerObserver(observer);
        } else {
            if (current != null) {
                // Detaches this fragment's observer from an object for a different URI before that
                // object is replaced.
                current.unregisterObserver(observer);
            }
            MpdObject created = MpdObjects.resolveObject(uri);
            created.registerObserver(observer);
            created.registerObserver(stateTracker);
            mpdObjectViewModel.mpdObject = created;
        }
        mpdObject = mpdObjectViewModel.mpdObject;

        favoritesModel = ItemViewModels.get(requireActivity().getViewModelStore(), serverId);

        // Observation is bound to this fragment's lifecycle, so FavoritesObserver code 0 stops
        // receiving updates once the fragment is destroyed.
        favoritesModel.getFavoriteUris().observe(this, new FavoritesObserver(0, this));

        BaseActivity host = getBrowseHost();
        if (host != null) {
            MpdObject mpdObject = this.mpdObject;
            // activityResultHandler is created at the top of onCreate, so it exists before this
            // registration.
            if (mpdObject != null)
                mpdObject.registerActivityForResult(host.getActivityResultRegistry(), activityResultHandler);
        }

        if (host != null) {
            // Passing this fragment as lifecycle owner lets the host drop the provider when the
            // fragment is destroyed.
            host.addMenuProvider(new FragmentMenuProvider(this, 7), this);
        }

        stateListener = this;
        WidgetHelpers.getFavorites().register(stateListener);

        AppSettings settings = WidgetHelpers.getPreferences();
        // This subscription is held until onDestroy, unlike the sort, filter and display
        // subscriptions, which live only as long as the view.
        serverSubscription = settings.createPreference(settings.keys.browsePreference, new ActivityRefreshListener(this, 1));
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onStart() {
        super.onStart();
        MpdObject mpdObject = this.mpdObject;
        if (mpdObject != null) {
            if (mpdObject.getdMeta().isAutoOpen()) {
                MpdBrowseActivity a = getBrowseActivity();
                if (a != null && a.getContentFragment() == this) {
                    // Auto-open fires only for the fragment the browse activity currently shows.
                    // Posting defers PendingTask 8 until after onStart returns.
                    new Handler().post(new PendingTask(8, a));
                }
            }
            // Loading is skipped while disconnected. onConnected is empty here, so this class
            // starts no load after a later connection.
            if (getConnection() != null && getConnection().isConnected())
                this.mpdObject.load();
        }
    }

    @Override
    public void onDestroy() {
        if (serverSubscription != null) {
            serverSubscription.unsubscribe();
            serverSubscription = null;
        }
        if (stateListener != null) {
            WidgetHelpers.getFavorites().unregister(stateListener);
        }
        if (mpdObject != null) {
            mpdObject.unregisterObserver(mpdObjectObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ActionBar utils = getActionBarHost();

        ListItemType viewInfo = this.viewInfo;
        MpdUri uri = getMpdUri2();

        MpdObject mpdObject = this.mpdObject;
        // The picker view is managed only for a top-level URI with the action bar, the type
        // metadata and the object all present. Otherwise the current customView is left as it is.
        if (utils != null && viewInfo != null && uri != null &&
                mpdObject != null && !uri.hasInner) {
            if (viewInfo.pickerClass == null) {
                // hide
                if (customView != null) {
                    customView.detach();
                    customView = null;
                }
            } else {
                // create
                if (customView == null && isCurrentFragment()) {
                    ActionBarPlugin obj = null;
                    try {
                        // The picker is built by reflection. A failing constructor is logged and
                        // leaves customView null, so no picker appears.
                        obj = (ActionBarPlugin) viewInfo.pickerClass.newInstance();
                    } catch (Exception e) {
                        Log.e("g0", "Failed to create custom view", e);
                    }
                    if (obj != null) {
                        BaseActivity a = getBrowseHost();
                        // The picker is kept only when attach reports success; after a failed
                        // attach it is dropped.
                        if (a != null && obj.attach(a, utils, mpdObject, true))
                            customView = obj;
                    }
                }
            }
        }

        AppSettings settings = WidgetHelpers.getPreferences();
        PreferenceKeys keys = settings.keys;
        // Sort and filter changes share one listener with code 0. Display changes use a
        // PreferenceListener with code 8.
        ActivityRefreshListener listener = new ActivityRefreshListener(this, 0);
        viewSubscription = settings.createPreference(keys.sortPreference, listener);
        secondSubscription = settings.createPreference(keys.filterPreference, listener);
        thirdSubscription = settings.createPreference(keys.displayPreference, new PreferenceListener(8, this, settings));

        // Restores picker state only when a picker is attached and the fragment is being
        // recreated.
        if (customView != null && savedInstanceState != null)
            customView.restoreState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Each subscription is released and set to null, so a recreated view subscribes afresh
        // without the old subscriptions lingering.
        if (viewSubscription != null) {
            viewSubscription.unsubscribe();
            viewSubscription = null;
        }
        if (secondSubscription != null) {
            secondSubscription.unsubscribe();
            secondSubscription = null;
        }
        if (thirdSubscription != null) {
            thirdSubscription.unsubscribe();
            thirdSubscription = null;
        }

        if (customView != null) {
            customView.detach();
            customView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key name the arguments use, with the URI's query part removed.
        outState.putString(KEY_MPD_OBJECT_URI, MpdUris.stripQuery(mpdUri.uri));

        if (customView != null)
            customView.saveState(outState);
    }

    public void onObjectLoaded(MpdObject mpdObject) {
    }

    public void onObjectChanged(MpdObject mpdObject) {
        // Ignores notifications for any other object and while the fragment is inactive.
        if (mpdObject != this.mpdObject)
            return;
        if (!active)
            return;
        updateFavoriteMenu();
    }

    public void onPlaylistChanged(FilterMode mode) {
    }

    @Override
    public final void onFavoritesCleared() {

    }

    @Override
    public final void onFavoriteMoved(FavoritesItem item) {

    }

    @Override
    public final void onFavoriteAdded(FavoritesItem item) {

    }

    @Override
    public void onFavoritesReset() {
    }

    public final boolean isOverlay() {
        return overlay;
    }

    /**
     * Example: a loaded object with a by-name URI that is a favourite gives an enabled, checked
     * item with the checked heart icon. An unloaded object gives a disabled item whose icon still
     * follows the favorites model.
     */
    public final void updateFavoriteMenu() {
        if (favoriteItem != null) {
            MpdUri mpdUri = getMpdUri2();
            if (mpdUri != null && !mpdUri.hasInner && favoriteItem != null) {
                MpdObject mpdObject = this.mpdObject;
                MpdUri byNameUri = mpdObject != null && mpdObject.isLoaded() ? mpdObject.getByNameUri() : null;
                boolean isFavorite = mpdObject != null && favoritesModel != null
                        && favoritesModel.isFavorite(mpdObject.getFavoritesUri());
                favoriteItem.setEnabled(byNameUri != null);
                int iconId = isFavorite
                        ? R.drawable.ic_favorite_white_checked
                        : R.drawable.ic_favorite_white_unchecked;
                favoriteItem.setIcon(iconId);
                favoriteItem.setChecked(isFavorite);
            }
        }
    }

    public MpdUri getMpdUri2() {
        return mpdUri;
    }

    public boolean isCurrentFragment() {
        // A URI with an inner part counts as current even when another fragment is the content
        // pane.
        return getContentPane() == this || getMpdUri2().hasInner;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflates every menu listed for this item type. It returns false when none are listed, so
        // no mode opens.
        int[] menus = viewInfo.actionModeMenus;
        if (menus != null) {
            for (int menuId : menus) {
                mode.getMenuInflater().inflate(menuId, menu);
                mode.setTitle(viewInfo.actionModeTitleRes);
            }
            return true;
        }
        return false;

    }
}
