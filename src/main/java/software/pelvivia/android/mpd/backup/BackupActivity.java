/*
 * Hosts the backup and restore flow as a stack of step fragments in one container, with a status
 * bar fragment in a separate pane. onCreate adds the status pane once, makes sure the first backup
 * step exists, and on a fresh start may push a backup or restore step named by an intent extra.
 * Back and home navigation pop the stack and finish the activity when one entry is left. After
 * fragment additions and most navigation it posts a TaskRunnable with code 29 to run 100 ms later.
 * The window title is kept across recreation through saved state.
 */
package software.pelvivia.android.mpd.backup;

import app.callbacks.TaskRunnable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.backup.BackupImporter;
import app.backup.BackupStepFragment;
import app.backup.BackupStepFragment2;
import app.backup.RestoreStepFragment;

import app.common.UserAgent;

import app.status.AppStatusBarFragment;

import app.ui2.ActionModeFragment;
import app.ui2.BaseActivity;

import app.ui4.InsetRuleSets;
import app.ui4.TableLogKt;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.panes.AppStatusPane;

public class BackupActivity extends BaseActivity {

    /**
     * Fallback value for the "mafa:start_with" extra; 0 leaves only the first backup step on the
     * stack.
     */
    public static final int DEFAULT_START_MODE =
            0;

    /**
     * Obtained from ViewModelProvider, so the import session it holds outlives configuration
     * changes of this activity.
     */
    public BackupViewModel viewModel;

    // Progress indicator
    public com.google.android.material.progressindicator.
            CircularProgressIndicator progressIndicator;

    @Override
    public final void onBackPressed2() {
        boolean handled = false;

        // Let the fragment in the container handle back first
        ActionModeFragment searchFragment = (ActionModeFragment)
                getSupportFragmentManager().findFragmentById(R.id.container);

        if (searchFragment != null) {
            // If isReady returns true, back counts as handled and the stack is left alone; false
            // falls through to popping. The container fragment must be an ActionModeFragment, or
            // this cast throws.
            handled = searchFragment.isReady();
        }

        // Not handled: pop the back stack
        if (!handled) {
            FragmentManager mgr = getSupportFragmentManager();
            // The first step is itself added to the back stack, so popping the last entry would
            // leave the container empty; finishing avoids that.
            if (mgr.getBackStackEntryCount() == 1) {    // Last fragment instance, finish activity
                finish();
            } else {    // Switch to previous fragment
                mgr.popBackStack();

                // popBackStack is asynchronous, so the pop may not have run yet on return. The
                // task is posted 100 ms later on this thread's looper.
                new Handler().postDelayed(new TaskRunnable(29, this), 100);
            }
        }
    }

