/*
 * Turns a send-command intent into one raw MPD command and returns the server's reply as the
 * activity result. parseArgs validates the host, port, pw and command extras into CommandParams
 * and, only on success, stores them and asks the activity to load servers. onServersLoaded then
 * connects with those params, and onClientConnected sends the command out of band with a
 * ReplyHandler bound to the main looper. When the reply arrives, onCommandResult packs either the
 * response or the failure text into the result intent. The later steps share commandParams and end
 * the activity with an invalid-state error if it is still null.
 */
package app.automation;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.result.StreamUtils;

import app.intent.IntentHandler;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.automation.AutomationActivity;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerList;

import app.status.StatusMessageType;

import kotlin.text.StringsKt;

import app.ui4.EmptyResult;
import app.ui4.InvalidResult;
import app.ui4.ValidInt;
import app.ui4.ValidString;

import app.args.ArgValidator;

import kotlin.jvm.internal.Intrinsics;

public final class SendCommandAction extends IntentHandler {
    /**
     * Null until parseArgs succeeds.
     */
    public CommandParams commandParams;

    public SendCommandAction(Cloneable intent, Object activity, int i) {
        super(intent, activity, i);
    }

    @Override // app.intent.IntentHandler
    public final void parseArgs() {
        AutomationActivity automationActivity = (AutomationActivity) this.activity;
        BaseBundle extras = ((Intent) this.intent).getExtras();
        Object result;
        // A missing extras bundle is treated the same as missing arguments, without naming any
        // field.
        if (extras == null) {
            result = ResultKt.createFailure(new RuntimeException("missing args"));
        } else {
            try {
                String hostString = extras.getString("host");
                ArgValidator hostValidator = new ArgValidator("host", hostString);
                hostValidator.normalize();
                hostValidator.trim();
                hostValidator.required();
                hostValidator.validate();
                StreamUtils host = hostValidator.toStringResult();
                String portString = extras.getString("port");
                ArgValidator portValidator = new ArgValidator("port", portString);
                portValidator.normalize();
                portValidator.trim();
                portValidator.required();
                portValidator.validate();
                StreamUtils port = portValidator.toInt();
                String passwordString = extras.getString("pw");
                // The password skips the trim and required steps that host, port and command get.
                ArgValidator passwordValidator = new ArgValidator("pw", passwordString);
                passwordValidator.normalize();
                passwordValidator.validate();
                StreamUtils password = passwordValidator.toStringResult();
                String commandString = extras.getString("command");
                ArgValidator commandValidator = new ArgValidator("command", commandString);
                commandValidator.normalize();
                commandValidator.trim();
                commandValidator.required();
                commandValidator.validate();
                StreamUtils command = commandValidator.toStringResult();
                // Results are kept in a fixed array in intent order, so the scan below and the
                // error messages follow host, port, pw, command.
                StreamUtils[] results = new StreamUtils[4];
                int i = 0;
                results[0] = host;
                results[1] = port;
                results[2] = password;
                results[3] = command;
                int index = 0;
                // The first InvalidResult stops the scan and builds a failure from all four
                // results; reaching index 4 means none was invalid, so the values are extracted.
                while (true) {
                    String passwordValue = null;
                    if (index >= 4) {
                        String hostValue = host.requireString();
                        // The ValidInt cast throws ClassCastException for any other result type,
                        // which the catch below reports as missing args.
                        int portValue = ((ValidInt) port).value;
                        // A valid password is used as given, an empty result becomes "", and any
                        // other result leaves passwordValue null, which CommandParams accepts.
                        if (password instanceof ValidString) {
                            passwordValue = ((ValidString) password).value;
                        } else if (password instanceof EmptyResult) {
                            passwordValue = "";
                        }
                        String commandValue = command.requireString();
                        result = new CommandParams(portValue, hostValue, passwordValue, commandValue);
                        break;
                    }
                    if (results[index] instanceof InvalidResult) {
                        // collect the messages of every invalid argument
                        ArrayList list = new ArrayList<>();
                        for (; i < 4; i++) {
                            StreamUtils item = results[i];
                            String message;
                            if (item instanceof InvalidResult && !((InvalidResult) item).errors.isEmpty()) {
                                // For an invalid argument named host with errors [a, b] this
                                // yields "host: a, b"; an invalid argument with no errors adds
                                // nothing.
                                message = CollectionsKt.joinToString(((InvalidResult) item).errors, ", ", ((InvalidResult) item).name + ": ", "", -1, "...", null);
                            } else {
                                message = null;
                            }
                            if (message != null) {
                                list.add(message);
                            }
                        }
                        // Each later message is prefixed with "|" so the trimMargin call below
                        // strips its margin too; for example ["host: a", "port: b"] becomes "host:
                        // a\n|port: b".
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
            // trimMargin drops the blank first and last lines and everything up to each "|", so
            // the example above becomes "Invalid args:\nhost: a\nport: b".
            automationActivity.finishWithError(StringsKt.trimMargin("\n                |Invalid args:\n                |" + error.getLocalizedMessage()
                    + "\n                ", "|"));
        }
        if (!(result instanceof Result.Failure)) {
            this.commandParams = (CommandParams) result;
            automationActivity.loadServers();
        }
    }

    @Override // app.intent.IntentHandler
    public final void onCommandResult(Command.AnyCommand anyCommand) {
        Intent intent;
        AutomationActivity automationActivity = (AutomationActivity) this.activity;
        // MPD_OK puts the server's response under "response"; every other result puts the result
        // string under "fail-reason". Either way the activity finishes with that intent.
        switch (anyCommand.getResult()) {
            case MPD_OK:
                intent = new Intent();
                intent.putExtra("response", anyCommand.getResponse());
                break;
            default:
                intent = new Intent();
                intent.putExtra("fail-reason", anyCommand.getResultString());
                break;
        }
        automationActivity.finishWithResult(intent);
    }

    @Override // app.intent.IntentHandler
    public final void onClientConnected(MpdServer mpdClient) {
        AutomationActivity automationActivity = (AutomationActivity) this.activity;
        Intrinsics.checkNotNullParameter(mpdClient, "mpdServer");
        CommandParams commandParams = this.commandParams;
        if (commandParams == null) {
            automationActivity.finishWithFormattedError(R.string.message_invalid_state);
            return;
        }
        Command.AnyCommand anyCommand = new Command.AnyCommand(commandParams.command);
        anyCommand.updateCancellationMode(Command.CancellationMode.HARD);
        // If the activity is gone by now, nothing is sent and no result is set.
        if (automationActivity.isActivityGone()) {
            return;
        }
        Looper mainLooper = automationActivity.getMainLooper();
        // A null return from sendOutOfBand is treated as a failed send: the activity finishes with
        // the failed-to-send message instead of waiting for a reply.
        if (mpdClient.sendOutOfBand(anyCommand, new ReplyHandler(automationActivity, anyCommand, mainLooper)) == null) {
            automationActivity.finishWithFormattedError(R.string.message_failed_to_send_command);
            return;
        }
        // Only a successful send shows the waiting status; the result arrives later through
        // ReplyHandler.
        automationActivity.showFormatted(StatusMessageType.Info, R.string.message_waiting_for_reply, new Object[0]);
    }

    @Override // app.intent.IntentHandler
    public final void onServersLoaded(ServerList serverList) {
        AutomationActivity automationActivity = (AutomationActivity) this.activity;
        Intrinsics.checkNotNullParameter(serverList, "mpdServers");
        CommandParams commandParams = this.commandParams;
        if (commandParams != null) {
            // The loaded list is not consulted here; the connection uses only host, password and
            // port from the intent.
            automationActivity.connectToServer(commandParams.host, commandParams.password, commandParams.port);
        } else {
            automationActivity.finishWithFormattedError(R.string.message_invalid_state);
        }
    }

    /**
     * Gets the command's reply on the main looper and hands it to the activity's handler, unless
     * the activity is gone by then.
     */
    public static final class ReplyHandler extends Handler {
        public final AutomationActivity activity;
        public final Command.AnyCommand command;

        public ReplyHandler(AutomationActivity activity, Command.AnyCommand command, Looper looper) {
            super(looper);
            this.activity = activity;
            this.command = command;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.isActivityGone()) {
                return;
            }
            // Calls onCommandResult on the handler the activity currently returns, passing the
            // command object that was sent.
            activity.getIntentHandler().onCommandResult(command);
        }
    }
}
