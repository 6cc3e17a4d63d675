/*
 * Handles two automation actions selected by actionType. One rewrites the HTTP streaming settings
 * of the most recently used server; the other starts MpdBrowseActivity for a host and port, or
 * hands a new server entry to connectServer when no existing server matches. parseArgs validates
 * the extras for the chosen action into HttpParams or HostPort, stores the value in pendingParams
 * and asks the activity to load servers. onServersLoaded then casts pendingParams back by the same
 * actionType, so the stored type matches the cast. Invalid arguments end the activity with one
 * combined "Invalid args" message before any server is touched.
 */
package app.automation;

import android.content.Intent;
import android.os.BaseBundle;

import app.result.StreamUtils;

import app.intent.IntentHandler;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Locale;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.automation.AutomationActivity;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

import widget.WidgetHelpers;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;


import app.net.stream.HttpMessageReader;

import kotlin.text.StringsKt;

import app.ui4.EmptyResult;
import app.ui4.InvalidResult;
import app.ui4.ValidBool;
import app.ui4.ValidInt;
import app.ui4.ValidString;

import app.args.ArgValidator;

import kotlin.jvm.internal.Intrinsics;

public final class ServerConfigAction extends IntentHandler {
    /** 0 applies HTTP streaming settings, any other value connects and browses a host. */
    public final int actionType;
    /**
     * Holds HttpParams when actionType is 0 and HostPort otherwise; while it is null,
     * onServersLoaded reports invalid state.
     */
    public Object pendingParams;

    public ServerConfigAction(Intent intent, AutomationActivity automationActivity, int i) {
        // The superclass always receives 4 here, whatever i is; i itself is kept as actionType.
        super(intent, automationActivity, 4);
        this.actionType = i;
    }

    /**
     * Looks up an existing server by its "host:port" string; for host media and port 6600 the key
     * is "media:6600". A match that yields an MpdServer from the app starts MpdBrowseActivity for
     * that server's id and finishes with an empty result. Otherwise a fresh ServerInfo is passed
     * to serverList.connectServer with an HttpMessageReader callback.
     */
    public void connectAndBrowse(ServerList serverList, String host, int port) {
        String hostPortString = host + ":" + port;
        // getClass() here only forces a NullPointerException if serverList is null, before the
        // lookup.
        serverList.getClass();
        Intrinsics.checkNotNullParameter(hostPortString, "hostPortString");
        ServerInfo byAddress = serverList.findByAddress(hostPortString);
        MpdServer server;
        if (byAddress != null) {
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            // A known address can still yield no MpdServer; that case falls through to the
            // new-connection path below, the same as an unknown address.
            server = WidgetHelpers.getApp().getServer(byAddress);
        } else {
            server = null;
        }
        if (server != null) {
            AutomationActivity automationActivity = (AutomationActivity) this.activity;
            long serverId = server.serverInfo.id;
            try {
                // startActivity can throw, for example ActivityNotFoundException; the catch below
                // turns any exception into a failed-to-start error carrying its message, or
                // "unknown" when the message is null.
                automationActivity.startActivity(new Intent(automationActivity.getApplicationContext(), MpdBrowseActivity.class).setAction("android.intent.action.VIEW").setFlags(872415232).putExtra("mafa:server_id", serverId).putExtra("mafa:from_servers_activity", true));
                // The caller gets an empty result intent as soon as the activity is started;
                // nothing waits for the browse activity.
                automationActivity.finishWithResult(new Intent());
                return;
            } catch (Exception e) {
                String message = e.getMessage();
                if (message == null) {
                    message = "unknown";
                }
                automationActivity.finishWithFormattedError(R.string.message_failed_to_start_activity, message);
                return;
            }
        }
        // Only host and port are set on the new entry; other ServerInfo fields keep their
        // defaults.
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setHost(host);
        serverInfo.port = port;
        // The activity is not finished on this path; the outcome depends on the HttpMessageReader
        // passed as callback, which is given this handler, the list, host and port.
        serverList.connectServer(serverInfo, new HttpMessageReader(this, serverList, host, port), null);
    }

