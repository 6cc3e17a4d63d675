/*
 * Runs DNS-SD discovery of "_mpd._tcp" services through NsdManager and adds each newly found host
 * to the owning fragment's server list. A state field moves through None, Init, Starting,
 * Stopping, Stopped and Terminated, with Started handled in setState. The constructor moves to
 * Init only when the NSD system service is obtained. startDiscovery runs only from Init or
 * Stopped, and stopDiscovery only from Starting or Started. Reaching Stopped with startRequested
 * set restarts discovery. release drops the listener and moves to Terminated.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.common.UserAgent;

import java.util.Objects;

import app.ui4.DiscoveryCallback;
import app.ui4.ServiceDiscovery;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;

import app.ui2.ServerItem2;
import app.ui2.ServersFragment;

import widget.WidgetHelpers;

public final class ServerDiscovery {

	public static final int DEFAULT_FLAG = 0;

	public final NsdDiscoveryHandler discoveryHolder =
		new NsdDiscoveryHandler(this);

	public final Handler handler;
	public final DiscoveryMonitor pollTask;

	public final ServersFragment owner;

	public ServerDiscovery(Context context, ServersFragment owner) {
		// The constructing thread must have a Looper; requireNonNull throws otherwise. setState
		// removes pollTask callbacks from this handler.
		Looper looper = Looper.myLooper();
		Objects.requireNonNull(looper);
		handler = new Handler(looper);
		pollTask = new DiscoveryMonitor(this);

		this.owner = owner;
		ServiceState initialState = state = ServiceState.None;

		ServerDiscovery mHolder = (ServerDiscovery) discoveryHolder.ownerRef.get();
		// Setup continues only when the handler's owner reference resolves and that owner is still
		// in None.
		if (mHolder == null || !mHolder.isInState(initialState))
			return;

		// Fetch the NSD manager; without one discovery is unavailable.
		ServiceDiscovery listener = new ServiceDiscovery(context);
		// The listener is kept only if its manager starts null and the "servicediscovery" lookup
		// fills it. Otherwise discovery stays unavailable and the state remains None.
		if (listener.manager != null
			|| (listener.manager = (NsdManager) listener.context.getSystemService("servicediscovery")) == null) {
			listener = null;
		}
		discoveryHolder.listener = listener;
		if (listener != null)
			mHolder.setState(ServiceState.Init);
	}

	public static void addServerItem(ServerDiscovery ds, ServerInfo info) {
		final ServersFragment fragment = ds.owner;

		// Only add servers while the fragment is at least started
		if (fragment.getLifecycle().getCurrentState().compareTo(androidx.lifecycle.Lifecycle.State.STARTED) < 0)
			return;

		// Make sure the service isn't already in the UI.
		androidx.recyclerview.widget.SortedList items = fragment.mServerItems;
		boolean found = false;
		// isSameHost decides duplicates, so a second report of a host already listed adds nothing.
		for (int i = 0, cnt = items.size(); i < cnt; ++i) {
			ServerItem2 item = (ServerItem2) items.get(i);
			if (item.serverInfo.isSameHost(info)) {
				// found a match
				found = true;
				break;
			}
		}
		if (found)
			return;

		// Discovered servers take ids counting down from the fragment's counter.
		info.id = fragment.nextDiscoveredId--;
		ServerItem2 item = new ServerItem2(fragment, info);
		items.add(item);
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		// The new item starts connecting on the app's selector loop as soon as it is listed.
		item.connect(WidgetHelpers.getApp().getSelectorLoop());
	}

	public boolean startRequested;
	public ServiceState state;

	public boolean isInState(ServiceState checkState) {
		return this.state == checkState;
	}

	public void setState(ServiceState nextState) {
		if (nextState == state) return;

		String agent = UserAgent.USER_AGENT;
		// Entering Started resets the monitor: its queued callbacks are removed, its counters and
		// lastTime are cleared, and startTime is set to now on the elapsed-realtime clock.
		if (nextState == ServiceState.Started) {
			DiscoveryMonitor task = pollTask;
			task.owner.handler.removeCallbacks(task);
			task.ipv6Count = 0;
			task.ipv4Count = 0;
			task.lastTime = 0L;
			task.startTime = 0L;
			task.startTime = SystemClock.elapsedRealtime();
		}

		owner.getLifecycle().getCurrentState().compareTo(androidx.lifecycle.Lifecycle.State.STARTED);
		state = nextState;

		// stopDiscovery and release clear startRequested, so reaching Stopped after either of them
		// does not restart discovery.
		if (nextState == ServiceState.Stopped && startRequested) {
			startDiscovery();
		}
	}

	public void startDiscovery() {
		NsdDiscoveryHandler holder = discoveryHolder;

		ServerDiscovery mHolder = (ServerDiscovery) holder.ownerRef.get();
		if (mHolder == null)
			return; // Cannot start if there is no discovery service

		ServiceDiscovery listener = holder.listener;
		if (listener == null)
			return; // Cannot start if there is no discovery service

		if (!mHolder.isInState(ServiceState.Init) && !mHolder.isInState(ServiceState.Stopped))
			return; // Only start discovery in these two specific states

		// Only a listener that has a manager and is neither starting nor active is launched.
		// Otherwise the call does nothing and the state is unchanged.
		if (listener.manager != null && !listener.starting && !listener.active) {
			// OK, the discovery listener is ready for action.

			// Hold a multicast lock while discovering
			Context context = listener.context;
			WifiManager wifiManager = context.getApplicationContext().getSystemService(WifiManager.class);
			if (wifiManager != null) {
				(listener.multicastLock = wifiManager.createMulticastLock("multicastLock")).setReferenceCounted(true);
				listener.multicastLock.acquire();
			}
			listener.serviceType = "_mpd._tcp";
			listener.callback = holder;
			DiscoveryCallback callback = listener.discoveryListener = new DiscoveryCallback(listener);
			listener.manager.discoverServices("_mpd._tcp", NsdManager.PROTOCOL_DNS_SD, callback);
			// The starting flag makes a repeated startDiscovery skip the block above instead of
			// issuing a second discoverServices.
			listener.starting = true;
			mHolder.setState(ServiceState.Starting);
		}
	}

	public void stopDiscovery() {
		startRequested = false;
		NsdDiscoveryHandler holder = discoveryHolder;

		ServerDiscovery mHolder = (ServerDiscovery) holder.ownerRef.get();
		if (mHolder == null)
			return; // ignore if there is no discovery service

		ServiceDiscovery listener = holder.listener;
		if (listener == null)
			return; // ignore if there is no discovery service

		if (!mHolder.isInState(ServiceState.Starting) && !mHolder.isInState(ServiceState.Started))
			return; // only stop discovery in these two specific states

		// Here the state only goes to Stopping. Stopped, which may restart discovery, has to be
		// set separately through setState.
		listener.stopDiscovery();
		mHolder.setState(ServiceState.Stopping);
	}

	public void release() {
		startRequested = false;
		NsdDiscoveryHandler holder = discoveryHolder;
		ServiceDiscovery listener = holder.listener;
		// The listener is reset and dropped, so later start or stop calls return early on the null
		// listener.
		if (listener != null)
			listener.reset();
		holder.listener = null;

		ServerDiscovery mHolder = (ServerDiscovery) holder.ownerRef.get();
		if (mHolder != null)
			mHolder.setState(ServiceState.Terminated);
	}
}
