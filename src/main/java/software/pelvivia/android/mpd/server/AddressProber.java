/*
 * Probes one discovered address by opening a plain TCP connection and, on success, posts a
 * ServerInfo for it to the discovery object's handler. run builds the candidate from the name,
 * address and port given at construction, calls tryConnect, and posts the result with action code
 * 0. When a link-local IPv6 address cannot be reached directly, run retries it once per up network
 * interface, with that interface as the scope, and posts each hit with action code 1. Failures are
 * only logged.
 */
package software.pelvivia.android.mpd.server;

import android.net.TrafficStats;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;

import app.dispatch.ProbeResult;
import software.pelvivia.android.mpd.R;

public final class AddressProber implements Runnable {
    public final String name;
    public final InetAddress address;
    public final int port;
    public final ServerDiscovery discovery;

    public AddressProber(String name, InetAddress address, int port, ServerDiscovery discovery) {
      this.name = name;
      this.address = address;
      this.port = port;
      this.discovery = discovery;
    }

    // Tries a plain socket connection and reports the host name on success
    public static ProbeResult tryConnect(InetAddress address, int port) {
      String hostName = null;
      Socket socket = null;
      try {
        // Tags this thread's socket traffic so Android's per-app network statistics count it under
        // the discovery resource id.
        TrafficStats.setThreadStatsTag(R.id.traffic_stats_id_discovery_connection_tester);
        InetSocketAddress socketAddress = new InetSocketAddress(address, port);
        socket = new Socket();
        // Blocks for at most 3000 ms; a refused or timed-out attempt throws and is turned into the
        // argument-less ProbeResult below.
        socket.connect(socketAddress, 3000);
        if (socket.isConnected()) {
          // getHostName may do a reverse lookup, so this can take extra time after the connect
          // succeeds.
          hostName = address.getHostName();
        }
      } catch (Exception e) {
        Log.e("z1", "Failed to connect to: " + address + ", " + e);
        return new ProbeResult();
      } finally {
        // The socket is closed on every path, success or failure; errors from close are dropped so
        // they cannot replace the probe result.
        if (socket != null) {
          try {
            socket.close();
          } catch (IOException ignored) {
          }
        }
      }
      return new ProbeResult(hostName);
    }

    @Override
    public final void run() {
      ServerDiscovery listener = this.discovery;
      Handler handler = listener.handler;
      int port = this.port;
      InetAddress addr2 = this.address;
      // Only IPv6 addresses have 16 bytes, so this flag is true only for IPv6 link-local
      // addresses.
      boolean isLinkLocal = addr2.isLinkLocalAddress() && addr2.getAddress().length == 16;
      ServerInfo newServerInfo = new ServerInfo();
      try {
        newServerInfo.name = this.name;
        newServerInfo.setHost(addr2.getHostAddress());
        newServerInfo.port = port;
        ProbeResult result = AddressProber.tryConnect(addr2, port);
        if (result.reachable) {
          String host = result.hostName;
          // setHost was given the literal address above; the host field is then overwritten with
          // the looked-up name, or an empty string when the result carries none.
          newServerInfo.host = host != null ? host : "";
          handler.post(new ServerActionRunnable(listener, newServerInfo, 0));
        } else if (isLinkLocal) {
          // Link-local IPv6 addresses need a scope, so every active interface is tried
          Enumeration<NetworkInterface> ifcNum = NetworkInterface.getNetworkInterfaces();
          while (ifcNum.hasMoreElements()) {
            NetworkInterface ifc = ifcNum.nextElement();
            if (ifc.isUp()) {
              String hostAddress = addr2.getHostAddress();
              // Builds an address%interface string, e.g. fe80::1 on wlan0 gives fe80::1%wlan0,
              // which getByName parses as a scoped address; a null host address leaves just the
              // interface name.
              String str = hostAddress != null ? hostAddress + "%" : "";
              String networkInterFace = str + ifc.getName();
              InetAddress addr = InetAddress.getByName(networkInterFace);
              ProbeResult result2 = AddressProber.tryConnect(addr, port);
              if (result2.reachable) {
                String host = result2.hostName;
                ServerInfo scopedInfo = new ServerInfo();
                scopedInfo.name = this.name;
                scopedInfo.host = host != null ? host : "";
                scopedInfo.setHost(networkInterFace);
                scopedInfo.port = port;
                // Every interface that answers produces its own posting, so one address can be
                // reported several times.
                handler.post(new ServerActionRunnable(listener, scopedInfo, 1));
              }
            }
          }
        } else {
          Log.e("z1", "This address can not be connected " + addr2);
        }
      } catch (Exception e2) {
        // An exception from enumerating interfaces or resolving a scoped name ends the probe here;
        // candidates already posted stay posted.
        Log.e("z1", "Failed to resolve", e2);
      }
    }
  }