    @Override // app.intent.IntentHandler
    public final void parseArgs() {
        int actionType = this.actionType;
        int i = 0;
        // Case 0 parses the HTTP streaming extras; any other value parses a required host and
        // port.
        switch (actionType) {
            case 0: {
                AutomationActivity automationActivity = (AutomationActivity) this.activity;
                BaseBundle extras = ((Intent) this.intent).getExtras();
                Object result;
                if (extras == null) {
                    result = ResultKt.createFailure(new RuntimeException("missing args"));
                } else {
                    try {
                        String enabledString;
                        ArgValidator enabledValidator = new ArgValidator("http_enabled", enabledString = extras.getString("http_enabled"));
                        enabledValidator.normalize();
                        enabledValidator.trim();
                        // The value is read back out of the validator after normalize and trim,
                        // then lowercased with the default locale, so "TRUE" and "true" reach
                        // toBool as the same text.
                        enabledString = (String) enabledValidator.value;
                        String lowerCased;
                        if (enabledString != null) {
                            Locale locale = Locale.getDefault();
                            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                            lowerCased = enabledString.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(lowerCased, "toLowerCase(...)");
                        } else {
                            lowerCased = null;
                        }
                        // Writing the lowercased text back into the validator is what makes
                        // required and toBool see it; a null value stays null.
                        enabledValidator.value = lowerCased;
                        // Only http_enabled is required; host, port and path get no required or
                        // validate step, and an EmptyResult for any of them is later read as
                        // clearing that field.
                        enabledValidator.required();
                        StreamUtils enabled = enabledValidator.toBool();
                        ArgValidator hostValidator = new ArgValidator("http_host", extras.getString("http_host"));
                        hostValidator.normalize();
                        hostValidator.trim();
                        StreamUtils host = hostValidator.toStringResult();
                        ArgValidator portValidator = new ArgValidator("http_port", extras.getString("http_port"));
                        portValidator.normalize();
                        portValidator.trim();
                        StreamUtils port = portValidator.toInt();
                        ArgValidator pathValidator = new ArgValidator("http_path", extras.getString("http_path"));
                        pathValidator.normalize();
                        pathValidator.trim();
                        StreamUtils path = pathValidator.toStringResult();
                        StreamUtils[] results = {enabled, host, port, path};
                        int index = 0;
                        while (true) {
                            // With no invalid result, the four raw results are kept unchanged in
                            // HttpParams rather than unwrapped, so onServersLoaded can tell a
                            // value from an empty one.
                            if (index >= 4) {
                                result = new HttpParams(enabled, host, port, path);
                                break;
                            }
                            if (results[index] instanceof InvalidResult) {
                                // collect the messages of every invalid argument
                                ArrayList list = new ArrayList<>();
                                // i starts at 0 and is advanced only here, so the collection walks
                                // all results from the first, not from the invalid one.
                                for (; i < 4; i++) {
                                    StreamUtils item = results[i];
                                    String message;
                                    if (item instanceof InvalidResult && !((InvalidResult) item).errors.isEmpty()) {
                                        message = CollectionsKt.joinToString(((InvalidResult) item).errors, ", ", ((InvalidResult) item).name + ": ", "", -1, "...", null);
                                    } else {
                                        message = null;
                                    }
                                    if (message != null) {
                                        list.add(message);
                                    }
                                }
                                String joined = CollectionsKt.joinToString(list, "\n|", "", "", -1, "...", null);
                                result = ResultKt.createFailure(new RuntimeException(joined));
                                break;
                            }
                            index++;
                        }
                    } catch (Exception e) {
                        // Any exception while validating becomes the generic "missing args"
                        // failure.
                        result = ResultKt.createFailure(new RuntimeException("missing args"));
                    }
                }
                Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (error != null) {
                    // As in SendCommandAction, each message after the first starts with "|", so
                    // trimMargin aligns every line under "Invalid args:".
                    automationActivity.finishWithError(StringsKt.trimMargin("\n                |Invalid args:\n                |" + error.getLocalizedMessage()
                            + "\n                ", "|"));
                }
                // pendingParams is set before loadServers is called, so it is in place for the
                // later steps.
                if (!(result instanceof Result.Failure)) {
                    this.pendingParams = (HttpParams) result;
                    automationActivity.loadServers();
                }
                return;
            }
            default: {
                AutomationActivity automationActivity = (AutomationActivity) this.activity;
                BaseBundle extras = ((Intent) this.intent).getExtras();
                Object result;
                if (extras == null) {
                    result = ResultKt.createFailure(new RuntimeException("missing args"));
                } else {
                    try {
                        ArgValidator hostValidator = new ArgValidator("host", extras.getString("host"));
                        hostValidator.normalize();
                        hostValidator.trim();
                        hostValidator.required();
                        hostValidator.validate();
                        StreamUtils host = hostValidator.toStringResult();
                        ArgValidator portValidator = new ArgValidator("port", extras.getString("port"));
                        portValidator.normalize();
                        portValidator.trim();
                        portValidator.required();
                        portValidator.validate();
                        StreamUtils port = portValidator.toInt();
                        StreamUtils[] results = {host, port};
                        int index = 0;
                        while (true) {
                            if (index >= 2) {
                                // Both results are unwrapped here because host and port are
                                // required; the ValidInt cast throws for any other result type,
                                // which the catch below reports as missing args.
                                result = new HostPort(host.requireString(), ((ValidInt) port).value);
                                break;
                            }
                            if (results[index] instanceof InvalidResult) {
                                // collect the messages of every invalid argument
                                ArrayList list = new ArrayList<>();
                                // Same collection as above, over the two results host and port.
                                for (; i < 2; i++) {
                                    StreamUtils item = results[i];
                                    String message;
                                    if (item instanceof InvalidResult && !((InvalidResult) item).errors.isEmpty()) {
                                        message = CollectionsKt.joinToString(((InvalidResult) item).errors, ", ", ((InvalidResult) item).name + ": ", "", -1, "...", null);
                                    } else {
                                        message = null;
                                    }
                                    if (message != null) {
                                        list.add(message);
                                    }
                                }
                                String joined = CollectionsKt.joinToString(list, "\n|", "", "", -1, "...", null);
                                result = ResultKt.createFailure(new RuntimeException(joined));
                                break;
                            }
                            index++;
                        }
                    } catch (Exception e) {
                        result = ResultKt.createFailure(new RuntimeException("missing args"));
                    }
                }
                Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (error != null) {
                    automationActivity.finishWithError(StringsKt.trimMargin("\n                |Invalid args:\n                |" + error.getLocalizedMessage()
                            + "\n                ", "|"));
                }
                if (!(result instanceof Result.Failure)) {
                    this.pendingParams = (HostPort) result;
                    automationActivity.loadServers();
                }
                return;
            }
        }
    }

