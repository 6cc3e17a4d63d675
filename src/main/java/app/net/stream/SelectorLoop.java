/*
 * Single-threaded NIO event loop. runLoop waits on a Selector until a channel is ready, a wake-up
 * arrives or the next task timeout passes. It then runs handlers queued from other threads and
 * dispatches each ready key to its ChannelHandler. Other threads use wakeSelector, schedule,
 * scheduleOnce and cancel, which queue work under a lock and wake the selector so the loop notices
 * it. The selector and thread fields are not assigned in this class.
 */
package app.net.stream;

import android.util.Log;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.common.UserAgent;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

public final class SelectorLoop {

  public MpdStandaloneApp app;
  public final int trafficTag = R.id.traffic_stats_id_mpd_connection;

  public Selector selector;
  public Thread thread;
  /**
   * Guards the selector reference and the handler queue together, so close cannot release the
   * selector while a handler is being queued or drained.
   */
  public final Object lock = new Object();
  /**
   * Handlers waiting for processMessage on the loop thread; they are drained once per loop
   * iteration.
   */
  public final ConcurrentLinkedQueue<ChannelHandler> pendingTasks = new ConcurrentLinkedQueue<>();
  public final TaskQueue taskQueue = new TaskQueue();
  public boolean stopped = false;

  public final void close() {
    synchronized (lock) {
      String userAgent = UserAgent.USER_AGENT;
      pendingTasks.clear();

      if (selector != null) {
        try {
          selector.close();
        } catch (IOException ignored) {
        } finally {
          // Set to null after closing, so later wakeSelector calls log and return false instead of
          // using a closed selector.
          selector = null;
        }
      }
    }
  }

  /**
   * Returns true only if the selector exists, the handler was queued when one is given, and wakeup
   * succeeded; a null handler only wakes the loop.
   */
  public final boolean wakeSelector(ChannelHandler handler) {
    synchronized (lock) {
      Selector selector = this.selector;
      if (selector != null) {
        if (handler != null) {
          if (!pendingTasks.offer(handler)) {
            Log.e("v", "Failed to add notification");
            return false;
          }
        }
        try {
          selector.wakeup();
          return true;
        } catch (Exception e) {
          Log.e("v", "Selector wakeup failed:", e);
        }
      } else {
        Log.e("v", "sendNotification failed: Selector not initialized yet");
      }
      return false;
    }
  }

  public final void schedule(ScheduledTask task) {
    TaskQueue queue = taskQueue;
    synchronized (queue.tasks) {
      queue.tasks.add(task);
      // Sorted by expiration time so the earliest task comes first; Collections.sort is stable, so
      // equal times keep insertion order.
      Collections.sort(queue.tasks);
    }
    // The loop thread itself needs no wake-up, since it reads the next timeout again before its
    // next select.
    if (Thread.currentThread() != thread) {
      wakeSelector(null);
    }
  }

  public final void scheduleOnce(ScheduledTask task) {
    TaskQueue queue = taskQueue;
    synchronized (queue.tasks) {
      // contains compares with equals, which ScheduledTask itself does not override.
      if (!queue.tasks.contains(task)) {
        queue.tasks.add(task);
      }
      Collections.sort(queue.tasks);
    }
    if (Thread.currentThread() != thread) {
      wakeSelector(null);
    }
  }

  public final void cancel(ScheduledTask task) {
    if (task != null) {
      task.cancel();
      TaskQueue queue = taskQueue;
      boolean removed;
      synchronized (queue.tasks) {
        // The selector is woken only when a queued task was actually removed, so the loop can
        // recompute its timeout.
        removed = queue.tasks.remove(task);
      }
      if (removed && Thread.currentThread() != thread) {
        wakeSelector(null);
      }
    }
  }

  public final void runPendingTasks() {
    List<ChannelHandler> connections;
    synchronized (lock) {
      // Copying and clearing under the lock makes handlers queued while these run wait for the
      // next iteration instead of being lost or run twice.
      int size = pendingTasks.size();
      connections = new ArrayList<>(size);
      connections.addAll(pendingTasks);
      pendingTasks.clear();
    }
    for (ChannelHandler handler : connections) {
      handler.processMessage();
    }
  }

  /**
   * Runs until stopped, dispatching the ready selection keys to their handlers,
   * which read or write data in a non-blocking manner.
   */
  public final void runLoop() {
    app.getClass();
    String userAgent = UserAgent.USER_AGENT;
    while (!stopped) {
      try {
        // clear cached set before waking up
        selector.selectedKeys().clear();

        // The timeout comes from the task queue; select also returns early on wakeSelector or when
        // a channel becomes ready.
        long nextTimeout = taskQueue.getNextTimeout();
        selector.select(nextTimeout);

        // Queued handlers run on every pass, before key dispatch, whatever caused select to
        // return.
        runPendingTasks();

        Set<SelectionKey> selectedKeys = selector.selectedKeys();
        for (SelectionKey key : selectedKeys) {
          ChannelHandler handler = ((ChannelHandler) key.attachment());
          // A cancelled or closed key goes to the handler's error path instead of being
          // dispatched.
          if (!key.isValid()) {
            handler.handleError(selector);
            continue;
          }
          // A key that no longer matches its handler's current selection key is stale and is
          // cancelled so it stops being selected.
          if (key != handler.selectionKey) {
            Log.w("v", "Selection key: " + key + ", no longer belongs to " + handler + ", conn's selection key: " + handler.selectionKey);
            key.cancel();
            continue;
          }
          int interestOps;
          try {
            interestOps = key.interestOps();
          } catch (Exception e) {
            Log.w("v", "key.interestOps failed", e);
            continue;
          }
          if (interestOps == 0) {
            Log.w("v", "Selection key with no interest ops");
            key.cancel();
            continue;
          }
          // Only one readiness event is handled per key per pass, with read first; a key ready for
          // both read and write has its write handled on a later select.
          if (key.isReadable()) {
            handler.handleRead(selector);
          } else if (key.isWritable()) {
            handler.handleWrite(selector);
          } else if (key.isConnectable()) {
            handler.handleConnect(selector);
          } else if (key.isAcceptable()){
            handler.handleAccept(selector);
          }
        }
      } catch (Exception e) {
        // Any exception is logged and the loop continues, so one failing handler does not end the
        // thread.
        Log.e("v", "Exception in loop", e);
      }
    }
    app.getClass();
    Log.e("MpdStandaloneApp", "selector thread done");
  }

}
