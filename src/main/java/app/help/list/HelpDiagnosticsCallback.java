/*
 * Receives a finished diagnostics load and, depending on its action code, either shows it in the
 * help activity's dialog or builds an e-mail that carries a device report. As a Function1 it
 * always returns Unit, so the loader can call it as a plain Kotlin callback. The argument must be
 * a DiagnosticsLoader, or the cast throws.
 */
package app.help.list;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import kotlin.Unit;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.help.HelpActivity;

import app.debuginfo.ReportUtils;
import app.diagnostics.DiagnosticsLoader;
import kotlin.jvm.functions.Function1;

public final class HelpDiagnosticsCallback implements Function1 {

    // 0 and 1 show the diagnostics, any other value sends them by e-mail
    public final int action;

    public final HelpActivity activity;

    public HelpDiagnosticsCallback(HelpActivity helpActivity, int action) {
        this.action = action;
        this.activity = helpActivity;
    }

    @Override
    public final Object invoke(Object result) {
        int action = this.action;
        Unit unit = Unit.INSTANCE;
        HelpActivity helpActivity = this.activity;
        DiagnosticsLoader diagnosticsLoader = (DiagnosticsLoader) result;
        switch (action) {
            case 0: {
                int defaultState = HelpActivity.DEFAULT_STATE;
                helpActivity.showDiagnosticsDialog(diagnosticsLoader);
                return unit;
            }
            case 1: {
                int defaultState = HelpActivity.DEFAULT_STATE;
                helpActivity.showDiagnosticsDialog(diagnosticsLoader);
                return unit;
            }
            default: {
                int defaultState = HelpActivity.DEFAULT_STATE;
                String[] recipients = new String[1];
                String address = helpActivity.getString(R.string.help_feedback_email_address);
                recipients[0] = address;
                String subject = helpActivity.getString(R.string.help_feedback_email_subject);
                // The body is the prolog line, a newline, the device report built from this
                // loader, and a trailing newline.
                String body = helpActivity.getString(R.string.help_feedback_email_diagnostics_prolog) + "\n" + ReportUtils.buildDeviceReport(helpActivity, diagnosticsLoader) + "\n";
                try {
                    // SENDTO with mailto data limits the handlers to e-mail apps. The address is
                    // also repeated in the EMAIL extra array.
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("mailto:" + address));
                    intent.putExtra("android.intent.extra.EMAIL", recipients);
                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                    intent.putExtra("android.intent.extra.TEXT", body);
                    // The chooser makes the user pick an e-mail app each time instead of using a
                    // stored default.
                    helpActivity.startActivity(Intent.createChooser(intent, helpActivity.getString(R.string.help_send_email_chooser_title)));
                } catch (Exception e) {
                    Log.e("HelpActivity", "failed to launch email activity", e);
                }
                return unit;
            }
        }
    }
}