    @Override // app.intent.IntentHandler
    public final void onServersLoaded(ServerList serverList) {
        switch (this.actionType) {
            case 0:
                AutomationActivity automationActivity = (AutomationActivity) this.activity;
                Intrinsics.checkNotNullParameter(serverList, "mpdServers");
                HttpParams httpParams = (HttpParams) this.pendingParams;
                if (httpParams != null) {
                    // A most recent id of 0 is treated as no server at all, and the same message
                    // is given when getConnection returns null for that id.
                    long mostRecentId = serverList.getMostRecentId();
                    if (mostRecentId != 0) {
                        MpdServer connection = serverList.getConnection(mostRecentId);
                        if (connection != null) {
                            ServerInfo serverInfo = connection.serverInfo;
                            serverInfo.getClass();
                            // Edits are made on a new ServerInfo built from the connection's
                            // current one and reach the list only through refreshServer below.
                            ServerInfo updatedInfo = new ServerInfo(serverInfo);
                            StreamUtils enabledResult = httpParams.enabled;
                            if (enabledResult instanceof ValidBool) {
                                boolean enabled = ((ValidBool) enabledResult).value;
                                // The enabled flag goes both to the connection through
                                // setOutputsEnabled and to the saved server info.
                                connection.setOutputsEnabled(enabled);
                                updatedInfo.httpStreamingEnabled = enabled;
                            }
                            StreamUtils hostResult = httpParams.host;
                            // For host, port and path, a valid value sets the field, an empty
                            // result clears it to null, and any other result leaves the copied
                            // value as it was.
                            if (hostResult instanceof ValidString) {
                                updatedInfo.setHttpStreamingHost(((ValidString) hostResult).value);
                            } else if (hostResult instanceof EmptyResult) {
                                updatedInfo.setHttpStreamingHost(null);
                            }
                            StreamUtils portResult = httpParams.port;
                            if (portResult instanceof ValidInt) {
                                updatedInfo.setHttpStreamingPort(((ValidInt) portResult).value);
                            } else if (portResult instanceof EmptyResult) {
                                updatedInfo.httpStreamingPort = null;
                            }
                            StreamUtils pathResult = httpParams.path;
                            if (pathResult instanceof ValidString) {
                                updatedInfo.setHttpStreamingPath(((ValidString) pathResult).value);
                            } else if (pathResult instanceof EmptyResult) {
                                updatedInfo.setHttpStreamingPath(null);
                            }
                            ServerList.refreshServer(serverList, updatedInfo);
                            // Success returns an empty result intent; no values are echoed back.
                            automationActivity.finishWithResult(new Intent());
                        } else {
                            automationActivity.finishWithFormattedError(R.string.message_no_mpd_server_defined);
                        }
                    } else {
                        automationActivity.finishWithFormattedError(R.string.message_no_mpd_server_defined);
                    }
                } else {
                    automationActivity.finishWithFormattedError(R.string.message_invalid_state);
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(serverList, "mpdServers");
                HostPort hostPort = (HostPort) this.pendingParams;
                if (hostPort != null) {
                    connectAndBrowse(serverList, hostPort.host, hostPort.port);
                } else {
                    ((AutomationActivity) this.activity).finishWithFormattedError(R.string.message_invalid_state);
                }
                return;
        }
    }
}
