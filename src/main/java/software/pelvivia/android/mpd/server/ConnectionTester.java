/*
 * Runs a step-by-step connection test against one configured server and keeps the outcome for
 * display. start builds the reply handlers and network restrictions, then connect opens an
 * MpdConnection; onConnected moves to VersionLine, and each later advanceState call sends the next
 * query (password, two ListCommands queries, tag types, playlists, status) until the state reaches
 * Done. Any step that calls reportResult or setResult jumps straight to Done, where, if no result
 * exists yet, the gathered command lists are checked against Command.requiredCommands and
 * optionalCommands. Failed connections schedule a retry through the message handler, and stop
 * tears everything down and cancels pending retries.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.config.AppSettings;
import app.config.PrefSubscription;
import app.config.PreferenceKeys;
import widget.WidgetHelpers;
import actions.MessageHandler;
import prefs.PrefsProvider;
import software.pelvivia.android.mpd.R;
import app.net.stream.ConnectionObserver;
import app.net.stream.ConnectionPhase;
import app.net.stream.NetRestrictions;
import app.net.stream.SelectorLoop;
import app.net.stream.StreamConnection;
import app.net.stream.StreamObserver;
import app.ui2.MultiCallback;
import app.ui4.TableLogKt;
import app.ui4.TextHelper;

public final class ConnectionTester implements StreamObserver, CommandSource {
   public final Context context;
   public final ServerInfo serverInfo;
   public final SelectorLoop selectorThread;
   public final String logTag;

   /**
    * Shared client settings; connect also writes cached timeout values back into this object.
    */
   public final AppSettings settings = WidgetHelpers.getClient();

   /**
    * Current step of the test; advanceState reads it to decide what to send next, and setResult
    * forces it to Done.
    */
   public ConnectionState state = ConnectionState.None;
   public MpdConnection connection;
   public final ConnectionObserver connectionObserver;
   public NetRestrictions connectionSettings;
   public PrefSubscription subscription;
   public MessageHandler handler;
   public boolean terminated;
   public boolean skipCommandCheck;
   public VersionResponseHandler2 versionListener;
   public PasswordHandler passwordListener;
   public ListCommandsHandler commandsListener;
   public NotCommandsHandler notCommandsListener;
   public TagTypesHandler tagTypesListener;
   public PlaylistsHandler playlistsListener;
   public StatusHandler statusListener;
   public IdleHandler idleListener;
   public TrackByIdHandler extraListener;
   public PlayerEventListener listener;

   /**
    * Per-server policy keyed by the server id; it supplies the ping interval, the keep-alive flag
    * and the retry backoff used in onFailed.
    */
   public final PrefsProvider backoffPolicy;
   /**
    * Starts at 1 and is reset to 1 by connect; onFailed copies the failing connection's code here.
    */
   public int errorCode;
   /**
    * None means no outcome yet; the Done handling in advanceState computes a command-based result
    * only while it is still None.
    */
   public ServerErrorKind testResult = ServerErrorKind.None;
   public String resultMessage = "";
   public String serverVersion = "";
   public final ServerStatus commandQueue = new ServerStatus();
   public List pendingCommands = new ArrayList<>();
   /**
    * availableCommands and blockedCommands are the inputs to the final comparison; connect clears
    * both before each attempt.
    */
   public List availableCommands = new ArrayList<>();
   public List blockedCommands = new ArrayList<>();
   public List retryCommands = new ArrayList<>();
   public ServerListener idleEvents;

   /**
    * The four result lists are filled only in the Done handling, and reportResult prints them for
    * the matching result kinds.
    */
   public final ArrayList missingRequiredCommands = new ArrayList();
   public final ArrayList missingPermissionCommands = new ArrayList();
   public final ArrayList missingOptionalCommands = new ArrayList();
   public final ArrayList partialPermissionCommands = new ArrayList();

   public ConnectionTester(Context context, SelectorLoop selectorThread, ServerInfo serverInfo) {
      this.context = context;
      this.serverInfo = serverInfo;
      this.selectorThread = selectorThread;
      this.logTag = ConnectionTester.class.getSimpleName() + " " + serverInfo.getDisplayName();
      this.connectionObserver = new ConnectionObserver(0, this);
      this.errorCode = 1;
      this.handler = new MessageHandler(this);
      this.backoffPolicy = new PrefsProvider(serverInfo.id);
   }

   @Override
   public ArrayList takeCommands() {
      // Supplies exactly one command, the VersionLine read, with the version handler and the
      // command timeout attached; versionListener is null until start has run.
      ArrayList retval = new ArrayList(1);
      Command command = new Command.VersionLine();
      command.setReplyHandler(versionListener);
      command.updateTimeout(this.getTimeout());
      retval.add(command);
      return retval;
   }

   @Override
   public void onDisconnected(StreamConnection connection) {
      PlayerEventListener listener = this.listener;
      if (listener != null) {
         // Only reports the new connection state; the test state itself is left unchanged here.
         listener.onSongMoved(this, ServerUtils.connectionStateOf(this.connection));
      }

   }

   @Override
   public void reset() {
   }

   public String formatCommandMessage(ArrayList commands, int resId, int errorVariantResId) {
      // Produces "title: details", where the details string is formatted with the commands joined
      // by ", ", e.g. [a, b] gives the argument "a, b".
      return this.context.getString(resId) + ": " + this.context.getString(errorVariantResId, TextUtils.join(", ", commands));
   }

   public void connect() {
      if (this.listener == null) {
         // A missing listener is only logged; the test still runs, but no progress callbacks are
         // made.
         Log.e(this.logTag, "connect called without having a listener");
      }

      // All results and command lists are cleared, so a repeated connect starts from empty.
      this.testResult = ServerErrorKind.None;
      this.errorCode = 1;
      this.serverVersion = "";
      this.resultMessage = "";
      this.availableCommands.clear();
      this.blockedCommands.clear();
      this.missingRequiredCommands.clear();
      this.missingPermissionCommands.clear();
      this.missingOptionalCommands.clear();
      this.partialPermissionCommands.clear();
      this.state = ConnectionState.None;
      StreamConnection it = this.connection;
      // A connection that is still live is closed first. closeConnection nulls the field, so a new
      // MpdConnection is built below, while a disconnected one is reused.
      if (it != null && !it.isInState(ConnectionPhase.Disconnected)) {
         this.closeConnection();
      }

      MpdConnection conn = this.connection;
      final ServerInfo info = this.serverInfo;
      if (conn == null) {
         conn = new MpdConnection("@ " + info.getServerAddress(), this.selectorThread, this);
         this.connection = conn;
         conn.addObserver(this.connectionObserver);
      }

      PrefsProvider prefs = this.backoffPolicy;
      conn.setPingInterval(prefs.getPingInterval());
      AppSettings settings = this.settings;
      PreferenceKeys keys = settings.keys;
      SharedPreferences preferences = settings.preferences;
      // Timeouts are read from the preferences once and cached
      if (settings.cachedPingTimeout == -1) {
         // -1 marks the cache as empty; once it is filled, this code does not read the preference
         // again.
         settings.cachedPingTimeout = preferences.getInt(keys.pingTimeout, settings.mpdPingTimeout);
      }
      conn.setPingTimeout(settings.cachedPingTimeout);
      conn.keepAlive = prefs.isEnabled();
      conn.updatePing();
      conn.netRestrictions = this.connectionSettings;
      String host = info.host;
      int port = info.port;
      if (settings.cachedConnectionTimeout == -1) {
         settings.cachedConnectionTimeout = preferences.getInt(keys.connectTimeout, settings.mpdConnectionTimeout);
      }
      // Connecting is set before the request, since the selector thread may report the connection
      // (onConnected, which moves on to VersionLine) before connect returns.
      this.state = ConnectionState.Connecting;
      boolean success = conn.connect(port, settings.cachedConnectionTimeout, host);
      if (success) {
         PlayerEventListener listener = this.listener;
         if (listener != null) {
            listener.onSongAdded(this);
         }
      } else {
         // A false return means the request could not be started; the state goes back to None and
         // a retry is queued one second later.
         this.state = ConnectionState.None;
         Log.e(this.logTag, "Connect returned false");
         this.scheduleRetry(1000L);
      }

   }

   @Override
   public void finalize() {
   }

   public void closeConnection() {
      StreamConnection it = this.connection;
      if (it != null) {
         // Disconnecting and clearing the field sit in finally, so they happen even when removing
         // the observer throws; the null field makes the next connect create a new connection.
         try {
            it.removeObserver(this.connectionObserver);
         } catch (Exception e) {
            Log.e(this.logTag, "failed to unregister connection observer", e);
         } finally {
            it.disconnect();
            this.connection = null;
         }

      }
   }

   public long getTimeout() {
      // Applied to every test command; the idle command is sent without it.
      return this.settings.getMpdCommandTimeout();
   }

   public CharSequence getStatusText() {
      String msg = this.resultMessage;
      CharSequence text = msg;
      // A null message is shown as empty text.
      if (text == null) {
         msg = "";
         text = msg;
      }

      int attr;
      // Failures are shown in the negative color, partial permissions in the attention color
      switch (this.testResult.ordinal()) {
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
            attr = R.attr.appTextColorNegative;
            break;
         case 12:
            attr = R.attr.appTextColorAttention;
            break;
         default:
            attr = 0;
            break;
      }

      // attr 0 means the message is returned uncoloured.
      return attr != 0 ? TextHelper.coloredText(attr, this.context, msg) : text;
   }

   public String getStateText() {
      int id;
      switch (this.state) {
         case None:
            id = R.string.connection_test_state_none;
            break;
         case Connecting:
            id = R.string.connection_test_state_connecting;
            break;
         case VersionLine:
            id = R.string.connection_test_state_version_line;
            break;
         case Password:
            id = R.string.connection_test_state_password;
            break;
         case Commands:
            id = R.string.connection_test_state_commands;
            break;
         case NotCommands:
            id = R.string.connection_test_state_not_commands;
            break;
         case TagTypes:
            id = R.string.connection_test_state_tag_types;
            break;
         case Playlists:
            id = R.string.connection_test_state_playlists;
            break;
         case Status:
            id = R.string.connection_test_state_status;
            break;
         case Done:
            id = R.string.connection_test_state_done;
            break;
         default:
            throw new kotlin.NoWhenBranchMatchedException();
      }

      return this.context.getString(id);
   }

   public boolean hasWarnings() {
      // Ordinals 11 to 13 of ServerErrorKind count as warnings, ordinals 0 to 10 do not, and any
      // other ordinal throws.
      switch (this.testResult.ordinal()) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
            return false;
         case 11:
         case 12:
         case 13:
            return true;
         default:
            throw new kotlin.NoWhenBranchMatchedException();
      }
   }

   @Override
   public void onFailed(StreamConnection connection) {
      // setResult also forces the state to Done, so the advanceState call at the end only runs the
      // Done handling.
      this.setResult(ServerErrorKind.ConnectionFailed, connection.failReason);
      this.errorCode = connection.errorCode;
      PlayerEventListener it = this.listener;
      if (it != null) {
         it.onSongSelected(this);
      }

      AppSettings settings = this.settings;
      int delay;
      try {
         // The delay is stored as a string; a missing or non-numeric value falls back to 5.
         String value = settings.preferences.getString(settings.keys.reconnectDelay, "5");
         if (value != null) {
            delay = Integer.parseInt(value);
         } else {
            delay = 5;
         }
      } catch (Exception e) {
         delay = 5;
      }

      // The backoff policy turns the base delay into seconds, e.g. 5 becomes a 5000 ms retry if
      // returned unchanged; a negative value means no retry is scheduled.
      int seconds = this.backoffPolicy.computeBackoff(delay);
      if (seconds >= 0) {
         this.scheduleRetry(seconds * 1000L);
      }

      PlayerEventListener lsnr = this.listener;
      if (lsnr != null) {
         lsnr.onSongMoved(this, ServerUtils.connectionStateOf(this.connection));
      }

      this.advanceState();
   }

   // Runs the next step of the test sequence and notifies the listener
   public void advanceState() {
      // From Commands onward the state names the request whose reply is awaited; each call sets
      // the next state and then sends that step's command, so a later call continues from the
      // right step.
      switch (this.state) {
         case None:
         case Connecting:
         case Done:
            break;
         case VersionLine: {
            MpdConnection conn = this.connection;
            if (conn == null) {
               this.reportResult(ServerErrorKind.ConnectionFailed);
               this.state = ConnectionState.Done;
               break;
            }

            // The protocol version captured in serverVersion is handed to the connection's status
            // tracker before any further command.
            conn.statusTracker.parseProtocolVersion(this.serverVersion);
            ServerInfo info = this.serverInfo;
            // A password is sent only when one is configured; otherwise the command checks start
            // directly.
            if (!TextUtils.isEmpty(info.password)) {
               this.state = ConnectionState.Password;
               MpdConnection passwordConn = this.connection;
               if (passwordConn == null) {
                  this.reportResult(ServerErrorKind.InternalError);
                  break;
               }

               String password = info.password;
               Command command = new Command.Password(password);
               command.setReplyHandler(this.passwordListener);
               command.updateTimeout(this.getTimeout());
               // A null from sendCommand means the command was not queued; reportResult sets Done,
               // and the recursive call runs the Done handling.
               if (passwordConn.sendCommand(command) == null) {
                  this.reportResult(ServerErrorKind.ConnectionFailed);
                  this.advanceState();
               }
               break;
            }

            // skipCommandCheck ends the test right after the version step, reporting Success
            // unless an earlier result exists.
            if (this.skipCommandCheck) {
               if (this.testResult == ServerErrorKind.None) {
                  this.reportResult(ServerErrorKind.Success);
               }

               this.state = ConnectionState.Done;
               break;
            }

            this.state = ConnectionState.Commands;
            this.requestCommandList();
            break;
         }
         case Password:
            // Same shortcut as in VersionLine, applied after the password step.
            if (this.skipCommandCheck) {
               if (this.testResult == ServerErrorKind.None) {
                  this.reportResult(ServerErrorKind.Success);
               }

               this.state = ConnectionState.Done;
               break;
            }

            this.state = ConnectionState.Commands;
            this.requestCommandList();
            break;
         case Commands: {
            this.state = ConnectionState.NotCommands;
            MpdConnection conn = this.connection;
            if (conn == null) {
               this.reportResult(ServerErrorKind.InternalError);
               break;
            }

            Command command = new Command.ListCommands(false);
            command.setReplyHandler(this.notCommandsListener);
            command.updateTimeout(this.getTimeout());
            if (conn.sendCommand(command) == null) {
               this.reportResult(ServerErrorKind.ConnectionFailed);
               this.advanceState();
            }
            break;
         }
         case NotCommands: {
            this.state = ConnectionState.TagTypes;
            MpdConnection conn = this.connection;
            if (conn == null) {
               this.reportResult(ServerErrorKind.InternalError);
               break;
            }

            Command command = new Command.ListTagTypes();
            command.setReplyHandler(this.tagTypesListener);
            command.updateTimeout(this.getTimeout());
            if (conn.sendCommand(command) == null) {
               this.reportResult(ServerErrorKind.ConnectionFailed);
               this.advanceState();
            }
            break;
         }
         case TagTypes: {
            this.state = ConnectionState.Playlists;
            MpdConnection conn = this.connection;
            if (conn == null) {
               this.reportResult(ServerErrorKind.InternalError);
               break;
            }

            Command command = new Command.Playlists();
            command.setReplyHandler(this.playlistsListener);
            command.updateTimeout(this.getTimeout());
            if (conn.sendCommand(command) == null) {
               this.reportResult(ServerErrorKind.ConnectionFailed);
               this.advanceState();
            }
            break;
         }
         case Playlists:
            this.state = ConnectionState.Status;
            // The status reply is the last query; the next call moves the test to Done.
            this.requestStatus();
            break;
         case Status:
            this.state = ConnectionState.Done;
            break;
         default:
            throw new kotlin.NoWhenBranchMatchedException();
      }

      if (this.state == ConnectionState.Done) {
         if (this.testResult == ServerErrorKind.None) {
            // For each command, blocked is checked before missing. The result ranks missing
            // required above blocked required, above blocked optional, above missing optional. For
            // example, required {a, b} with only a available and nothing blocked gives
            // missingRequired 1 and Unsupported.
            Set<String> requiredCommands = Command.requiredCommands;
            Set<String> optionalCommands = Command.optionalCommands;
            int blockedRequired = 0;
            int missingRequired = 0;
            for (String command : requiredCommands) {
               if (this.blockedCommands.contains(command)) {
                  this.missingPermissionCommands.add(command);
                  blockedRequired++;
                  continue;
               }
               if (!this.availableCommands.contains(command)) {
                  this.missingRequiredCommands.add(command);
                  missingRequired++;
               }
            }

            int blockedOptional = 0;
            int missingOptional = 0;
            for (String command : optionalCommands) {
               if (this.blockedCommands.contains(command)) {
                  this.partialPermissionCommands.add(command);
                  blockedOptional++;
                  continue;
               }
               if (!this.availableCommands.contains(command)) {
                  this.missingOptionalCommands.add(command);
                  missingOptional++;
               }
            }

            ServerErrorKind result = ServerErrorKind.Success;
            if (missingRequired > 0) {
               result = ServerErrorKind.Unsupported;
            } else if (blockedRequired > 0) {
               result = ServerErrorKind.NotEnoughPermissions;
            } else if (blockedOptional > 0) {
               result = ServerErrorKind.PartialPermissions;
            } else if (missingOptional > 0) {
               result = ServerErrorKind.PartialSupport;
            }

            this.reportResult(result);
         }

         PlayerEventListener it2 = this.listener;
         if (it2 != null) {
            it2.onSongDeleted(this);
         }

         // Idle starts only when the result is final, and startIdle also needs idleEvents to be
         // set.
         if (this.testResult.isFinal()) {
            this.startIdle();
         }
      } else {
         // Any other state just reports progress.
         PlayerEventListener it3 = this.listener;
         if (it3 != null) {
            it3.onSongChanged(this);
         }
      }

   }

   @Override
   public void onConnected(StreamConnection connection) {
      InetSocketAddress temp = connection.address;
      if (temp != null) {
         InetAddress temp2 = temp.getAddress();
         if (temp2 != null) {
            temp2.getHostAddress();
         }
      }

      PlayerEventListener it = this.listener;
      if (it != null) {
         it.onQueueCleared(this);
      }

      // VersionLine is set here; the version command itself comes from takeCommands, so
      // advanceState is not called yet.
      this.state = ConnectionState.VersionLine;
      PlayerEventListener it2 = this.listener;
      if (it2 != null) {
         it2.onSongMoved(this, ServerUtils.connectionStateOf(this.connection));
      }

   }

   public void scheduleRetry(long interval) {
      MessageHandler handler = this.handler;
      if (handler != null) {
         // Message 1 is the retry, and removing it first keeps at most one retry pending. Nothing
         // is posted once the handler's target has been cleared by stop.
         handler.removeMessages(1);
         ConnectionTester tester = (ConnectionTester) handler.target.get();
         if (tester != null) {
            handler.sendMessageDelayed(handler.obtainMessage(1), interval);
            PlayerEventListener listener = tester.listener;
            if (listener != null) {
               listener.onSongPositionChanged(tester, interval);
            }
         }
      }

   }

   @Override
   public void startIdle() {
      if (this.connection == null) {
         this.reportResult(ServerErrorKind.InternalError);
         return;
      }
      // Idle is only needed when idle events have a listener; setIdleEvents calls this again once
      // one is set.
      if (this.idleEvents == null) {
         return;
      }

      IdleHandler listener = this.idleListener;
      if (listener == null) {
         // The idle handler is created once and reused for later idle commands.
         listener = new IdleHandler(this);
         this.idleListener = listener;
      }

      MpdConnection idleCon = this.connection;
      Command idleCommand;
      if (idleCon != null) {
         Command command = new Command.Idle();
         command.setReplyHandler(listener);
         idleCommand = idleCon.sendCommand(command);
      } else {
         idleCommand = null;
      }

      // If idle cannot be sent, the connection is dropped rather than left without an idle
      // request.
      if (idleCommand == null) {
         Log.e(this.logTag, "Failed to send idle command");
         StreamConnection conn = this.connection;
         if (conn != null) {
            conn.disconnect();
         }
      }
   }

   public void requestCommandList() {
      MpdConnection conn = this.connection;
      if (conn == null) {
         this.reportResult(ServerErrorKind.InternalError);
      } else {
         // Shared by the VersionLine and Password steps; the reply goes to commandsListener, and a
         // failed send ends the test through the Done handling.
         Command command = new Command.ListCommands(true);
         command.setReplyHandler(this.commandsListener);
         command.updateTimeout(this.getTimeout());
         if (conn.sendCommand(command) == null) {
            this.reportResult(ServerErrorKind.ConnectionFailed);
            this.advanceState();
         }

      }
   }

   public void requestStatus() {
      MpdConnection conn = this.connection;
      if (conn == null) {
         this.reportResult(ServerErrorKind.InternalError);
      } else {
         Command command = new Command.Status();
         command.setReplyHandler(this.statusListener);
         command.updateTimeout(this.getTimeout());
         if (conn.sendCommand(command) == null) {
            this.reportResult(ServerErrorKind.ConnectionFailed);
            this.advanceState();
         }

      }
   }

   public void setIdleEvents(ServerListener events) {
      boolean shouldStartIdle = false;
      // Idle is started only on the change from no listener to a listener, and only if the test
      // already has a final result; otherwise the Done handling starts it later.
      if (this.idleEvents == null && events != null) {
         shouldStartIdle = true;
      }

      this.idleEvents = events;
      if (shouldStartIdle && this.testResult.isFinal()) {
         this.startIdle();
      }

   }

   public void reportResult(ServerErrorKind result) {
      int messageResId = result.messageResId;
      String message;
      // The four command-related kinds list the affected commands through formatCommandMessage;
      // every other kind uses its plain message.
      switch (result) {
         case Unsupported:
            message = this.formatCommandMessage(this.missingRequiredCommands, messageResId, R.string.connection_test_result_missing_required_commands_details);
            break;
         case NotEnoughPermissions:
            message = this.formatCommandMessage(this.missingPermissionCommands, messageResId, R.string.connection_test_result_not_enough_permissions_details);
            break;
         case PartialSupport:
            message = this.formatCommandMessage(this.missingOptionalCommands, messageResId, R.string.connection_test_result_missing_optional_commands_details);
            break;
         case PartialPermissions:
            message = this.formatCommandMessage(this.partialPermissionCommands, messageResId, R.string.connection_test_result_partial_permissions_details);
            break;
         default:
            message = WidgetHelpers.getStringFormatted(messageResId);
            break;
      }

      this.setResult(result, message);
   }

   public void setResult(ServerErrorKind result, String message) {
      this.testResult = result;
      this.resultMessage = message == null ? "" : message;
      // Forcing Done here is what makes every error report end the test sequence.
      this.state = ConnectionState.Done;
   }

   public void start() {
      TableLogKt.check("terminate called", this.terminated);
      this.versionListener = new VersionResponseHandler2(this);
      this.passwordListener = new PasswordHandler(this);
      this.tagTypesListener = new TagTypesHandler(this);
      this.playlistsListener = new PlaylistsHandler(this);
      this.statusListener = new StatusHandler(this);
      this.commandsListener = new ListCommandsHandler(this);
      this.notCommandsListener = new NotCommandsHandler(this);
      // Combines the allowed network types from settings with this server's allowed Wi-Fi id;
      // connect hands the result to the connection.
      NetRestrictions restrictions = new NetRestrictions(this.context);
      AppSettings settings = this.settings;
      restrictions.conditions = settings.getNetworkTypes();
      restrictions.allowedSsid = this.serverInfo.allowedWifiId;
      this.connectionSettings = restrictions;
      // The subscription is made once and kept across restarts until stop removes it.
      if (this.subscription == null) {
         this.subscription = settings.subscribe(settings.keys.networkTypes, new MultiCallback(6, this));
      }

      this.connect();
   }

   public void stop() {
      this.terminated = true;
      // listener is cleared before closing, so teardown sends no progress callbacks.
      this.listener = null;
      this.closeConnection();
      // An active test is marked Cancelled, and advanceState runs the Done handling for it.
      if (this.state.isActive()) {
         this.reportResult(ServerErrorKind.Cancelled);
         this.advanceState();
      }

      MessageHandler it = this.handler;
      if (it != null) {
         // Removing message 1 and clearing the target keeps any queued retry from reaching this
         // tester.
         it.removeMessages(1);
         it.target.clear();
         this.handler = null;
      }

      this.connectionSettings = null;
      PrefSubscription subscription = this.subscription;
      if (subscription != null) {
         subscription.unsubscribe();
         this.subscription = null;
      }

   }
}
