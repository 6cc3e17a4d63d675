/*
 * Shows the app's status bar: a counter of queued status entries whose height is animated, a
 * dismiss button, and a child slot holding a fragment for the current entry. onCreate takes the
 * AppStatusManager from a BaseActivity host. onStart registers this fragment as a Refreshable with
 * that manager, onStop unregisters it, and every refresh runs updateStatusBar. updateStatusBar
 * reads the manager's entries, picks one entry, schedules dismissal for temp items, drives the
 * HeightAnimator open or closed, and swaps in a StatusMessageFragment built with the entry's
 * uniqueId. currentItem and currentFragment carry the shown item between calls, so the child
 * fragment is replaced only when the item changes.
 */
package app.status;

import app.ui.HeightAnimator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import kotlin.NoWhenBranchMatchedException;

import java.text.NumberFormat;
import java.util.ArrayList;

import app.ui2.BaseActivity;
import app.ui2.BasePaneFragment;
import app.ui2.DispatchRunnable;

import app.favorites.ActionClickListener;
import app.descriptor.CommonHelpers;

import software.pelvivia.android.mpd.R;

import app.ui4.InsetRuleSets;
import app.ui4.Refreshable;
import app.ui4.TableLogKt;

import kotlin.jvm.internal.Intrinsics;

// Wraps app status bar UI
public class AppStatusBarFragment extends BasePaneFragment implements Refreshable {

/////////////////////////////////////////////////////////////////////////////

    public AppStatusManager manager;

    /**
     * Item whose fragment fills the slot, or null when none is shown. It is compared by identity
     * with the newly picked item, so the child transaction runs only on a change.
     */
    public AppStatusItem currentItem;
    /**
     * Last fragment placed in the status_item slot. The remove transaction uses it when the queue
     * becomes empty.
     */
    public Fragment currentFragment;

    /**
     * Created in onViewCreated and nulled in onDestroyView. updateStatusBar dereferences it
     * without a null check, so it may only run while the view exists.
     */
    public HeightAnimator counterAnimator;

    public TextView counterView;
    /**
     * Visible only while the shown item is permanent.
     */
    public ImageView dismissButton;

/////////////////////////////////////////////////////////////////////////////

    public AppStatusBarFragment() { }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        return inflater.inflate(R.layout.app_status_bar, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Dropping view references lets the destroyed view tree go, and onViewCreated rebuilds
        // them for the next view.
        counterAnimator = null;
        counterView = null;
        super.onDestroyView();
    }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Resources res = getResources();
        // The maximum height and the open and close durations come from resources and stay fixed
        // for this animator's lifetime.
        int hMax = res.getDimensionPixelSize(R.dimen.app_status_bar_height);
        int openDuration = res.getInteger(R.integer.app_status_bar_open_duration);
        int closeDuration = res.getInteger(R.integer.app_status_bar_close_duration);

        counterAnimator = new HeightAnimator(view, hMax, openDuration, closeDuration);
        counterView = view.findViewById(R.id.status_item_counter);
        dismissButton = view.findViewById(R.id.status_item_dismiss);
        // Dismiss clicks go to an ActionClickListener built with code 23 and this fragment.
        final ActionClickListener action = new ActionClickListener(23, this);
        dismissButton.setOnClickListener(action);

        TableLogKt.applyInsets(view,
                InsetRuleSets.PADDING,
                InsetRuleSets.NONE,
                InsetRuleSets.PADDING,
                InsetRuleSets.NONE
        );
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ask activity for status bar manager reference
        final FragmentActivity activity = getActivity();
        // With any other host activity, manager stays null, so the fragment shows no entries and
        // the counter stays collapsed.
        if (activity instanceof BaseActivity) {
            manager = ((BaseActivity)activity).statusManager;
        }
    }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public final boolean isReady() { return false; }

    @Override
    public final void refresh() {
        updateStatusBar();
    }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so manager refreshes arrive only while the view
        // exists, which updateStatusBar relies on.
        if (manager != null) {
            manager.register(this);
        }

        // update the status bar with the initial state
        updateStatusBar();
    }

    @Override
    public final void onStop() {
        // Unregisters before super.onStop, so the manager stops calling refresh on a stopping
        // fragment.
        if (manager != null) {
            manager.unregister(this);
        }
        super.onStop();
    }

