// Code cut from DispatchRunnable.java as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// DispatchRunnable.java, first commit lines 4-9
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

// DispatchRunnable.java, first commit lines 196-230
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

// DispatchRunnable.java, first commit lines 269-405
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

// DispatchRunnable.java, first commit lines 444-514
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

// DispatchRunnable.java, kinds 0 and 1 of runWaiting as they stood: nothing builds these
// kinds, and lang.ObjectHolder, navigation.PaneStack, BaseFragment.setBatchMode and
// MpdBrowseActivity.popPane/refreshServerState/paneStack/resumed stand nowhere.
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
                software.pelvivia.android.mpd.server.MpdServer connection = (software.pelvivia.android.mpd.server.MpdServer) this.arg;
                // The connection may have been replaced or closed since this was posted. The
                // refresh runs only if it is still the activity's server and is neither closed nor
                // connecting.
                if (!activity.isFinishing() && kotlin.jvm.internal.Intrinsics.areEqual(activity.server, connection) && !connection.isClosed() && !connection.isConnecting()) {
                    activity.refreshServerState();
                }
                return;
            }
