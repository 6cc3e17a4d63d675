/*
 * Opens a help page through UrlOpener when a settings note is tapped, reading the page's address
 * from string resources chosen by the kind given at construction.
 */
package ui;

import android.content.Context;

import androidx.preference.Preference;

import app.ui4.UrlOpener;

import software.pelvivia.android.mpd.R;

/**
 * A settings note that opens its help page when tapped: 1 the partitions note, 2 the automation
 * note.
 */
public final class NoteClickListener implements Preference.OnPreferenceClickListener {
    public final Context context;
    public final int kind;

    public NoteClickListener(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 1:
                UrlOpener.openUrl(context, context.getString(R.string.partitions_help_url));
                break;
            // Every kind other than 1 takes this branch, so any such kind opens the automation
            // page.
            default:
                UrlOpener.openUrl(context, context.getString(R.string.automation_help_url));
                break;
        }
        // Returning true marks the click as handled, so the preference does nothing further with
        // it.
        return true;
    }
}
