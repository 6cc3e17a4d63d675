package app.dispatch;

import android.content.Context;
import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

import actions.HelpClickListener;
import app.radio.list.FilterEditDialog;
import app.radio.list.FilterViewHolder;
import app.ui2.DisconnectedFragment;
import app.ui4.TapCallback;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;
import software.pelvivia.android.mpd.server.ServerErrorKind;

/**
 * A small holder shared by several owners. Each owner uses the slots its way: a pair of values
 * (first and second, with a kind saying what they hold), the owner itself (target), the list of a
 * tags filter (first), or the dialog of a connection fix hint (dialog and second). Kind 12 is a
 * radio-browser filter row's tap callback (first the filter list, second the row's holder).
 */
public final class MultiPurposeHolder implements TapCallback {
    public final int kind;
    public Object target;
    public Object first;
    public Object second;
    public Object dialog;
    public Object database;
    /** What a fix dialog's retry, cancel, done and close run; set by the holder's owner. */
    public Runnable onRetry;
    public Runnable onCancel;
    public Runnable onDone;
    public Runnable onClose;

    public MultiPurposeHolder(int kind) {
        this.kind = kind;
    }

    /** An owner's holder; first starts as an empty list. */
    public MultiPurposeHolder(Object target) {
        this.kind = 0;
        this.target = target;
        this.first = new ArrayList<>();
    }

    public MultiPurposeHolder(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Shows the fix hint under a failed connection test: the view gets visible and a tap opens
     * what to do about this kind of failure, with a button to the matching help page. Results
     * without a known fix hide the view.
     */
    public static void bindConnectionFixHint(TextView fixView, ServerErrorKind testResult, int version,
                                             Object connection, Fragment host) {
        int message;
        int helpKind;
        if (testResult == ServerErrorKind.ConnectionFailed || testResult == ServerErrorKind.HandshakeFailed) {
            message = R.string.connection_fix_connection_failed;
            helpKind = 1;
        } else if (testResult == ServerErrorKind.PasswordFailed || testResult == ServerErrorKind.PasswordIncorrect) {
            message = R.string.connection_fix_password;
            helpKind = 2;
        } else if (testResult == ServerErrorKind.NotEnoughPermissions || testResult == ServerErrorKind.PartialPermissions
                || testResult == ServerErrorKind.CommandsFailed || testResult == ServerErrorKind.NotCommandsFailed) {
            message = R.string.connection_fix_permissions;
            helpKind = 4;
        } else if (testResult == ServerErrorKind.Unsupported || testResult == ServerErrorKind.PartialSupport) {
            message = R.string.connection_fix_unsupported;
            helpKind = 4;
        } else {
            fixView.setVisibility(View.GONE);
            fixView.setOnClickListener(null);
            return;
        }
        fixView.setText(R.string.connection_fix_hint);
        fixView.setVisibility(View.VISIBLE);
        final int dialogMessage = message;
        final int dialogHelpKind = helpKind;
        fixView.setOnClickListener(v -> {
            Context context = host.getContext();
            if (context == null) {
                return;
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.connection_fix_hint)
                    .setMessage(context.getString(dialogMessage, version))
                    .setNeutralButton(R.string.help, new HelpClickListener(context, dialogHelpKind))
                    .setPositiveButton(android.R.string.ok, null);
            if (host instanceof DisconnectedFragment && ((DisconnectedFragment) host).fixDialog != null) {
                // On the disconnected pane the dialog retries through the pane's holder and opens
                // the server editor: on the Wi-Fi network for a failed connection, else on the
                // password. An old protocol has nothing to edit.
                DisconnectedFragment pane = (DisconnectedFragment) host;
                MultiPurposeHolder holder = pane.fixDialog;
                if (holder.onRetry != null) {
                    builder.setPositiveButton(R.string.connection_test_retry, (d, which) -> holder.onRetry.run());
                }
                if (dialogHelpKind == 1) {
                    builder.setNegativeButton(R.string.connection_fix_edit_server, (d, which) -> pane.getRetryAction().run());
                } else if (dialogMessage != R.string.connection_fix_unsupported) {
                    builder.setNegativeButton(R.string.connection_fix_edit_password, (d, which) -> pane.getIdleAction().run());
                }
                holder.second = builder.show();
                return;
            }
            builder.show();
        });
    }

    /** Kind 12: a tap on a filter row opens the edit dialog for the row's filter. */
    @Override
    public final boolean onSingleTapCallback(View view, MotionEvent event) {
        int position = kind == 12 ? ((FilterViewHolder) second).getBindingAdapterPosition() : -1;
        if (position < 0) {
            return false;
        }
        StationsFilterFragment fragment = (StationsFilterFragment) first;
        FilterEditDialog dialog = new FilterEditDialog();
        Bundle args = new Bundle();
        args.putParcelable("filter", fragment.filters.get(position).filter);
        dialog.setArguments(args);
        dialog.listener = fragment;
        dialog.show(fragment.getChildFragmentManager(), "mafa:filter_input_dialog");
        return true;
    }

    @Override
    public final boolean onDoubleTapCallback(View view, MotionEvent event) {
        return false;
    }

    /**
     * Binds the holder to the fragment's current activity, so dialogs shown next open there.
     */
    public final void attach(Fragment fragment) {
        this.target = fragment.requireActivity();
    }

    /** Binds the holder to a fragment's activity, as attach does. */
    public final void bind(Fragment fragment) {
        attach(fragment);
    }

    public final void setOnRetry(Runnable action) {
        this.onRetry = action;
    }

    public final void setOnCancel(Runnable action) {
        this.onCancel = action;
    }

    public final void setOnDone(Runnable action) {
        this.onDone = action;
    }

    public final void setOnClose(Runnable action) {
        this.onClose = action;
    }

    public final void showProtocolViolationDialog(Runnable retry) {
        showRetryDialog(R.string.connection_test_protocol_violation, retry);
    }

    public final void showCommandTimedOutDialog(Runnable retry) {
        showRetryDialog(R.string.connection_test_command_timed_out, retry);
    }

    public final void showServerDisconnectedDialog(Runnable retry) {
        showRetryDialog(R.string.connection_state_disconnected, retry);
    }

    public final void showConnectionFailedDialog(Runnable retry) {
        showRetryDialog(R.string.server_error_kind_connection_failed, retry);
    }

    /**
     * One dialog at a time: a dialog still showing is dismissed first. Retry runs the given
     * action; the dialog is kept in dialog so its owner can dismiss it with its view.
     */
    private void showRetryDialog(int message, Runnable retry) {
        Activity activity = (Activity) target;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null) {
            ((AlertDialog) dialog).dismiss();
        }
        dialog = new MaterialAlertDialogBuilder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.connection_test_retry, (d, which) -> retry.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
