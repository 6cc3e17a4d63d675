/*
 * Handles the reply message for a server command on the thread whose Looper was current when the
 * handler was built. It shows an info status on success or an error on failure, runs an optional
 * onDone callback on success, and then drops the command from the owning ActionDialogManager's
 * pending lists. The owner is held weakly, so a collected manager turns the reply into a no-op.
 * Resource ids and arguments are set on the public fields before the command is sent; the two
 * setters first check that the resource can be formatted.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.IllegalFormatException;

import actions.ActionContext;
import app.common.UserAgent;
import app.status.StatusMessageType;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.Command;
import widget.WidgetHelpers;

public class CommandResponseHandler extends Handler {

    /**
     * When set, its referent replaces the owner's actionContext as the target for messages, even
     * if that referent has been cleared.
     */
    public WeakReference ownerRef;
    public final WeakReference<ActionDialogManager> owner;
    /**
     * Set to true in the constructor and final, so failures always go through showError rather
     * than an error status.
     */
    public final boolean            isSuccess;

    public CommandResponseHandler(ActionDialogManager owner) {
        super(Looper.myLooper());
        isSuccess = true;
        onDone = null;
        this.owner = new WeakReference<>(owner);
    }

    public boolean notifyOnError = false;
    public int infoRes  = 0;
    public int errorRes = 0;
    public String infoArg  = null;
    public String errorArg = null;

    /**
     * Tests whether the resource can be formatted with these args. With no args, a resource whose
     * placeholders are left unfilled still passes. On failure it logs and returns false instead of
     * throwing.
     */
    public static boolean callRes(int res, Object... args) {
        try {
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            WidgetHelpers.getStringFormatted(res, args);
            return true;
        } catch (IllegalFormatException e) {
            if (args.length == 0) {
                return true;
            }
            Log.e("t0", "Invalid res string", e);
            return false;
        } catch (Exception e) {
            Log.e("t0", "Invalid res string", e);
            return false;
        }
    }

    /**
     * Zero skips the check and clears the error resource, which turns off error display in
     * handleMessage.
     */
    public final void setErrorRes(int res) {
        if (res == 0 || callRes(res)) {
            errorRes = res;
        }
    }

    /**
     * Unlike setErrorRes, zero is also checked, so it is stored only if callRes accepts it.
     */
    public final void setInfoRes(int res) {
        if (callRes(res)) {
            infoRes = res;
        }
    }

    public Runnable onDone;

    @Override
    public void handleMessage(Message msg) {
        ActionDialogManager owner = this.owner.get();
        if (owner == null) {
            String tag = UserAgent.TAG;
            return;
        }
        // The ActionContext cast can fail if the owner's actionContext was not built from one.
        ActionContext ctxt = (ActionContext) owner.actionContext;
        Reference ref = ownerRef;
        if (ref != null) {
            ctxt = (ActionContext) ref.get();
            if (ctxt == null) {
                String tag = UserAgent.TAG;
            }
        }

        // Busy state is cleared only when notifyOnError is set, and only while a context is still
        // reachable.
        if (notifyOnError && ctxt != null) {
            ctxt.setBusy(false);
        }
        // msg.obj must be the Command that was sent; a null or non-Command object makes this line
        // throw.
        Command command = (Command) msg.obj;
        if (command.isResultOk()) {
            if (ctxt != null && infoRes != 0) {
                if (infoArg != null) {
                    ctxt.showStatus(StatusMessageType.Info, infoRes, infoArg);
                } else {
                    ctxt.showStatus(StatusMessageType.Info, infoRes);
                }
            }
            // onDone runs on success even when no context is left to show a status.
            if (onDone != null) {
                onDone.run();
            }
        } else if (ctxt != null && errorRes != 0) {
            if (isSuccess) {
                if (errorArg != null) {
                    ctxt.showError(command.getResultString(), errorRes, errorArg);
                } else {
                    ctxt.showError(command.getResultString(), errorRes);
                }
            } else {
                if (errorArg != null) {
                    ctxt.showStatus(StatusMessageType.Error, errorRes, errorArg);
                } else {
                    ctxt.showStatus(StatusMessageType.Error, errorRes);
                }
            }
        }
        // The command is removed from both lists whatever the result, so cancelAll does not later
        // cancel a command that has already finished.
        owner.pendingCommands.remove(command);
        owner.pendingIdleCommands.remove(command);
        String tag = UserAgent.TAG;
        // Hook for subclasses, called last, after messages and cleanup.
        onHandled(msg);
    }

    public void onHandled(Message msg) {}
}
