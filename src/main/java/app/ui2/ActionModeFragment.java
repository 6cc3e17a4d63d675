/*
 * Base fragment that can run a support ActionMode through its hosting BaseActivity, acting as its
 * own ActionMode.Callback. onAttach picks a BrowserCallbacks from the parent fragment, or else
 * from the activity. startActionMode, onDestroyActionMode and onStop report back through that
 * object. The create, prepare and item-click hooks return false here, and subclasses can override
 * them. A static counter shared by all instances lets onCreateAnimation skip fragment transitions
 * while any action mode is counted. onDestroyView finishes any open mode, and the mode's destroy
 * callback then clears actionMode.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.common.UserAgent;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import app.favorites.FragmentMenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.ActionBar;
import software.pelvivia.android.mpd.R;

public class ActionModeFragment extends Fragment implements ActionMode.Callback {

    /**
     * Shared by every instance; in the code shown, only adjustActionModeCount changes it and keeps
     * anyActionMode in step with it.
     */
    public static int actionModeCount;
    public static boolean anyActionMode;
    public ActionMode actionMode;
    public BrowserCallbacks callbacks;
    /**
     * Built once with a duration of zero in the static block below, so a transition that returns
     * it finishes at once.
     */
    public static final FadeAnimation zeroAnimation = new FadeAnimation();
    public boolean active = false;
    static {
        zeroAnimation.setDuration(0);
    }

    /**
     * Has no lower bound: a count of 1 followed by a decrement gives 0 and false, and a further
     * decrement gives -1, which still reads as false.
     */
    public static void adjustActionModeCount(boolean inc) {
        actionModeCount += inc ? 1 : -1;
        anyActionMode = actionModeCount > 0;
    }

    public boolean canSelectItems() {
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Requires callbacks to have been set in onAttach, because it is called without a null check.
     * Nulling actionMode lets isActionModeActive report false and lets startActionMode open a new
     * mode.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        String userAgent = UserAgent.USER_AGENT;
        mode.setTitle("");
        callbacks.onCancel();
        actionMode = null;
    }

    /**
     * Finishes an open mode and returns true to show it did something; with no mode open it
     * returns false and has no effect.
     */
    public boolean isReady() {
        if (actionMode != null) {
            finishActionMode();
            return true;
        }
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /**
     * If neither the parent fragment nor the activity implements BrowserCallbacks, callbacks keeps
     * its previous value, which is null on a fresh instance.
     */
    @Override
    @CallSuper
    public final void onAttach(@NonNull Context context) {
        String userAgent = UserAgent.USER_AGENT;
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment instanceof BrowserCallbacks) {
            callbacks = ((BrowserCallbacks) fragment);
        } else {
            Activity parent = getActivity();
            if (parent instanceof BrowserCallbacks)
                callbacks = ((BrowserCallbacks) parent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String userAgent = UserAgent.USER_AGENT;
        super.onCreate(savedInstanceState);
        // Any activity that is not a FragmentActivity throws ClassCastException here. A null
        // activity skips the menu provider.
        FragmentActivity host = (FragmentActivity) getActivity();
        // Because the fragment is passed as the lifecycle owner, the menu provider is removed when
        // the fragment is destroyed.
        if (host != null)
            host.addMenuProvider(new FragmentMenuProvider(this, 6), this);
    }

    @Nullable
    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (anyActionMode)
            return zeroAnimation;
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String userAgent = UserAgent.USER_AGENT;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        String userAgent = UserAgent.USER_AGENT;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        String userAgent = UserAgent.USER_AGENT;
        // Finishing the mode runs onDestroyActionMode, which calls onCancel and clears actionMode
        // before the view is torn down.
        finishActionMode();
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public final void onDetach() {
        String userAgent = UserAgent.USER_AGENT;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only saves whether a mode was open; nothing in this class reads the key back.
        outState.putBoolean("mafa:in_action_mode", isActionModeActive());
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        // active is true only between onStart and onStop.
        active = true;
        Activity activity = getActivity();
        // The options menu is rebuilt now that active is true.
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    @Override
    @CallSuper
    public void onStop() {
        // active is cleared before onRefresh runs, so the refresh already sees this fragment as
        // inactive.
        active = false;
        BrowserCallbacks c = callbacks;
        if (c != null)
            c.onRefresh();
        super.onStop();
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String userAgent = UserAgent.USER_AGENT;
    }

    /**
     * Does nothing while a mode is open. If the host is not a BaseActivity, or the delegate
     * returns no mode, no mode starts and the keyboard is left alone. A started mode runs the
     * onActionModeStarted hook and then hides the keyboard through callbacks.
     */
    public void startActionMode() {
        String userAgent = UserAgent.USER_AGENT;
        if (actionMode == null) {
            AppCompatActivity host = getBrowseHost();
            if (host != null) {
                actionMode = host.getDelegate().startSupportActionMode(this);
                if (actionMode != null) {
                    onActionModeStarted(actionMode);
                }
            }

            if (actionMode != null)
                callbacks.hideKeyboard();
        }
    }

    public final BaseActivity getBrowseHost() {
        Object a = getActivity();
        return (a instanceof BaseActivity) ? (BaseActivity) a : null;
    }

    public final ActionBar getActionBarHost() {
        // An activity that is not an AppCompatActivity fails this cast; a detached fragment
        // returns null.
        AppCompatActivity a = (AppCompatActivity) getActivity();
        return a == null ? null : a.getSupportActionBar();
    }

    public final void invalidateActionMode() {
        ActionMode mode = actionMode;
        if (mode != null)
            mode.invalidate();
    }

    public final boolean isActionModeActive() {
        return actionMode != null;
    }

    public void finishActionMode() {
        String userAgent = UserAgent.USER_AGENT;
        ActionMode mode = actionMode;
        if (mode != null)
            mode.finish();
    }

    public void onActionModeStarted(ActionMode mode) {
    }

    public void onActionModeFinished() {
    }

    /**
     * With no mode open this does nothing. For a count of 3, the plural form for 3 is chosen and 3
     * is also the format argument.
     */
    public final void updateSelectionTitle(int count) {
        if (isActionModeActive())
            actionMode.setTitle(this.getResources().getQuantityString(R.plurals.title_selected, count, count));
    }

    public boolean isSearchable() {
        // True for ServersFragment and its subclasses only.
        return this instanceof ServersFragment;
    }
}
