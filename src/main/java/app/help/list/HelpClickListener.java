/*
 * Turns a tap on a help list entry into one of several actions, chosen by the integer code given
 * at construction. Code 0 starts the activity's logo animation, 2 opens the update-version screen,
 * 4 opens the forum URL, and any other unlisted code opens the contact-form URL. Codes 1 and 3
 * start a diagnostics load in the activity's lifecycle scope. They pass the result to a
 * HelpDiagnosticsCallback, whose own code decides whether the diagnostics are shown or e-mailed.
 */
package app.help.list;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.LifecycleOwnerKt;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.help.HelpActivity;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;

import app.diagnostics.DiagnosticsLoader;
import app.ui4.UrlOpener;

public final class HelpClickListener implements View.OnClickListener {

    // Selects which help entry this listener serves
    public final int action;

    public final HelpActivity activity;

    public HelpClickListener(HelpActivity helpActivity, int action) {
        this.action = action;
        this.activity = helpActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        HelpActivity helpActivity = this.activity;
        switch (action) {
            case 0: {
                int defaultState = HelpActivity.DEFAULT_STATE;
                helpActivity.startLogoAnimation();
                break;
            }
            case 1: {
                int defaultState = HelpActivity.DEFAULT_STATE;
                // Callback code 1 routes the loaded diagnostics to the activity's dialog. The cast
                // matches the scope type the DiagnosticsLoader constructor takes.
                new DiagnosticsLoader((LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(helpActivity)).loadDiagnostics(new HelpDiagnosticsCallback(helpActivity, 1));
                break;
            }
            case 2: {
                int defaultState = HelpActivity.DEFAULT_STATE;
                helpActivity.startActivity(new Intent(helpActivity, UpdateVersionActivity.class));
                break;
            }
            case 3: {
                int defaultState = HelpActivity.DEFAULT_STATE;
                // Callback code 2 reaches the callback's default branch, so this load ends in an
                // e-mail draft instead of a dialog.
                new DiagnosticsLoader((LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(helpActivity)).loadDiagnostics(new HelpDiagnosticsCallback(helpActivity, 2));
                break;
            }
            case 4: {
                String url = helpActivity.getString(R.string.forum_online_url);
                UrlOpener.openUrl(helpActivity, url);
                break;
            }
            // Negative codes and codes above 4 all land here.
            default: {
                String url = helpActivity.getString(R.string.help_contact_form_url);
                UrlOpener.openUrl(helpActivity, url);
                break;
            }
        }
    }
}
