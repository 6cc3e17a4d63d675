/*
 * Keeps the queue of TimedStatusItem entries behind the status bar, plus the resources used to
 * show them. Messages enter through addMessage or addFormattedMessage, which give each a
 * "status_msg_N" id from messageCounter and wrap it in a timestamped entry. addEntry and
 * removeItem keep entries sorted and permanentCount current, then call dispatchUpdate. Durations,
 * colors and icons are read once from the activity's resources in the constructor. saveState
 * writes the counters and every entry into a Bundle.
 */
package app.status;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.result.StreamUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import app.backup.DeferredAction;

import app.ui2.BaseActivity;

import software.pelvivia.android.mpd.R;

import app.ui4.ActionCallback;
import app.ui4.ObserverList;

import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;

// Manager for status bar items
public final class AppStatusManager extends ObserverList {

/////////////////////////////////////////////////////////////////////////////

    // activity instance
    public final BaseActivity activity;

    // list of timed status items
    public final ArrayList entries;

    // handler for timed item dismissal
    public final Handler handler;

    // number of permanent items set
    public int permanentCount = 0;

    // message counter
    public int messageCounter = 1;

    // rotation task and interval
    public final DeferredAction rotationTask;
    /**
     * Delay before rotationTask runs; it is posted when a second permanent item arrives.
     */
    public final long rotationInterval;

    // delays for auto dismissal
    public final long infoDuration;
    /**
     * These durations are passed to Handler.postDelayed, so they are in milliseconds.
     */
    public final long warningDuration;
    public final long errorDuration;

    // colors for item text
    public final int infoColor;
    public final int warningColor;
    public final int errorColor;

    // icons
    public final Drawable infoIcon;
    public final Drawable warningIcon;
    public final Drawable errorIcon;

/////////////////////////////////////////////////////////////////////////////

    public AppStatusManager(BaseActivity activity) {
        this.activity = activity;
        this.entries = new ArrayList();
        // Bound to the main looper, so dismissal and rotation tasks run on the UI thread whatever
        // thread posts them.
        this.handler = new Handler(Looper.getMainLooper());

        final Resources res = activity.getResources();
        this.rotationInterval = res.getInteger(R.integer.app_status_bar_status_rotation_interval);
        this.infoDuration = res.getInteger(R.integer.app_status_bar_msg_duration_info);
        this.warningDuration = res.getInteger(R.integer.app_status_bar_msg_duration_warning);
        this.errorDuration = res.getInteger(R.integer.app_status_bar_msg_duration_error);

        // text colors
        this.infoColor = activity.getColor(R.color.app_status_bar_text_color_info);
        this.warningColor = activity.getColor(R.color.app_status_bar_text_color_warning);
        this.errorColor = activity.getColor(R.color.colorErrorOnLight);

        // message icons
        this.infoIcon = StreamUtils.loadDrawable(activity, R.drawable.ic_status_info);
        this.warningIcon = StreamUtils.loadDrawable(activity, R.drawable.ic_status_warning);
        this.errorIcon = StreamUtils.loadDrawable(activity, R.drawable.ic_status_error);

        // create dispatch task for perm item rotation
        rotationTask = new DeferredAction(18, this);
    }

/////////////////////////////////////////////////////////////////////////////

    public final Bundle saveState() {
        // The keys are msg_counter and num_perm, plus, when entries exist, an "items" bundle
        // holding items0, items1 and so on in sorted order, each with a time and an item bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("msg_counter", messageCounter);
        bundle.putInt("num_perm", permanentCount);

        if (!entries.isEmpty()) {
            Bundle array = new Bundle();
            Iterator<TimedStatusItem> it = entries.iterator();

            int entryIndex = 0;
            while (it.hasNext()) {
                TimedStatusItem entry = it.next();
                Bundle entryBundle = new Bundle();
                entryBundle.putLong("time", entry.timestamp);
                AppStatusItem item = entry.item;
                Bundle itemBundle = new Bundle();
                itemBundle.putString("item_class", item.getClass().getCanonicalName());
                itemBundle.putString("uniqueId", item.uniqueId);
                itemBundle.putString("message_type", item.type.name());
                itemBundle.putString("item_type", item.itemType.name());
                // clickAction is not written, so it cannot be rebuilt from this bundle.
                itemBundle.putString("message", item.message);
                entryBundle.putBundle("item", itemBundle);
                array.putBundle("items" + entryIndex, entryBundle);
                entryIndex++;
            }
            bundle.putBundle("items", array);
        }
        return bundle;
    }

/////////////////////////////////////////////////////////////////////////////

