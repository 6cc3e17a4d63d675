/*
 * Each instance holds an int selector and a target object, and run() casts the target to the type
 * that selector expects and performs one small action. The actions are: setting a toolbar home
 * icon, resetting bandwidth tracking after a network-type change, releasing a wake lock, expanding
 * a dropdown, syncing a popup check state, requesting a layout, showing the soft keyboard,
 * generating an audio session id, sending a player event, or delivering a player message. The
 * selector and target must agree. A mismatch only shows up as a ClassCastException inside run().
 * The two MediaPlayer constructors fix the selector at 11 and 12.
 */
package app.partitions;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

import media.network.LocationHistory;
import media.network.LocationState;
import media.network.LocationTracker;

import app.text.CaseUtils;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.partitions.MpdPartitionsActivity;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;

import media.common.HandlerWrapper;
import media.common.LocationSource;
import media.common.Logger;
import media.common.SessionUpdate;
import media.common.WakeLockHolder;

import media.player.CurrentSongState;
import media.player.MediaPlayer;
import media.player.PlaybackException;
import media.player.PlayerContext;

import app.callbacks.ActivityController;
import app.callbacks.IntTask;

import media.audio.BaseListener;

import ui.dropdown.DropDownController;
import textinput.SeekTracker;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 11 have their own case, and every other value, 12
     * included, falls to the default message delivery.
     */
    public final int type;
    /**
     * Object the chosen branch casts and acts on, so its runtime type must match what that branch
     * expects.
     */
    public final Object target;

    public DispatchRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Fixes the selector at 11, so run() sends an event through the player's controller. The int
     * argument is ignored.
     */
    public DispatchRunnable(MediaPlayer player, int unused) {
        this.type = 11;
        this.target = player;
    }

    /**
     * Selector 12 reaches the default branch, which delivers this message. The player argument is
     * not stored.
     */
    public DispatchRunnable(MediaPlayer player, CurrentSongState message) {
        this.type = 12;
        this.target = message;
    }

    /**
     * Applies a new network type to the tracker reached through the source, working entirely under
     * the tracker's lock. When a change is accepted, it records the type and may fill in the
     * country code, seed a new estimate, report it, and empty every sample and total.
     */
    private void updateNetworkType() {
        LocationSource source = (LocationSource) target;
        // When the reference no longer yields a state, there is nothing to update.
        LocationState state = (LocationState) source.listenerRef.get();
        if (state != null) {
            int networkType = source.observer.getNetworkType();
            LocationTracker tracker = state.tracker;
            synchronized (tracker) {
                int previousType = tracker.networkType;
                // A change is taken only on the first report (previous type 0) or when the tracker
                // is set to reset on type changes. Otherwise the stored type is left alone.
                if (previousType == 0 || tracker.resetOnNetworkTypeChange) {
                    // The same type with a country already known means nothing changed, so the
                    // collected samples are kept.
                    if (previousType == networkType && tracker.countryCode != null) {
                        return;
                    }
                    tracker.networkType = networkType;
                    // offline, unknown and VPN types don't change the estimate
                    if (networkType != 1 && networkType != 0 && networkType != 8) {
                        if (tracker.countryCode == null) {
                            Context context = tracker.context;
                            String countryCode;
                            TelephonyManager telephonyManager;
                            String networkCountryIso;
                            // The country comes from the network's ISO code when the telephony
                            // service gives a non-empty one, and from the default locale's country
                            // otherwise. Both are upper-cased.
                            if (context != null
                                    && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null
                                    && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                countryCode = CaseUtils.upperCase(networkCountryIso);
                            } else {
                                countryCode = CaseUtils.upperCase(Locale.getDefault().getCountry());
                            }
                            tracker.countryCode = countryCode;
                        }
                        // The estimate is seeded from the new type before it is reported.
                        tracker.estimate = tracker.initialEstimate(networkType);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // Passes the partial sample's bytes and new estimate. The elapsed time
                        // since the sample started is used only while a transfer is active, and 0
                        // is passed otherwise.
                        tracker.notifyEstimate(
                                tracker.activeTransfers > 0 ? (int) (elapsedRealtime - tracker.sampleStartTimeMs) : 0,
                                tracker.sampleBytes, tracker.estimate);
                        // Starts a new sample window at this moment and zeroes the running totals,
                        // so later samples are counted from the new network only.
                        tracker.sampleStartTimeMs = elapsedRealtime;
                        tracker.sampleBytes = 0L;
                        tracker.totalElapsedTimeMs = 0L;
                        tracker.totalBytes = 0L;
                        // The sample list, sort marker, next index and total weight are reset
                        // together, so the history reads as never filled.
                        LocationHistory history = tracker.history;
                        history.samples.clear();
                        history.currentSortOrder = -1;
                        history.nextSampleIndex = 0;
                        history.totalWeight = 0;
                    }
                }
            }
        }
    }

    /**
     * Releases the holder's wake lock under the holder's lock, and does nothing when no lock is
     * set.
     */
    private void releaseWakeLock() {
        WakeLockHolder holder = (WakeLockHolder) target;
        synchronized (holder) {
            PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) holder.wakeLock;
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    @Override
    public final void run() {
        switch (type) {
            // Shows a close icon when the back stack holds at most one entry and a back arrow
            // otherwise. For example, 0 or 1 entries give close and 2 give back.
            case 0: {
                MpdPartitionsActivity partitionsActivity = (MpdPartitionsActivity) target;
                FragmentManager fragmentManager = partitionsActivity.getSupportFragmentManager();
                boolean isRoot = fragmentManager.getBackStackEntryCount() <= 1;
                fragmentManager.getBackStackEntryCount();
                partitionsActivity.setHomeIcon(
                        isRoot ? R.drawable.ic_close_white_24dp : R.drawable.ic_arrow_back_white_24dp, 0);
                return;
            }
            // Same icon rule as case 0, applied to the update screen.
            case 1: {
                UpdateVersionActivity updateVersionActivity = (UpdateVersionActivity) target;
                FragmentManager fragmentManager = updateVersionActivity.getSupportFragmentManager();
                boolean isRoot = fragmentManager.getBackStackEntryCount() <= 1;
                fragmentManager.getBackStackEntryCount();
                updateVersionActivity.setHomeIcon(
                        isRoot ? R.drawable.ic_close_white_24dp : R.drawable.ic_arrow_back_white_24dp, 0);
                return;
            }
            case 2:
                updateNetworkType();
                return;

            case 3:
                releaseWakeLock();
                return;

            case 4:
                ((DropDownController) target).setExpanded(true);
                return;
            // Copies whether the text view's popup is showing into both the icon's checked state
            // and the cached flag, so the two stay in step.
            case 5: {
                SeekTracker seekTracker = (SeekTracker) target;
                boolean popupShowing = seekTracker.textView.isPopupShowing();
                seekTracker.setIconChecked(popupShowing);
                seekTracker.popupShowing = popupShowing;
                return;
            }
            case 6:
                ((TextInputLayout) target).t.requestLayout();
                return;
            // Focuses the field first, then asks the input method service to show the keyboard for
            // it with flag 1 (SHOW_IMPLICIT).
            case 7: {
                EditText editText = (EditText) target;
                editText.requestFocus();
                // Any failure here is logged and not thrown, so a missing or wrong service only
                // skips the keyboard.
                try {
                    Object systemService = editText.getContext().getSystemService("input_method");
                    InputMethodManager manager;
                    if (systemService instanceof InputMethodManager) {
                        manager = (InputMethodManager) systemService;
                    } else {
                        manager = null;
                    }
                    if (manager != null) {
                        manager.showSoftInput(editText, 1);
                    }
                } catch (Exception e) {
                    Log.e("SimpleTextEntryDialog", "showSoftKeyboard failed", e);
                }
                return;
            }

            case 8:
                MaterialButton.a((MaterialButton) target);
                return;
            case 9:
                ((CarouselLayoutManager) target).s0();
                return;
            case 10: {
                PlayerContext player = (PlayerContext) target;
                com.google.android.material.datepicker.c_2 sessionHolder = player.audioSessionHelper;
                Context context = player.context;
                int generatedId = BaseListener.getAudioManager(context).generateAudioSessionId();
                // generateAudioSessionId returns -1 (AudioManager.ERROR) on failure, which is
                // stored as 0. For example, a result of -1 becomes session 0.
                Integer sessionId = generatedId == -1 ? 0 : generatedId;
                sessionHolder.f = sessionId;
                SessionUpdate update = new SessionUpdate(sessionHolder, sessionId, 0);
                HandlerWrapper handlerWrapper = (HandlerWrapper) sessionHolder.c;
                // The update is posted only while the handler's looper thread is still alive.
                if (handlerWrapper.handler.getLooper().getThread().isAlive()) {
                    handlerWrapper.post(update);
                }
                return;
            }

            // Sends an event through the player's controller, stamped with the controller's
            // current event time.
            case 11: {
                ActivityController controller = ((MediaPlayer) target).analyticsController;
                controller.sendEvent(controller.currentEventTime(), 1034, new IntTask(12));
                return;
            }
            // Hands the message to its handler and marks it processed in the finally block, so
            // this happens even when handling throws. A PlaybackException is logged and rethrown
            // unchecked because run() cannot declare it.
            default: {
                CurrentSongState message = (CurrentSongState) target;
                try {
                    // acquire the message's lock once before delivering it
                    synchronized (message) {}
                    try {
                        message.target.handleMessage(message.type, message.payload);
                    } finally {
                        message.markAsProcessed(true);
                    }
                    return;
                } catch (PlaybackException e) {
                    Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