/////////////////////////////////////////////////////////////////////////////
    // AppStatusBarFragment

    // updates state of displayed status item
    public final void updateStatusBar() {

        // abort if fragment is dead
        final Context context = getContext();
        // A null context means the fragment is not attached, and reading resources or child
        // fragments would fail.
        if (context == null) {
            return;
        }
        final Activity activity = getActivity();
        // Also stops when the activity is finishing or this fragment is being removed, because its
        // view is on the way out.
        if ((activity == null) || activity.isFinishing() || isRemoving()) {
            return;
        }

        // Without a manager, numEntries stays 0 and newItem stays null, which collapses the
        // counter and clears the item slot.
        int numEntries = 0;
        AppStatusItem newItem = null;
        if (manager != null) {
            numEntries = manager.entries.size();
            final ArrayList entries = manager.entries;
            final TimedStatusItem lastEntry;
            if (entries.isEmpty()) {
                lastEntry = null;
            }
            else {
                // entries is kept sorted by TimedStatusItem.compareTo, with permanent items first
                // and newest first within each type. The entry taken here through
                // CommonHelpers.getFromEnd decides what the bar shows.
                lastEntry = (TimedStatusItem) CommonHelpers.getFromEnd(1, entries);
            }
            if (lastEntry != null) {
                newItem = lastEntry.item;

                // Only temp items get a dismissal timer here; permanent ones are left in the
                // queue.
                if (newItem.itemType == StatusItemType.Temp) {
                    // auto dismissal delay depends on the message type
                    final long timeout;
                    // Ordinals follow StatusMessageType's declaration order: 0 Info, 1 Warning, 2
                    // Error. The default branch cannot be reached for those three values.
                    switch (newItem.type.ordinal()) {
                        case 0:
                            timeout = manager.infoDuration;
                            break;

                        case 1:
                            timeout = manager.warningDuration;
                            break;

                        case 2:
                            timeout = manager.errorDuration;
                            break;

                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    // A DispatchRunnable built with code 8, the manager and the entry runs on the
                    // manager's main-looper handler after timeout milliseconds. Every call that
                    // picks a temp item posts another one, including repeated refreshes for the
                    // same item.
                    manager.handler.postDelayed(new DispatchRunnable(8, manager, lastEntry),
                            timeout);
                }
            }
        }

        // update bar content
        if (numEntries > 0) {
            // show counter, start open animation unless in state 3 or 4
            final HeightAnimator animator = counterAnimator;
            final int maxHeight = animator.maxHeight;
            final int state = animator.state;
            // Skipped in states 3 and 4, so an animator already in either keeps its timing. The
            // start time is backdated by the current height fraction, so the bar grows from where
            // it is. Example: maxHeight 100, lastHeight 40 and startOffset 300 give progress 0.4,
            // startTime now-120 and endTime now+180.
            if (state != 3 && state != 4) {
                animator.direction = maxHeight;
                final long now = SystemClock.elapsedRealtime();
                final float progress = (float) animator.lastHeight / maxHeight;
                final long duration = animator.startOffset;
                animator.duration = duration;
                animator.startTime = (long) (now - progress * duration);
                animator.endTime = animator.startTime + duration;
                animator.state = 3;
                animator.applyFrame(now);
            }
            // getIntegerInstance uses the default locale, so digits and grouping follow the user's
            // settings; for example, 1234 may show as 1,234.
            NumberFormat format = NumberFormat.getIntegerInstance();
            counterView.setText(format.format(numEntries));
            counterView.setVisibility(View.VISIBLE);
        }
        else {
            // hide counter, start close animation unless in state 5 or 2
            final HeightAnimator animator = counterAnimator;
            final int state = animator.state;
            // Mirrors the open case with the progress inverted. lastHeight 40 of maxHeight 100
            // gives progress 0.6, so with endOffset 200 the startTime is now-120 and the endTime
            // is now+80, shrinking from the current height.
            if (state != 5 && state != 2) {
                animator.direction = 0;
                final long now = SystemClock.elapsedRealtime();
                final float progress = 1.0F - (float) animator.lastHeight / animator.maxHeight;
                final long duration = animator.endOffset;
                animator.duration = duration;
                animator.startTime = (long) (now - progress * duration);
                animator.endTime = animator.startTime + duration;
                animator.state = 5;
                animator.applyFrame(now);
            }
            counterView.setVisibility(View.GONE);
        }

        // update status item slot if item has changed
        if (newItem != currentItem) {
            // No item, or a temp item, hides the dismiss button.
            final boolean isPermanent = ((newItem != null) &&
                    (newItem.itemType == StatusItemType.Perm));
            dismissButton.setVisibility(isPermanent ? View.VISIBLE : View.GONE);

            // update content view
            final FragmentManager manager = getChildFragmentManager();
            if (newItem == null) {

                // remove existing fragment
                if (currentFragment != null) {
                    // slide out old item
                    final FragmentTransaction transaction = manager.beginTransaction();
                    transaction.disallowAddToBackStack();
                    transaction.setCustomAnimations(R.anim.fragment_slide_bottom_enter,
                            R.anim.fragment_slide_top_exit, 0, 0);
                    transaction.remove(currentFragment);
                    // Runs synchronously and does not throw when the fragment's state has already
                    // been saved.
                    transaction.commitNowAllowingStateLoss();
                }
            }
            else {
                final String uniqueId = newItem.uniqueId;

                // create new fragment
                final FragmentManager parentManager = getParentFragmentManager();
                Intrinsics.checkNotNullParameter(parentManager, "fragmentManager");
                Fragment fragment;
                try {
                    final Bundle args = new Bundle();
                    // The key "uniqueId" is what AppStatusItemFragment.onCreate reads back to find
                    // the item in the manager.
                    args.putString("uniqueId", uniqueId);
                    final FragmentFactory factory = parentManager.getFragmentFactory();
                    // Instantiated by class name through the parent manager's FragmentFactory, so
                    // a factory set on that manager supplies the instance.
                    fragment = factory.instantiate(requireContext().getClassLoader(), StatusMessageFragment.class.getName());
                    Intrinsics.checkNotNullExpressionValue(fragment, "instantiate(...)");

                    fragment.setArguments(args);
                }
                catch (Exception e1) {
                    // Any failure is logged and leaves fragment null. The slot then keeps its old
                    // content while currentItem still moves to newItem.
                    Log.e("g", "Failed to create fragment:", e1);
                    fragment = null;
                }
                // if the fragment is null, there's nothing to do
                if (fragment != null) {
                    currentFragment = fragment;
                    // slide up new fragment from the bottom
                    final FragmentTransaction transaction = manager.beginTransaction();
                    transaction.disallowAddToBackStack();
                    transaction.setCustomAnimations(R.anim.fragment_slide_bottom_enter,
                            R.anim.fragment_slide_top_exit, 0, 0);
                    // replace swaps out whatever is in the status_item container and tags the new
                    // fragment with the item's uniqueId.
                    transaction.replace(R.id.status_item, currentFragment, uniqueId);
                    transaction.commitNowAllowingStateLoss();
                }
            }

            // Recorded even when fragment creation failed, so the same item is not retried on the
            // next refresh.
            currentItem = newItem;
        }
    }

/////////////////////////////////////////////////////////////////////////////

}