    @Override
    public final boolean goHome() {
        FragmentManager mgr = getSupportFragmentManager();
        if (mgr.getBackStackEntryCount() == 1) { // Last fragment instance, finish activity
            finish();
        } else {    // Pop all fragments in the stack, up to the top-level
            // popBackStackImmediate runs at once, so the count drops on each pass; for example, 3
            // entries take two pops, leaving the first step. An asynchronous pop here would leave
            // the count unchanged and the loop would never end.
            while (mgr.getBackStackEntryCount() > 1) {
                mgr.popBackStackImmediate();
            }
        }

        // The task is posted even when the activity is finishing, and returning true reports home
        // as handled.
        new Handler().postDelayed(new TaskRunnable(29, this), 100);
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        @SuppressWarnings("unused")
        String _mt = UserAgent.USER_AGENT;
        // Init members
        viewModel = (BackupViewModel) new ViewModelProvider(
                this).get(BackupViewModel.class);

        // Pre-init step
        setupEdgeToEdge();

        // Set content view
        setContentView(R.layout.backup_activity_layout);

        super.onCreate(savedInstanceState);

        // Initialize variables
        progressIndicator = findViewById(R.id.progress);

        // Add app status fragment
        AppStatusPane panel = new AppStatusPane();
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the status fragment under its tag, so this
        // lookup prevents adding a second copy.
        Fragment pri = fm.findFragmentByTag(panel.getKey());
        if (pri == null) {
            FragmentTransaction trans = fm.beginTransaction();
            trans.add(R.id.status_pane,
                    new AppStatusBarFragment(),
                    panel.getKey());
            // The status pane stays off the back stack, so the stack count equals the number of
            // step fragments, which the single-entry checks rely on.
            trans.disallowAddToBackStack();
            trans.commit();
        }

        // Initialize fragment container if needed
        addFragmentIfMissing(null, BackupStepFragment.class,
                "mafa:backup0");

        // Process the incoming action
        int startWith = DEFAULT_START_MODE;
        Intent intent = getIntent();
        // The extra is read only on a fresh start; a restored back stack already holds the
        // requested step, so startWith stays at its default.
        if (intent != null && savedInstanceState == null) {
            startWith = intent.getIntExtra("mafa:start_with",
                    DEFAULT_START_MODE);
        }

        // Start with UI for a specific mode, if requested
        switch (startWith) {
            // Any unknown value, such as 5, falls through with 0 and shows the backup list alone.
            default:
            case 0:
                // Start with backup list, nothing to do here
                break;

            case 1:
                // With start_with 1 the stack becomes backup0 then backup1, a count of 2, so one
                // back press returns to the first step.
                addFragmentIfMissing(null, BackupStepFragment2.class,
                        "mafa:backup1");
                break;

            case 2:
                addFragmentIfMissing(null, RestoreStepFragment.class,
                        "mafa:restore1");
                break;
        }

        if (savedInstanceState != null) {
            // Restore title
            CharSequence previousTitle = savedInstanceState.
                    getCharSequence("mafa:saved_title");
            if (previousTitle != null) {
                setTitle(previousTitle);
            }
        }

        // Apply insets to the fragment container
        ViewGroup container = findViewById(R.id.container);
        // Insets are applied to the container here, after the layout is set, because the view must
        // exist first.
        TableLogKt.applyInsets(container,
                InsetRuleSets.PADDING, InsetRuleSets.NONE,
                InsetRuleSets.PADDING, InsetRuleSets.PADDING);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.backup_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        @SuppressWarnings("unused")
        String _mt = UserAgent.USER_AGENT;
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Save window title
        outState.putCharSequence("mafa:saved_title", getTitle());
        super.onSaveInstanceState(outState);
    }

    /**
     * Adds a step only when no fragment has the given tag; for example, a second call with
     * "mafa:backup1" skips the transaction and only posts the delayed task. Every step it adds
     * joins the back stack, and args may be null.
     */
    public final void addFragmentIfMissing(Bundle args,
                              Class fragmentClass, String name) {
        // Add a new instance of the fragment
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment == null) {
            // The fragment is built through the manager's FragmentFactory from the class name, so
            // the class needs a constructor that factory can call.
            Fragment f = fm.getFragmentFactory().instantiate(getClassLoader(), fragmentClass.
                    getName());
            // Set arguments and transition animation
            f.setArguments(args);
            FragmentTransaction trans = fm.beginTransaction();
            // Any BackupStepFragment, including subclasses, enters with no animation (0); every
            // other step slides in from the right.
            int enterAnimation = (f instanceof BackupStepFragment) ?
                    0 : R.anim.fragment_slide_right_enter;
            // The four animations are, in order, enter, exit, pop enter and pop exit.
            trans.setCustomAnimations(enterAnimation,
                    R.anim.fragment_slide_left_exit,
                    R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_right_exit);
            // Replace removes whatever step is in the container; the status fragment lives in its
            // own pane and is not affected.
            trans.replace(R.id.container, f, name);
            trans.addToBackStack(null);
            // Commit transaction
            trans.commit();
        }

        new Handler().postDelayed(new TaskRunnable(29, this), 100);
    }

    // Toggle loading UI state
    public final void updateProgress(boolean loading) {
        String _mt = UserAgent.USER_AGENT;
        // show() and hide() keep the indicator's show delay and minimum shown time.
        if (loading) {
            progressIndicator.show();
        } else {
            progressIndicator.hide();
        }
    }

    /**
     * The class is static and nested, so ViewModelProvider's default factory can create it through
     * its implicit no-argument constructor without an outer instance.
     */
    public static class BackupViewModel extends ViewModel {
        public BackupImporter session;
    }
}
