package app.ui2;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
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
 * kind expects, so a mismatched pair fails with ClassCastException. Any kind not listed, including
 * negatives, runs the player-state branch.
 */
public final class DispatchRunnable implements Runnable {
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
            case 0: {
                MpdBrowseActivity activity = (MpdBrowseActivity) this.target;
                lang.ObjectHolder holder = (lang.ObjectHolder) this.arg;
                // Skipped while the activity is paused or finishing, so a late post never changes
                // the panes of an activity that is going away.
                if (activity.resumed && !activity.isFinishing()) {
                    String tag = logging.Logging.TAG;
                    navigation.PaneStack paneStack = activity.paneStack;
                    // A pane is popped only when more than one is stacked, so the last pane is
                    // never popped. Batch mode covers the pop alone and is off again before the
                    // new pane opens.
                    if (paneStack != null && paneStack.entries.size() > 1) {
                        BaseFragment.setBatchMode(true);
                        activity.popPane();
                        BaseFragment.setBatchMode(false);
                    }
                    activity.openPane(holder.value);
                }
                return;
            }
            case 1: {
                MpdBrowseActivity activity = (MpdBrowseActivity) this.target;
                software.pelvivia.android.mpd.server.ServerConnection connection = (software.pelvivia.android.mpd.server.ServerConnection) this.arg;
                int classId = MpdBrowseActivity.CLASS_ID;
                // The connection may have been replaced or closed since this was posted. The
                // refresh runs only if it is still the activity's server and is neither closed nor
                // connecting.
                if (!activity.isFinishing() && lang.Checks.areEqual(activity.server, connection) && !connection.isClosed() && !connection.isConnecting()) {
                    activity.refreshServerState();
                }
                return;
            }
            case 2: {
                MpdBrowseActivity activity = (MpdBrowseActivity) this.target;
                MpdPanesContent content = (MpdPanesContent) this.arg;
                software.pelvivia.android.mpd.server.ServerConnection server = activity.server;
                if (server != null) {
                    server.isClosed();
                }
                activity.isFinishing();
                // Content is shown only while the activity is not finishing and its current server
                // is non-null and open.
                if (!activity.isFinishing()) {
                    software.pelvivia.android.mpd.server.ServerConnection current = activity.server;
                    if (current != null && !current.isClosed()) {
                        activity.showPanesContent(content, true);
                    }
                }
                return;
            }
            case 3: {
                ListFragment fragment = (ListFragment) this.target;
                View list = (MpdRecyclerView) this.arg;
                binding.FooterBinding footerBinding = fragment.footerBinding;
                if (footerBinding != null) {
                    View footer = footerBinding.root;
                    int measuredHeight = footer.getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = footer.getLayoutParams();
                    ViewGroup.MarginLayoutParams marginParams;
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    } else {
                        marginParams = null;
                    }
                    int height = measuredHeight + (marginParams != null ? marginParams.bottomMargin : 0);
                    ViewGroup.LayoutParams layoutParams2 = footer.getLayoutParams();
                    ViewGroup.MarginLayoutParams marginParams2 = null;
                    if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                        marginParams2 = (ViewGroup.MarginLayoutParams) layoutParams2;
                    }
                    fragment.footerHeight = height + (marginParams2 != null ? marginParams2.bottomMargin : 0);
                    // The footer is shifted by the padding as it is before the increase below.
                    // Swapping these steps would shift it by the enlarged padding.
                    footer.setTranslationY(-list.getPaddingBottom());
                    list.getPaddingBottom();
                    list.getPaddingBottom();
                    // Bottom padding grows by footerHeight from its current value on every run,
                    // not to a fixed total.
                    int paddingBottom = list.getPaddingBottom() + fragment.footerHeight;
                    list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), paddingBottom);
                }
                return;
            }
            case 4: {
                PendingActionFragment fragment = (PendingActionFragment) this.target;
                PendingAction action = (PendingAction) this.arg;
                int classId = PendingActionFragment.CLASS_ID;
                // While the fragment is inactive the action is not applied, and this runnable
                // keeps no copy of it.
                if (fragment.active) {
                    fragment.applyPending(action);
                }
                return;
            }
            case 5: {
                AnimatedListFragment fragment = (AnimatedListFragment) this.target;
                support.RowHolder holder = (AnimatedRowHolder) this.arg;
                int classId = AnimatedListFragment.CLASS_ID;
                fragment.stepAnimation();
                // Keeps the animation stepping once per frame. Once the row's view leaves the
                // window nothing is reposted and the loop stops.
                if (holder.itemView.isAttachedToWindow()) {
                    holder.itemView.postOnAnimation(fragment.animationRunnable);
                }
                return;
            }
            case 6: {
                BaseFragment fragment = (SheetFragment) this.target;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.arg;
                int classId = SheetFragment.CLASS_ID;
                // Only acts while the fragment is active.
                if (fragment.active) {
                    String tag = logging.Logging.TAG;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                return;
            }
            case 7: {
                SearchFragment fragment = (SearchFragment) this.target;
                View searchView = (SearchView) this.arg;
                int classId = SearchFragment.CLASS_ID;
                ActionContext actionContext = fragment.actionContext;
                // Needs an action context and an active fragment that is not being removed. The
                // keyboard goes to whichever view inside the search view holds focus.
                if (actionContext != null && fragment.active && !fragment.isRemoving()) {
                    actionContext.showSoftKeyboard(searchView.findFocus());
                }
                return;
            }
            case 8: {
                actions.ActionQueue queue = (actions.ActionQueue) this.target;
                actions.ActionEntry entry = (actions.ActionEntry) this.arg;
                ArrayList entries = queue.entries;
                // The list is stored and listeners are notified only after removal, so both see
                // the list without the entry.
                entries.remove(entry);
                // permanentCount counts only entries with Perm lifetime, so removing any other
                // entry leaves it unchanged.
                if (entry.action.lifetime == actions.Lifetime.Perm) {
                    queue.permanentCount--;
                }
                common.Globals.storeList(entries);
                queue.notifyChanged();
                return;
            }
            case 9: {
                callbacks.CallbackRef ref = (callbacks.CallbackRef) this.target;
                media.MediaUpdate update = (media.MediaUpdate) this.arg;
                ((dispatch.EventDispatcher) ref.target).listeners.dispatchEvent(update);
                return;
            }
            case 10: {
                events.PlayerEventForwarder forwarder = (events.PlayerEventForwarder) this.target;
                player.PlayerMessage message = (player.PlayerMessage) this.arg;
                player.PlayerHolder holder = forwarder.holder;
                String tag = platform.PlatformInfo.TAG;
                platform.EventRelay.relay(holder.player.eventState, message);
                return;
            }
            case 11: {
                events.PlayerEventForwarder forwarder = (events.PlayerEventForwarder) this.target;
                media.MediaUpdate update = (media.MediaUpdate) this.arg;
                player.PlayerHolder holder = forwarder.holder;
                String tag = platform.PlatformInfo.TAG;
                holder.player.listeners.sendEvent(25, new analytics.MediaUpdateEvent(update));
                return;
            }
            case 12: {
                events.PlayerEventForwarder forwarder = (events.PlayerEventForwarder) this.target;
                player.DecoderStats stats = (player.DecoderStats) this.arg;
                // acquires the monitor so that pending writes to the stats are visible
                synchronized (stats) {}
                player.PlayerHolder holder = forwarder.holder;
                String tag = platform.PlatformInfo.TAG;
                analytics.EventCollector collector = holder.player.analytics;
                // The event time is built for the period being read at this moment.
                analytics.EventTime eventTime = collector.createEventTime((source.PeriodId) collector.periodTracker.readingPeriod);
                collector.sendEvent(eventTime, 1020, new analytics.CountersEvent(eventTime, stats, 1));
                return;
            }
            case 13:
                ((BaseActivity) this.target).showSoftKeyboard((EditText) this.arg);
                return;
            case 14: {
                Fragment fragment = (browser.BrowserFragment) this.target;
                tasks.DeferredTask task = (tasks.DeferredTask) this.arg;
                String tag = browser.BrowserFragment.TAG;
                // Runs the task only while the fragment is still attached to a context and not
                // being removed. Otherwise the task is dropped.
                if (!fragment.isRemoving() && fragment.getContext() != null) {
                    task.execute();
                }
                return;
            }
            case 15: {
                software.pelvivia.android.mpd.data.LoadingTracker tracker = (software.pelvivia.android.mpd.data.LoadingTracker) this.target;
                software.pelvivia.android.mpd.data.MpdObject mpdObject = (software.pelvivia.android.mpd.data.MpdObject) this.arg;
                // The tracker holds the object through a reference that can come back empty. A
                // missing object or a cancelled tracker leaves the load state untouched.
                software.pelvivia.android.mpd.data.MpdObject current = (software.pelvivia.android.mpd.data.MpdObject) tracker.objectRef.get();
                Objects.toString(current == null ? "gone" : mpdObject.getUri());
                if (!tracker.cancelled && current != null) {
                    current.setLoadState(software.pelvivia.android.mpd.data.LoadState.Loading);
                }
                return;
            }
            case 16: {
                RadioStations stations = (RadioStations) this.target;
                settings.SettingsPage page = (settings.RadioSettingsPage) this.arg;
                software.pelvivia.android.mpd.data.RadioStationsCompanion companion = RadioStations.Companion;
                settings.SettingsItems items = page.items;
                // Both items are re-enabled before the completion callback runs, so the callback
                // sees them enabled.
                page.setItemEnabled(items.secondaryItem, true);
                page.setItemEnabled(items.primaryItem, true);
                stations.refreshCallback.onComplete(null);
                return;
            }
            case 17: {
                Context context = (Context) this.target;
                platform.ReadyCallback callback = (platform.ReadyCallback) this.arg;
                // The manager is stored globally before onReady, so code run from the callback can
                // read it.
                common.Globals.audioManager = (AudioManager) context.getSystemService("audio");
                callback.onReady();
                return;
            }
            case 18: {
                com.google.android.material.datepicker.c_2 state = (com.google.android.material.datepicker.c_2) this.target;
                Object updated = state.f = ((analytics.StateFunction) this.arg).apply(state.f);
                platform.StateUpdate update = new platform.StateUpdate(state, updated, 1);
                platform.HandlerRunner runner = (platform.HandlerRunner) state.c;
                // The update is posted only while the handler's looper thread is alive. The
                // applied value is stored either way.
                if (runner.handler.getLooper().getThread().isAlive()) {
                    runner.post(update);
                }
                return;
            }
            case 19: {
                platform.NetworkTypeObserver observer = (platform.NetworkTypeObserver) this.target;
                Context context = (Context) this.arg;
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // Each run registers a new receiver for connectivity changes.
                context.registerReceiver(new events.EventReceiver(13, observer), filter);
                return;
            }
            case 20: {
                events.EventReceiver receiver = (events.EventReceiver) this.target;
                Context context = (Context) this.arg;
                platform.NetworkTypeObserver observer = (platform.NetworkTypeObserver) receiver.target;
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                // network type code reported to the observer; 0 when it cannot be determined
                int networkType = 3;
                // Label flow: break resolved keeps the code set so far. Break unknown, a null
                // manager, or leaving the switch without a code all end at the reset to 0 below.
                resolved: {
                    unknown: {
                        if (connectivityManager != null) {
                            NetworkInfo activeNetworkInfo;
                            try {
                                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            } catch (SecurityException e) {
                                // Without permission to read network state, the type is reported
                                // as 0.
                                break unknown;
                            }
                            // No active network, or one that is not connected, reports 1.
                            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                                networkType = 1;
                                break resolved;
                            }
                            int type = activeNetworkInfo.getType();
                            // Types 0, 4 and 5 go on to the subtype switch. Type 1 gives 2, 6
                            // gives 5, 9 gives 7, and every other type gives 8.
                            if (type != 0) {
                                if (type == 1) {
                                    networkType = 2;
                                    break resolved;
                                }
                                if (type != 4 && type != 5) {
                                    if (type != 6) {
                                        if (type != 9) {
                                            networkType = 8;
                                            break resolved;
                                        }
                                        networkType = 7;
                                        break resolved;
                                    }
                                    networkType = 5;
                                    break resolved;
                                }
                            }
                            switch (activeNetworkInfo.getSubtype()) {
                                // Subtypes 1 and 2 keep the initial value 3.
                                case 1:
                                case 2:
                                    break resolved;
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 14:
                                case 15:
                                case 17:
                                    networkType = 4;
                                    break resolved;
                                case 13:
                                    networkType = 5;
                                    break resolved;
                                case 18:
                                    networkType = 2;
                                    break resolved;
                                case 20:
                                    // Below API 29, subtype 20 leaves the switch without a code
                                    // and is reported as 0.
                                    if (Build.VERSION.SDK_INT >= 29) {
                                        networkType = 9;
                                        break resolved;
                                    }
                                    break;
                                default:
                                    networkType = 6;
                                    break resolved;
                            }
                        }
                    }
                    networkType = 0;
                }
                // On API 31 and above, a code of 5 is not reported from here. Instead a telephony
                // callback is registered and removed at once.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        // Throws NullPointerException when no telephony service is returned. Like
                        // any RuntimeException from registration, that falls back to reporting 5.
                        telephonyManager.getClass();
                        platform.DisplayInfoCallback callback = new platform.DisplayInfoCallback(observer);
                        telephonyManager.registerTelephonyCallback(observer.executor, callback);
                        telephonyManager.unregisterTelephonyCallback(callback);
                    } catch (RuntimeException e) {
                        observer.updateType(5);
                    }
                } else {
                    observer.updateType(networkType);
                }
                return;
            }
            case 21: {
                app.migration.MigrationRunner runner = (app.migration.MigrationRunner) this.target;
                NewDatabaseMigrationActivity activity = (NewDatabaseMigrationActivity) this.arg;
                int classId = NewDatabaseMigrationActivity.CLASS_ID;
                runner.getClass();
                Objects.toString(app.migration.MigrationRunner.state);
                // The report text is shown on every run, whether or not the migration is done.
                String message = activity.report.toString();
                lang.Checks.checkParameter(message, "message");
                TextView messageView = activity.messageView;
                if (messageView != null) {
                    messageView.setText(message);
                    View container = activity.messageContainer;
                    if (container != null) {
                        container.requestLayout();
                    }
                }
                activity.runner.getClass();
                // Only a finished migration decides the outcome. Success finishes the activity;
                // failure replaces the report text with the failure message.
                if (app.migration.MigrationRunner.state == app.migration.MigrationState.Done) {
                    adapter.MigrationReport report = activity.report;
                    report.isSuccessful();
                    if (report.isSuccessful()) {
                        activity.finishWith(new dbmigration.MigrationStep(activity, 1));
                    } else {
                        TextView failureView = activity.messageView;
                        if (failureView != null) {
                            failureView.setText(R.string.migration_failure_message);
                            View container = activity.messageContainer;
                            if (container != null) {
                                container.requestLayout();
                            }
                        }
                    }
                }
                return;
            }
            default: {
                player.PlayerImpl impl = (player.PlayerImpl) this.target;
                support.PlaybackStateUpdate update = (support.PlaybackStateUpdate) this.arg;
                // Acks are subtracted first, and the state is applied only when none remain
                // outstanding. Updates before that only leave their discontinuity pending, and the
                // latest such update's reason wins.
                int pendingAcks = impl.pendingOperationAcks -= update.operationAcks;
                if (update.hasDiscontinuity) {
                    impl.pendingDiscontinuityReason = update.discontinuityReason;
                    impl.hasPendingDiscontinuity = true;
                }
                if (pendingAcks == 0) {
                    media.MediaTimeline timeline = ((player.PlaybackState) update.playbackState).timeline;
                    boolean wasEmpty = impl.playbackState.timeline.isEmpty();
                    int windowIndex = -1;
                    // Going from a non-empty to an empty timeline clears the masked window index
                    // and position.
                    if (!wasEmpty && timeline.isEmpty()) {
                        impl.maskingWindowIndex = -1;
                        impl.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List timelines = Arrays.asList(((player.PlaylistTimeline) timeline).timelines);
                        // The playlist must carry exactly one timeline per source holder. Each
                        // holder takes the timeline at its own index.
                        preconditions.Verify.checkState(timelines.size() == impl.sourceHolders.size());
                        for (int index = 0; index < timelines.size(); index++) {
                            ((player.SourceHolder) impl.sourceHolders.get(index)).timeline = (media.MediaTimeline) timelines.get(index);
                        }
                    }
                    boolean positionDiscontinuity = true;
                    long discontinuityPositionUs = -9223372036854775807L;
                    if (impl.hasPendingDiscontinuity) {
                        boolean bothEmpty = ((player.PlaybackState) update.playbackState).timeline.isEmpty() && impl.playbackState.timeline.isEmpty();
                        boolean samePeriod = ((player.PlaybackState) update.playbackState).periodId.equals(impl.playbackState.periodId);
                        boolean samePosition = ((player.PlaybackState) update.playbackState).startPositionUs == impl.playbackState.positionUs;
                        // No discontinuity is reported when both timelines are empty, or when the
                        // period is unchanged and the start position equals the current position.
                        if (bothEmpty || samePeriod && samePosition) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            // Read from the state before the update is applied.
                            windowIndex = impl.currentWindowIndex();
                            if (!timeline.isEmpty() && !((player.PlaybackState) update.playbackState).periodId.isAd()) {
                                player.PlaybackState newState = (player.PlaybackState) update.playbackState;
                                source.PeriodId periodId = newState.periodId;
                                long startPositionUs = newState.startPositionUs;
                                Object periodUid = periodId.periodUid;
                                media.TimelinePeriod period = impl.period;
                                timeline.fillPeriod(periodUid, period);
                                // Converts a period position to a window position. For example,
                                // start 2,000,000 us in a period whose positionInWindowUs is
                                // 500,000 gives 2,500,000 us.
                                discontinuityPositionUs = startPositionUs + period.positionInWindowUs;
                            } else {
                                // Ads and empty timelines use the start position unchanged.
                                discontinuityPositionUs = ((player.PlaybackState) update.playbackState).startPositionUs;
                            }
                        }
                    } else {
                        windowIndex = -1;
                        discontinuityPositionUs = -9223372036854775807L;
                        positionDiscontinuity = false;
                    }
                    // The pending flag is cleared on every applied update, whether or not a
                    // discontinuity was reported.
                    impl.hasPendingDiscontinuity = false;
                    impl.updatePlaybackState((player.PlaybackState) update.playbackState, 1, positionDiscontinuity, impl.pendingDiscontinuityReason, discontinuityPositionUs, windowIndex);
                }
                return;
            }
        }
    }
}
