/*
 * One View.OnLongClickListener shared by many screens: kind picks the branch and target is the
 * screen object that branch works on, and both are set together at construction. The branches open
 * add-to-queue dialogs, stop playback, select a favorite, open the partition dialog, hand the
 * press to a list row or to PlayQueueFragment.showFollowerDialog, or test whether a home item is
 * selectable. The boolean returned tells Android whether the press was consumed.
 */
package app.favorites;

import androidx.lifecycle.Lifecycle;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.UserAgent;
import app.descriptor.CommonHelpers;
import home.HomeFragment;
import home.HomeItemHolder;
import app.observers.PartitionMenuController;
import app.observers.QuickLinksPopup;
import app.partitions.ToggleClickListener;
import app.ui.ActionHandler;
import app.ui.SectionAdapter;
import app.ui.UrlQueueController;
import app.ui2.DelegatingPaneHost;
import app.ui2.ListScreenState;
import app.ui2.PlayQueueFragment;
import app.ui2.PlayerControlsFragment;
import app.ui2.RowSource;
import app.ui2.SongListAdapter;
import app.ui2.TagRecyclerFragment;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.helper.AddToQueueOptionsDialog;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;
import software.pelvivia.android.mpd.server.MpdServer;

public final class LongClickHandler implements View.OnLongClickListener {
    /**
     * kind chooses the branch in onLongClick and target is the object that branch casts and acts
     * on, so each kind must be paired with the matching target type.
     */
    public final int kind;
    public final Object target;

