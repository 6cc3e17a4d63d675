/*
 * Deferred UI and housekeeping steps, each run only once it is taken from a queue or posted to a
 * view. Most branches check again, at run time, that their fragment or activity is still active,
 * attached or not finishing, because that state can change between posting and running. The caller
 * picks the branch through kind and must pass the target and arg that branch casts to.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.RadioStations;
import software.pelvivia.android.mpd.db.migration.NewDatabaseMigrationActivity;
import software.pelvivia.android.mpd.panes.MpdPanesContent;
import software.pelvivia.android.mpd.view.MpdRecyclerView;

/**
 * Runs one of several deferred actions chosen by kind. Target and arg are cast to the types that
 * kind expects, so a mismatched pair fails with ClassCastException. Any kind not listed does
 * nothing.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); values with no case make run() return without doing anything.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public DispatchRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Expands the bottom sheet only if the fragment is still active when this runs;
            // otherwise the sheet keeps its current state.
            case 6: {
                ActionModeFragment fragment = (ActionModeFragment) this.target;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.arg;
                if (fragment.active) {
                    String tag = logging.Logging.TAG;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                return;
            }
            case 8: {
                app.status.AppStatusManager queue = (app.status.AppStatusManager) this.target;
                app.status.TimedStatusItem entry = (app.status.TimedStatusItem) this.arg;
                ArrayList entries = queue.entries;
                // The list is sorted and listeners are notified only after removal, so both see
                // the list without the entry.
                entries.remove(entry);
                // Permanent items are counted apart from the list, so removing one must lower
                // permanentCount to keep the two in step.
                if (entry.item.itemType == app.status.StatusItemType.Perm) {
                    queue.permanentCount--;
                }
                java.util.Collections.sort(entries);
                queue.dispatchUpdate();
                return;
            }
            // Shows the soft keyboard for the given EditText.
            case 13:
                ((actions.ActionContext) this.target).showSoftKeyboard((EditText) this.arg);
                return;
            // Marks the loader's owner as Loading, but only while the loader is not cancelled and
            // ownerRef still yields an owner; a null owner ("gone") is skipped.
            case 15: {
                software.pelvivia.android.mpd.data.MpdObjectLoader tracker = (software.pelvivia.android.mpd.data.MpdObjectLoader) this.target;
                software.pelvivia.android.mpd.data.MpdObject mpdObject = (software.pelvivia.android.mpd.data.MpdObject) this.arg;
                software.pelvivia.android.mpd.data.MpdObject current = (software.pelvivia.android.mpd.data.MpdObject) tracker.ownerRef.get();
                Objects.toString(current == null ? "gone" : mpdObject.getUri());
                if (!tracker.cancelled && current != null) {
                    current.setLoadState(software.pelvivia.android.mpd.data.LoadState.Loading);
                }
                return;
            }
            // Shows the keyboard for whichever view inside the search view has focus, and only
            // while the fragment has an action context, is active and is not being removed.
            case 7: {
                SearchFragment fragment = (SearchFragment) this.target;
                View searchView = (SearchView) this.arg;
                actions.ActionContext actionContext = fragment.actionContext;
                if (actionContext != null && fragment.active && !fragment.isRemoving()) {
                    actionContext.showSoftKeyboard(searchView.findFocus());
                }
                return;
            }
            // Opens the pane only if the activity is not finishing and its server is present and
            // not closed at run time; a server closed after posting drops the request.
            case 2: {
                MpdBrowseActivity activity = (MpdBrowseActivity) this.target;
                MpdPanesContent content = (MpdPanesContent) this.arg;
                software.pelvivia.android.mpd.server.MpdServer server = activity.server;
                if (server != null) {
                    server.isClosed();
                }
                activity.isFinishing();
                if (!activity.isFinishing()) {
                    software.pelvivia.android.mpd.server.MpdServer current = activity.server;
                    if (current != null && !current.isClosed()) {
                        activity.openPane(content, true);
                    }
                }
                return;
            }
            // Lifts the favorites indicator above the list's bottom padding, then grows that
            // padding by the indicator's height so the last rows can scroll clear of it.
            case 3: {
                TagRecyclerFragment fragment = (TagRecyclerFragment) this.target;
                View list = (MpdRecyclerView) this.arg;
                app.favorites.FavoritesIndicatorAnimator footerBinding = fragment.favoritesIndicator;
                if (footerBinding != null) {
                    View footer = footerBinding.indicatorView;
                    int measuredHeight = footer.getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = footer.getLayoutParams();
                    ViewGroup.MarginLayoutParams marginParams;
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    } else {
                        marginParams = null;
                    }
                    // Height includes the bottom margin only when the layout params carry margins,
                    // else 0; e.g. measured 120 with a 16 margin gives 136.
                    int height = measuredHeight + (marginParams != null ? marginParams.bottomMargin : 0);
                    ViewGroup.LayoutParams layoutParams2 = footer.getLayoutParams();
                    ViewGroup.MarginLayoutParams marginParams2 = null;
                    if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                        marginParams2 = (ViewGroup.MarginLayoutParams) layoutParams2;
                    }
                    fragment.headerOffset = height;
                    // Reads the padding before it is enlarged: with padding 40 and height 136, the
                    // indicator moves up 40 and the padding becomes 176.
                    footer.setTranslationY(-list.getPaddingBottom());
                    list.getPaddingBottom();
                    list.getPaddingBottom();
                    int paddingBottom = list.getPaddingBottom() + fragment.headerOffset;
                    list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), paddingBottom);
                }
                return;
            }
            // Applies the pending server item only while the fragment is active.
            case 4: {
                ServersFragment fragment = (ServersFragment) this.target;
                ServerItem2 action = (ServerItem2) this.arg;
                if (fragment.active) {
                    fragment.applyPending(action);
                }
                return;
            }
            // Updates the server scroll now, then schedules fragment.pendingUpdate for the next
            // animation frame; nothing is scheduled once the row's view has left the window.
            case 5: {
                NavigationDrawerFragment fragment = (NavigationDrawerFragment) this.target;
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = (androidx.recyclerview.widget.RecyclerView.ViewHolder) this.arg;
                fragment.updateServerScroll();
                if (holder.itemView.isAttachedToWindow()) {
                    holder.itemView.postOnAnimation(fragment.pendingUpdate);
                }
                return;
            }
            // Runs the task only while the fragment is not being removed and still has a context.
            case 14: {
                Fragment fragment = (home.HomeFragment) this.target;
                kotlin.jvm.functions.Function0 task = (kotlin.jvm.functions.Function0) this.arg;
                String tag = logging.Logging.TAG;
                if (!fragment.isRemoving() && fragment.getContext() != null) {
                    task.invoke();
                }
                return;
            }
            // Stores both radio consent flags as true before launching the browser, so the
            // settings are already set when the launched screen reads them.
            case 16: {
                RadioStations stations = (RadioStations) this.target;
                app.config.AppSettings page = (app.config.AppSettings) this.arg;
                app.config.PreferenceKeys items = page.keys;
                page.setBoolean(items.radioBrowserConfirmed, true);
                page.setBoolean(items.radioAllowedKey, true);
                stations.browseLauncher.launch(null);
                return;
            }
            // Shows the migration executor's text as the progress message, and on completion
            // either finishes the activity after a delay or shows the failure message.
            case 21: {
                app.migration.MigrationRunner runner = (app.migration.MigrationRunner) this.target;
                NewDatabaseMigrationActivity activity = (NewDatabaseMigrationActivity) this.arg;
                runner.getClass();
                Objects.toString(app.migration.MigrationRunner.state);
                String message = app.migration.MigrationRunner.executor.toString();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
                // With no message view, no text is shown, but the completion check below still
                // runs.
                TextView messageView = activity.messageView;
                if (messageView != null) {
                    messageView.setText(message);
                    View container = activity.contentView;
                    if (container != null) {
                        container.requestLayout();
                    }
                }
                app.migration.MigrationRunner.instance.getClass();
                // Nothing further happens until the shared migration state reaches Done; later
                // runs refresh the message again.
                if (app.migration.MigrationRunner.state == app.migration.MigrationState.Done) {
                    app.ui.PlayerStateHolder report = app.migration.MigrationRunner.executor;
                    report.isMigrationSuccessful();
                    if (report.isMigrationSuccessful()) {
                        // A successful migration closes the screen after a delay through a
                        // MigrationAction of kind 1.
                        activity.finishAfterDelay(new app.migration.MigrationAction(activity, 1));
                    } else {
                        TextView failureView = activity.messageView;
                        if (failureView != null) {
                            failureView.setText(R.string.migration_failure_message);
                            View container = activity.contentView;
                            if (container != null) {
                                container.requestLayout();
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
