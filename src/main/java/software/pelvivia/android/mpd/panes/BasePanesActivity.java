/*
 * Hosts a fixed set of panes and keeps a stack of pane contents that back, up and home navigation
 * move through. onCreate builds the PaneManager, records which panes the layout has, and restores
 * the stack and the current content that onSaveInstanceState wrote. openPane is the one path that
 * shows content. It trims the stack back to an earlier copy of the content, asks the PaneManager
 * to show it, pushes it when shown and refreshes the toolbar. goBack and goHome pick an entry from
 * the stack and pass it to openPane, while onOptionsItemSelected and onBackPressed2 decide when
 * goBack runs.
 */
package software.pelvivia.android.mpd.panes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MenuItem;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.callbacks.PaneDefinition;

import app.config.AppSettings;
import app.config.PreferenceKeys;

import content.BackHandler;
import paneapi.Pane;

import core.Components;


import nav.QueueState;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.MiniPlayerBehavior;

import app.ui2.ActionCallback;
import app.ui2.ActionModeFragment;
import app.ui2.BaseActivity;
import app.ui2.BasePaneFragment;
import app.ui2.DrawerToggle;
import app.ui2.PlayerControlsFragment;

import androidx.appcompat.app.ActionBar;

public abstract class BasePanesActivity extends BaseActivity {

    /**
     * Created in onCreate. Its currentContent is the content on screen, and onSaveInstanceState
     * saves that content.
     */
    public PaneManager paneManager;
    /**
     * Set only when onCreate restores saved content; openPane never assigns it.
     */
    public MpdPanesContent currentContent;
    /**
     * Contents in navigation order, with the shown one on top. Reopening an earlier entry drops
     * everything above it, and an empty stack makes goBack finish the activity.
     */
    public QueueState backStack;

