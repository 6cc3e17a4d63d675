/*
 * Receives items one at a time through the Command.ResultsConsumer callbacks, converts each to an
 * MpdObject and gathers them in pooled BoundedList batches. It posts every full batch, plus the
 * last partial one, as a message to the looper of the thread that built the handler. handleMessage
 * writes each batch into listObject's list at the batch's start index, overwriting old entries
 * before appending, and trims leftover tail entries at the end. Batches grow by growFactor each
 * time, so a big list needs few messages while a list of up to 100 items stays in one batch.
 */
package software.pelvivia.android.mpd.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.core.util.Pools;
import software.pelvivia.android.mpd.server.Command;
import widget.WidgetHelpers;

/**
 * Callback handler for gradually loading a list, trying to keep RAM requirements low while
 * loading big amounts of data, but not overdoing in dealing with smaller lists.
 *
 * Results are collected into pooled batches whose size grows by a factor chosen from the
 * app's memory class; each full batch is applied to the list on the handler's thread.
 */
public final class BatchingListHandler extends Handler implements Command.ResultsConsumer {

    private static final int STATE_START = 0;
    private static final int STATE_BATCH = 1;
    private static final int STATE_END = 2;

    public final MpdListObject listObject;
    public final int growFactor;

    public boolean started = false;
    public boolean stopped = false;
    public boolean cancelled = false;

    /**
     * Capacity for the next batch. It is multiplied by growFactor each time a batch is opened and
     * set back to 100 by onFinish; with growFactor 20, batches hold 100, then 2000, then 40000
     * items.
     */
    public int chunkSize = 100;
    /**
     * Items accepted since onStart. It is also the list index where the next batch starts and the
     * length handleMessage trims the list to at STATE_END.
     */
    public int loadedCount = 0;

    public BoundedList pending;
    /**
     * Acquired from in onItem and released to in handleMessage; onStart creates it lazily as a
     * synchronized pool of up to 10 batches.
     */
    public Pools.SimplePool<BoundedList> pool;

    public BatchingListHandler(MpdListObject listObject) {
        super(Looper.myLooper());
        this.listObject = listObject;

        // For example, a memory class of 48 falls in the second band and gives growFactor 20.
        int heapSize = WidgetHelpers.getApp().getMemoryClass();
        if (heapSize <= 32) {
            growFactor = 10;
        } else if (heapSize <= 64) {
            growFactor = 20;
        } else if (heapSize <= 96) {
            growFactor = 50;
        } else {
            growFactor = 100;
        }
    }

    @Override
    public final void onStart() {
        // started is never cleared, so only the first onStart of an instance resets loadedCount
        // and posts STATE_START.
        if (started) {
            return;
        }
        started = true;

        if (pool == null) {
            pool = new Pools.SynchronizedPool<>(10);
        }

        loadedCount = 0;
        sendMessage(obtainMessage(STATE_START));
    }

    @Override
    public final void onFinish() {
        if (stopped) {
            return;
        }
        // Like started, stopped is never cleared, so a second onFinish posts nothing.
        stopped = true;

        // The unfilled last batch is posted before STATE_END so handleMessage applies it before
        // trimming.
        if (pending != null) {
            sendMessage(obtainMessage(STATE_BATCH, pending));
            pending = null;
        }

        sendMessage(obtainMessage(STATE_END));
        chunkSize = 100;
    }

    @Override
    public final void onFailure() {
        if (cancelled) {
            return;
        }
        // Only sets the flag; handleMessage then drops every message it handles, including batches
        // already queued.
        cancelled = true;
    }

    @Override
    public final void onItem(Object item) {
        // Tries the list's own conversion first and the list type's converter second. An item
        // neither accepts is skipped and not counted in loadedCount.
        MpdObject holder = listObject.convertListItemResult(item);
        if (holder == null) {
            holder = listObject.getdMeta().convert(item);
        }
        if (holder == null) {
            Objects.toString(item);
            return;
        }

        holder.setServerId(listObject.getServerId());

        // A new batch starts at index loadedCount with the current chunkSize as capacity; a pooled
        // batch is reset to those values and emptied before reuse.
        if (pending == null) {
            pending = pool.acquire(); // Can be null but that's ok
            if (pending == null) {
                pending = new BoundedList(loadedCount, chunkSize);
            } else {
                pending.capacity = chunkSize;
                pending.count = loadedCount;
                pending.items.clear();
            }
            chunkSize *= growFactor;
        }

        loadedCount++;
        pending.items.add(holder);

        // Posts the batch as soon as it is full and clears pending, so the next item opens a new,
        // larger batch.
        if (pending.items.size() == pending.capacity) {
            if (pending != null) {
                sendMessage(obtainMessage(STATE_BATCH, pending));
                pending = null;
            }
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // Cancelled, nothing to do.
        if (cancelled) {
            return;
        }

        int what = msg.what;

        if (what == STATE_START) {
            listObject.setLoadState(LoadState.Loading);

        } else if (what == STATE_BATCH) {
            BoundedList chunk = (BoundedList) msg.obj;

            List<MpdObject> list = listObject.getList();

            ArrayList<MpdObject> chunkList = chunk.items;
            int chunkSize = chunkList.size();
            int listSize = list.size();

            // First overwrite entries from chunk.count up to the current list end, then append the
            // rest. Example: a 150-entry list and a batch at count 100 with 2000 items sets
            // indexes 100 to 149 and appends 1950.
            int i = 0;

            for (; (i < chunkSize) && (chunk.count + i < listSize); i++) {
                list.set(chunk.count + i, chunkList.get(i));
            }

            for (; i < chunkSize; i++) {
                list.add(chunkList.get(i));
            }

            pool.release(chunk);

            listObject.notifyChanged();

        } else if (what == STATE_END) {
            // Drop items left over beyond the ones loaded this time
            if (loadedCount < listObject.getList().size()) {
                // With loadedCount 120 and a 150-entry list, entries 120 to 149 are removed;
                // notifyChanged runs only when something was removed.
                listObject.getList().subList(loadedCount, listObject.getList().size()).clear();
                listObject.notifyChanged();
            }
        }
    }
}
