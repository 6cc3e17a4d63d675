/*
 * Base for fragments shown in the multi-pane activity: it finds the hosting BasePanesActivity and
 * the fragment now in its content pane. It also supplies default no-op hooks that subclasses may
 * override. When its view is created, a fragment that is itself the current content pane passes
 * its menu config to the browse host's applyTheme. Side panes therefore do not re-theme the host.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import androidx.appcompat.app.ActionBar;
import software.pelvivia.android.mpd.panes.PaneManager;
import app.common.UserAgent;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.panes.BasePanesActivity;
import app.theme.ui.AppTheme;

public class BasePaneFragment extends ActionModeFragment implements FragmentManager.OnBackStackChangedListener {
    public final FragmentHelper fragmentHelper = new FragmentHelper(this);

    public BasePaneFragment() {
        super();
    }

    /**
     * Returns null when there is no pane activity, when it has no PaneManager, when the
     * content_pane slot is empty, or when that slot holds a fragment that is not an
     * ActionModeFragment.
     */
    public final ActionModeFragment getContentPane() {
        Fragment fragmentD;
        BasePanesActivity paneActivity = getPaneActivity();
        PaneManager dialogHolder = paneActivity == null ? null : paneActivity.paneManager;
        if (dialogHolder == null || (fragmentD = dialogHolder.findFragment(R.id.content_pane)) == null || !(fragmentD instanceof ActionModeFragment)) {
            return null;
        } else {
            return (ActionModeFragment) fragmentD;
        }
    }

    /**
     * getActivity returns null while the fragment is detached, so this yields null then and also
     * when the host is some other activity type.
     */
    public BasePanesActivity getPaneActivity() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof BasePanesActivity)) {
            activity = null;
        }
        return (BasePanesActivity) activity;
    }

    /**
     * Default menu config is null, and onViewCreated hands that null to applyTheme for content
     * panes that do not override it.
     */
    public AppTheme getMenuConfig() {
        return null;
    }

    /**
     * Every pane counts as a root pane except DisconnectedFragment and its subclasses, since the
     * check uses instanceof.
     */
    public boolean isRootPane() {
        if (!(this instanceof DisconnectedFragment)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSearchable2() {
        return false;
    }

    public boolean onMenuItemSelected(ActionBar actionBar) {
        return false;
    }

    @Override
    public void onBackStackChanged() {
    }

    public void onTransaction(FragmentTransaction transaction) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.toString(getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String str = UserAgent.USER_AGENT;
        // Only the fragment currently in the content pane themes the host, so a fragment created
        // in another pane leaves the theme as it is.
        if (getContentPane() == this) {
            BaseActivity baseActivity = getBrowseHost();
            if (baseActivity != null) {
                baseActivity.applyTheme(getMenuConfig());
            }
        }
    }
}
