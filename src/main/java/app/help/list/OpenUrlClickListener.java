package app.help.list;

import android.view.View;

import app.ui4.UrlOpener;
import software.pelvivia.android.mpd.help.HelpActivity;

/**
 * Opens the URL held by a string resource when a help row is clicked.
 */
public final class OpenUrlClickListener implements View.OnClickListener {
    public final int urlRes;
    public final int kind;
    public final HelpActivity activity;

    public OpenUrlClickListener(int urlRes, int kind, HelpActivity activity) {
        this.urlRes = urlRes;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UrlOpener.openUrl(activity, activity.getString(urlRes));
    }
}