    public LongClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Returning true consumes the long press; returning false lets the view continue with its
     * normal handling.
     */
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 3:
                // Opens the add-to-queue options for the quick links popup; unlike kinds 1 and 4,
                // the dialog is neither kept nor given a lifecycle.
                QuickLinksPopup quickLinksPopup = (QuickLinksPopup) this.target;
                Context context = quickLinksPopup.context;
                ActionHandler actionHandler2 = new ActionHandler(3, quickLinksPopup);
                Intrinsics.checkNotNullParameter(context, "context");
                new AddToQueueOptionsDialog(context, actionHandler2, null);
                return true;
            case 6:
                PlayerControlsFragment playerControlsFragment = (PlayerControlsFragment) this.target;
                int i4 = PlayerControlsFragment.DEFAULT_VALUE;
                // Acts only when connected, with a player that is not stopped: the long press stops
                // it. In every other case the click passes through.
                if (playerControlsFragment.getConnection() == null || !playerControlsFragment.getConnection().isConnected() || playerControlsFragment.getConnection().serverStats.isStopped()) {
                    return false;
                }
                // getConnection is read again here, and this null check repeats the guard above.
                MpdServer server = playerControlsFragment.getConnection();
                if (server != null) {
                    server.stop();
                }
                playerControlsFragment.playPauseButton.performHapticFeedback(0, 2);
                return true;
            case 0:
                FavoritesFragment favoritesFragment = (FavoritesFragment) this.target;
                int i = FavoritesFragment.defaultFlags;
                Intrinsics.checkNotNullParameter(view, "view");
                // While action mode is active the long press is left unconsumed.
                if (favoritesFragment.isActionModeActive()) {
                    return false;
                }
                // The object comes from the binder attached to the pressed view; a view with no
                // binder or no object leaves the press unconsumed.
                MpdObjectViewBinder fromView = MpdObjectViewBinder.fromView(view);
                MpdObject mpdObject = fromView != null ? fromView.mpdObject : null;
                if (mpdObject == null) {
                    return false;
                }
                DelegatingPaneHost actionContext = favoritesFragment.activityResultHandler;
                Intrinsics.checkNotNullExpressionValue(actionContext, "getActionContext(...)");
                // Whether the select-from-set action succeeds decides whether the press is
                // consumed.
                return mpdObject.invokeAction(actionContext, R.id.action_select_from_set);
            case 2:
                ((PartitionMenuController) this.target).showPartitionDialog();
                return true;
            case 1:
                UrlQueueController this$0 = (UrlQueueController) this.target;
                // Any open options dialog is dismissed and dropped before a new one is created, so
                // the controller holds at most one; the dismissed flag prevents dismissing the
                // same dialog twice.
                AddToQueueOptionsDialog addToQueueOptionsDialog = this$0.optionsDialog;
                if (addToQueueOptionsDialog != null) {
                    if (!addToQueueOptionsDialog.dismissed) {
                        addToQueueOptionsDialog.dialog.dismiss();
                    }
                    this$0.optionsDialog = null;
                }
                MpdBrowseActivity mpdBrowseActivity = this$0.activity;
                ActionHandler actionHandler = new ActionHandler(0, this$0);
                this$0.optionsDialog = new AddToQueueOptionsDialog(mpdBrowseActivity, actionHandler, null);
                return true;
            case 4:
                MpdBrowseActivity mpdBrowseActivity2 = (MpdBrowseActivity) this.target;
                int i2 = MpdBrowseActivity.UNSET_VALUE;
                String str = UserAgent.USER_AGENT;
                ActionHandler actionHandler3 = new ActionHandler(4, mpdBrowseActivity2);
                Lifecycle lifecycle = mpdBrowseActivity2.getLifecycle();
                // This is the one branch that passes a lifecycle to the dialog; kinds 1 and 3 pass
                // null.
                new AddToQueueOptionsDialog(mpdBrowseActivity2, actionHandler3, lifecycle);
                return true;
            case 5:
                TagRecyclerFragment tagRecyclerFragment = (TagRecyclerFragment) this.target;
                int i3 = TagRecyclerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(view, "v");
                // Without a RecyclerView the press is left unconsumed, but a missing screen state
                // is treated as an error and throws the exception built by CommonHelpers.
                if (tagRecyclerFragment.recyclerView == null) {
                    return false;
                }
                ListScreenState listScreenState = tagRecyclerFragment.screenState;
                if (listScreenState == null) {
                    throw CommonHelpers.logAndCreateException("i1", "not created yet", "not created yet");
                }
                SongListAdapter songListAdapter = listScreenState.adapter;
                int childAdapterPosition = tagRecyclerFragment.recyclerView.getChildAdapterPosition(view);
                // -1 means the view has no adapter position, for example while it is being
                // removed; that case and a null row both leave the press unconsumed.
                if (childAdapterPosition == -1) {
                    return false;
                }
                RowSource row = songListAdapter.state.getItemAt(childAdapterPosition);
                if (row == null) {
                    return false;
                }
                DelegatingPaneHost actionContext2 = tagRecyclerFragment.actionContext;
                Intrinsics.checkNotNullExpressionValue(actionContext2, "getActionContext(...)");
                // The row decides whether to accept the long press, given the adapter and the
                // action context.
                return row.acceptRow(songListAdapter, actionContext2, true);
            case 7:
                PlayQueueFragment playQueueFragment = (PlayQueueFragment) this.target;
                int[] iArr = PlayQueueFragment.QUEUE_ACTION_IDS;
                return playQueueFragment.showFollowerDialog();
            case 8:
                HomeItemHolder homeItemHolder = (HomeItemHolder) this.target;
                HomeFragment homeFragment = (HomeFragment) homeItemHolder.getAdapter();
                // In edit mode, or for a view with no bound position, the press is left
                // unconsumed; otherwise it is consumed only for selectable items.
                if (!homeFragment.inEditMode) {
                    int position = homeItemHolder.getBindingAdapterPosition();
                    if (position != -1) {
                        SectionAdapter sectionAdapter = homeFragment.mAdapter;
                        if (sectionAdapter == null) {
                            // A missing mAdapter throws Kotlin's uninitialized-property error
                            // instead of returning.
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        return sectionAdapter.getItem(position).isSelectable();
                    }
                }
                return false;
            default:
                ((ToggleClickListener) this.target).invoke(view);
                return Boolean.TRUE;
        }
    }
}