    public final void dispatchUpdate() {
        // Hands an ActionCallback built with code 0 and this manager to the inherited dispatch;
        // addEntry and removeItem end with it after each change to entries.
        dispatch(new ActionCallback(0, this));
    }

/////////////////////////////////////////////////////////////////////////////

    public final void addEntry(TimedStatusItem item) {
        entries.add(item);

        // engage rotation if needed
        if (item.item.itemType == StatusItemType.Perm) {
            permanentCount++;

            // Posting happens only on the step from one to two permanent items, so adding a third
            // does not post it again.
            if (permanentCount == 2) {
                handler.postDelayed(rotationTask, rotationInterval);
            }
        }
        // Sorting after each add restores the compareTo order: permanent items first, then newest
        // first within each type.
        Collections.sort(entries);

        dispatchUpdate();
    }

/////////////////////////////////////////////////////////////////////////////

    public final AppStatusItem addPermanentMessage(StatusMessageType statusMessageType, String message) {
        Intrinsics.checkNotNullParameter(message, "message");

        // Locale.ENGLISH keeps ASCII digits whatever the device locale, and the post-increment
        // gives each call a new number, such as status_msg_1 and then status_msg_2.
        String temp = String.format(Locale.ENGLISH, "status_msg_%d", Arrays.copyOf(
                new Object[]{Integer.valueOf(messageCounter++)}, 1));

        // The item is only built and returned, not added to entries, so it shows only once it is
        // wrapped and passed to addEntry.
        return new AppStatusItem(temp,
                statusMessageType, StatusItemType.Perm, message);
    }

    public final void addFormattedMessage(StatusMessageType statusMessageType, int resId, Object... tempArray) {
        Intrinsics.checkNotNullParameter(tempArray, "args");

        // The resource string is filled with the args and then takes addMessage's path, including
        // its duplicate check.
        String message = activity.getString(resId, Arrays.copyOf(tempArray, tempArray.length));
        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
        addMessage(statusMessageType, message);
    }

    public final void addMessage(StatusMessageType statusMessageType, String message) {
        AppStatusItem item;

        // bail out if the same temp message is already in the queue
        Iterator it = entries.iterator();
        // Only an existing temp entry with an equal message blocks the add; a permanent item with
        // the same text does not.
        item = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }

            TimedStatusItem temp = (TimedStatusItem)it.next();
            if (Intrinsics.areEqual(temp.item.message, message) &&
                    (temp.item.itemType == StatusItemType.Temp)) {
                item = temp.item;
                break;
            }
        }
        // Duplicates return before messageCounter advances, so no id is used up.
        if (item != null) {
            return;
        }

        String temp = String.format(Locale.ENGLISH, "status_msg_%d", Arrays.copyOf(
                new Object[]{Integer.valueOf(messageCounter++)}, 1));

        final AppStatusItem appStatusItem = new AppStatusItem(temp,
                statusMessageType, StatusItemType.Temp, message);

        // A new temp entry carries the current time, so it sorts ahead of older temp entries and
        // behind every permanent one.
        addEntry(new TimedStatusItem(appStatusItem));
    }

    public final AppStatusItem findItem(String uniqueId) {
        // A linear scan that returns the first entry whose item has this id, or null when none
        // does.
        Intrinsics.checkNotNullParameter(uniqueId, "uniqueId");
        Iterator<TimedStatusItem> it = entries.iterator();
        TimedStatusItem timedItem = null;
        AppStatusItem appStatusItem = null;
        while (it.hasNext()) {
            timedItem = it.next();
            if (Intrinsics.areEqual(timedItem.item.uniqueId, uniqueId)) {
                appStatusItem = timedItem.item;
                break;
            }
        }
        return appStatusItem;
    }

    public final void removeItem(AppStatusItem item) {
        Intrinsics.checkNotNullParameter(item, "statusItem");
        Iterator<TimedStatusItem> it = entries.iterator();
        while (it.hasNext()) {
            TimedStatusItem entry = it.next();
            // Matches by identity, not by id or message.
            if (entry.item == item) {
                // Breaking right after the removal keeps the iterator from advancing over a
                // changed list.
                entries.remove(entry);
                if (entry.item.itemType == StatusItemType.Perm) {
                    permanentCount--;
                }
                break;
            }
        }
        // Sorting and dispatch run even when the item was not found.
        Collections.sort(entries);
        dispatchUpdate();
    }

/////////////////////////////////////////////////////////////////////////////

}