    @CallSuper @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paneManager = new PaneManager(this);
        backStack = new QueueState(1);
        if (savedInstanceState != null) {
            Bundle backStackBundle = savedInstanceState.getBundle("content_back_stack");
            // Restoring starts from an empty stack so that only saved entries remain.
            backStack.items.clear();
            if (backStackBundle != null) {
                int stackSize = backStackBundle.getInt("backstack_count");
                // Entries are pushed in the index order onSaveInstanceState gave them, so item 0
                // goes in first and the last item ends on top. A missing item is logged and
                // skipped, which leaves the stack one entry shorter.
                for (int i = 0; i < stackSize; ++i) {
                    Bundle itemBundle = backStackBundle.getBundle("backstack_item_" + i);
                    if (itemBundle == null) {
                        Log.e("y", "item not found in stack bundle backstack_item_" + i);
                    } else {
                        backStack.items.push(PanesRestorer.restorePanes(itemBundle));
                    }
                }
            }
            Bundle currentContentBundle = savedInstanceState.getBundle("content_current");
            if (currentContentBundle != null) {
                currentContent = PanesRestorer.restorePanes(currentContentBundle);
                // The fragments restored with the activity show it, so opening it again keeps them.
                paneManager.currentContent = currentContent;
            }
        }
        // The pane table is static and the same for every activity; only availability differs by
        // layout.
        PaneDefinition[] panes = PaneLayouts.panes;
        paneManager.panes = panes;
        paneManager.availablePanes = new SparseBooleanArray(((PaneDefinition[]) paneManager.panes).length);
        // record which of the known panes exist in this activity's layout
        for (int i = 0; i < panes.length; i++) {
            int paneId = panes[i].id;
            ((SparseBooleanArray) paneManager.availablePanes).put(paneId,
                    ((BasePanesActivity) paneManager.activity).findViewById(paneId) != null);
        }
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Bundle backStackBundle = new Bundle();
        // The count is written first so onCreate knows how many numbered items to read back.
        backStackBundle.putInt("backstack_count", backStack.items.size());
        int i = 0;
        for (MpdPanesContent item : backStack.items) {
            backStackBundle.putBundle("backstack_item_" + i, item.savePanes());
            ++i;
        }
        bundle.putBundle("content_back_stack", backStackBundle);
        // Taken from the PaneManager's current content, not from the field above. When there is
        // none, no content_current is written and onCreate leaves currentContent null.
        MpdPanesContent currentPane = (MpdPanesContent) paneManager.currentContent;
        if (currentPane != null) {
            bundle.putBundle("content_current", currentPane.savePanes());
        }
    }

    @CallSuper
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DrawerToggle drawerToggle = getDrawerToggle();
        // Drawer handling applies only with a drawer toggle and at most one stack entry; deeper in
        // the stack, home falls through to the back logic below.
        if (drawerToggle != null && backStack.items.size() <= 1) {
            // at the root the home button toggles the navigation drawer
            if (item != null && item.getItemId() == android.R.id.home) {
                DrawerLayout drawerLayout = drawerToggle.drawerLayout;
                int lockMode = drawerLayout.getDrawerLockMode(GravityCompat.START);
                // A visible drawer closes unless it is locked open; otherwise it opens unless it
                // is locked closed. Home is consumed in every case here, even when the locks stop
                // both.
                if (drawerLayout.isDrawerVisible(GravityCompat.START)
                        && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    return true;
                }
                if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                    drawerLayout.openDrawer(GravityCompat.START);
                    return true;
                }
                return true;
            }
        }
        int id = item.getItemId();
        if (id == R.id.action_help) {
            // The help screen is started by its class name.
            startActivity(new Intent().setClassName(this, "software.pelvivia.android.mpd.help.HelpActivity"));
            return true;
        }
        if (id == android.R.id.home) {
            // The content fragment gets the first chance to treat home as back; if it handles it,
            // the stack is left alone.
            Fragment candidate = paneManager.findFragment(R.id.content_pane);
            if (candidate instanceof BackHandler && ((BackHandler)candidate).handleBack()) {
                return true;
            }
            AppSettings settings = Components.config();
            PreferenceKeys keys = settings.keys;
            boolean upArrowIsBack = false;
            // A failed read is logged and counts as false, so home then goes to the superclass.
            try {
                upArrowIsBack = settings.prefs.getBoolean(keys.upArrowIsBack, false);
            } catch (Exception e) {
                Log.e("Config", "failed to read prefs key " + keys + ".UpArrowIsBack");
            }
            // Without the preference, home is passed to the superclass instead of popping the
            // stack.
            if (upArrowIsBack) {
                goBack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @CallSuper
    @Override
    public void onBackPressed2() {
        if (isFinishing()) {
            return;
        }
        ActionCallback actionCallback = action;
        // A ready action-mode fragment consumes back, and so does a content fragment that reports
        // ready; the stack is popped only otherwise.
        if (actionCallback != null && ((ActionModeFragment) actionCallback).isReady()) {
            return;
        }
        BasePaneFragment content = (BasePaneFragment) paneManager.findFragment(R.id.content_pane);
        if (content == null || !content.isReady()) {
            goBack();
        }
    }

    public final void goBack() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The top entry is popped only when a content fragment exists; with none, peek returns the
        // top entry and that entry is reopened.
        Fragment content = paneManager.findFragment(R.id.content_pane);
        if (content != null && !backStack.items.empty()) {
            backStack.items.pop();
        }
        MpdPanesContent previous;
        if (backStack.items.empty()) {
            previous = null;
        } else {
            previous = (MpdPanesContent) backStack.items.peek();
        }
        // Example: with [A, B], B is popped and A is peeked, then openPane(A) pops A and pushes it
        // again, leaving [A]. With only [A], the stack empties and the activity finishes.
        if (previous == null) {
            finish();
        } else {
            openPane(previous, false);
        }
    }

    @Override
    public boolean goHome() {
        // Returns false and leaves the stack untouched when there is no content fragment or
        // isSearchable2 is true.
        BasePaneFragment pane = (BasePaneFragment) paneManager.findFragment(R.id.content_pane);
        if (pane == null || pane.isSearchable2()) {
            return false;
        }
        MpdPanesContent content;
        // Keeps only the bottom entry: with [A, B, C] the stack becomes [A] and A is opened again.
        if (backStack.items.empty()) {
            content = null;
        } else {
            content = (MpdPanesContent) backStack.items.firstElement();
            backStack.items.clear();
        }
        backStack.items.push(content);
        openPane(content, false);
        return true;
    }

    @CallSuper
    public void updateNavigation() {
        // Toolbar icon: menu at the root when a drawer toggle exists (home opens the drawer there,
        // see onOptionsItemSelected), close at the root without one, and a back arrow deeper in
        // the stack.
        boolean atRoot = backStack.items.size() <= 1;
        boolean hasSearch = getDrawerToggle() != null;
        ActionBar utils = getSupportActionBar();
        // If the content fragment's onMenuItemSelected returns true for the action bar, its setup
        // stands and the default icon and description are skipped.
        BasePaneFragment pane = (BasePaneFragment) paneManager.findFragment(R.id.content_pane);
        if (utils != null && (
                pane == null ||
                        !pane.onMenuItemSelected(utils))) {
            setToolbarConfig(
                    atRoot ?
                            (hasSearch ?
                                    R.drawable.ic_menu_white_24dp :
                                    R.drawable.ic_close_white_24dp) :
                            R.drawable.ic_arrow_back_white_24dp,
                    atRoot ?
                            (hasSearch ?
                                    R.string.nav_toggle_drawer :
                                    R.string.nav_close) :
                            R.string.nav_go_home);
        }
        MpdPanesContent content;
        if (backStack.items.empty()) {
            content = null;
        } else {
            content = (MpdPanesContent) backStack.items.peek();
        }
        if (content != null) {
            // The title comes from the content pane of the top entry, which must implement
            // paneapi.Pane.
            Pane title = (Pane) content.panes.get(R.id.content_pane);
            if (title != null) {
                setTitle(title.getTitle(getResources()));
            }
        }
    }

    public final void openPane(MpdPanesContent panes, boolean restore) {
        // Fragment transactions are not allowed after the state is saved, so the request is
        // dropped and the stack is left as it is.
        if (getSupportFragmentManager().isStateSaved()) {
            Log.w("f", "display content cancelled: fragment manager state already saved");
            return;
        }
        try {
            // Any open dialog is dismissed before the content changes.
            dismissDialog();
            // Reopening content already on the stack pops everything above it. The loop ends
            // because each pop shrinks the size until it equals idx. Example: with [A, B, C],
            // reopening A pops C, B and A itself, which the push below puts back once.
            int backStackIndex = backStack.items.indexOf(panes);
            if (backStackIndex != -1) {
                int idx = backStackIndex;
                // drop everything stacked above the content shown again
                while (idx < backStack.items.size()) {
                    backStack.items.pop();
                }
            }
            // The entry is pushed only when showContent reports success, so content popped above
            // but not shown stays off the stack.
            if (paneManager.showContent(panes, restore)) {
                backStack.items.push(panes);
            }
            // The toolbar icon and title are refreshed from the new stack top in either case.
            updateNavigation();
        } catch (Exception e) {
            Log.e("f", "display content failed: content = " + panes, e);
        }
    }

    public final void setMiniPlayerExpanded(boolean expandCollapse) {
        PaneManager paneManager = this.paneManager;
        Fragment fragment;
        FooterPane pane;
        // Only a FooterPane fragment in the footer pane is used, and it is cast to
        // PlayerControlsFragment to reach its behavior.
        if (paneManager != null && (fragment = paneManager.findFragment(R.id.footer_pane)) instanceof FooterPane ) {
            pane = (FooterPane) fragment;
        } else {
            pane = null;
        }
        if (pane == null) {
            return;
        }
        MiniPlayerBehavior behavior = ((PlayerControlsFragment) pane).miniPlayerBehavior;
        if (behavior == null) {
            return;
        }
        // true sets state 1 and slides to collapsedOffset; false sets state 2 and slides to
        // parentHeight. The state is stored even while either measure is still -1, and in that
        // case no animation runs.
        if (expandCollapse) {
            behavior.state = 1;
            if (behavior.parentHeight != -1 && behavior.collapsedOffset != -1) {
                behavior.viewOffsetHelper.animateTo(behavior.collapsedOffset);
            }
        } else {
            behavior.state = 2;
            if (behavior.parentHeight != -1 && behavior.collapsedOffset != -1) {
                behavior.viewOffsetHelper.animateTo(behavior.parentHeight);
            }
        }
    }
}
