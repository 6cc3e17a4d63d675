/*
 * Caps how many PlayQueue commands are in flight at once at maxActive. enqueue sends at once when
 * there is room and otherwise parks the (taskId, startIndex) pair in pending. drain sends parked
 * pairs while room remains. Sent commands are kept in active by task id so that cancel can reach
 * them, and cancel also drops a pair that is still waiting before it refills capacity.
 */
package software.pelvivia.android.mpd.server;

import android.util.SparseArray;

import androidx.core.util.Pair;

import app.common.UserAgent;

import java.util.Iterator;
import java.util.LinkedList;

public final class CommandQueue2 {

	public static final int NO_ID = 0;

	public final MpdServer connection;
	public final int maxActive;
	public final Object listener;

	/**
	 * Each entry pairs a task id (first) with a start index (second), and new entries go on the
	 * tail.
	 */
	public final LinkedList<Pair<Integer, Integer>> pending;
	public final SparseArray<Command> active;

	public CommandQueue2(MpdServer connection, int maxActive, CommandCallback listener) {
		this.connection = connection;
		this.maxActive = maxActive;
		this.listener = listener;

		pending = new LinkedList<>();
		active = new SparseArray<>();
	}

	public void cancel(int taskId) {
		String agent = UserAgent.USER_AGENT;
		// check active list
		Command activeTask = active.get(taskId);
		if (activeTask != null) {
			activeTask.cancel();
		}
		// check pending list
		LinkedList<Pair<Integer, Integer>> pendingList = pending;
		Iterator<Pair<Integer, Integer>> it = pendingList.iterator();
		while (it.hasNext()) {
			Pair<Integer, Integer> t = it.next();
			Object first = t.first;
			// Only the first pending pair with this id is removed.
			if (first != null && ((Integer) first).intValue() == taskId) {
				it.remove();
				break;
			}
		}
		drain();
	}

	public void drain() {
		LinkedList<Pair<Integer, Integer>> queue = this.pending;

		while (active.size() < maxActive && !queue.isEmpty()) {
			// Pairs are taken from the tail, so the most recently enqueued pair runs first. For
			// example, if 5 and then 6 are enqueued while full, 6 is sent before 5.
			Pair<Integer, Integer> thisTask = queue.removeLast();
			Integer plTaskId = (Integer) thisTask.first;
			Integer startIndex = (Integer) thisTask.second;
			// A pair with a null half stops the drain and is not put back.
			if (plTaskId == null || startIndex == null) {
				break;
			}
			sendPlayQueue(plTaskId, startIndex);
		}
	}

	public void enqueue(int taskId, int startIndex) {
		if (active.size() < maxActive) {
			sendPlayQueue(taskId, startIndex);
		} else {
			pending.addLast(new Pair<>(taskId, startIndex));
			String agent = UserAgent.USER_AGENT;
		}
	}

	public void sendPlayQueue(int taskId, int startIndex) {
		LoadItemsHandler replier = new LoadItemsHandler(this);
		Command command = new Command.PlayQueue(taskId, startIndex);
		command.setReplyHandler(replier);
		command = connection.sendCommand(command);
		// Only a command the connection returned non-null is stored in active and so counts toward
		// maxActive.
		if (command != null) {
			active.put(taskId, command);
			String agent = UserAgent.USER_AGENT;
		}
	}
}
