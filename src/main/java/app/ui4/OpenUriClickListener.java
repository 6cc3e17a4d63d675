/*
 * A click handler that opens a fixed Uri with a view intent started from the action context's
 * Context. If starting the activity throws, for example because no app handles the Uri, the
 * exception's localized message is shown as an error status instead of being propagated.
 */
package app.ui4;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import actions.ActionContext;
import app.status.StatusMessageType;
import app.ui2.DelegatingPaneHost;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;

public final class OpenUriClickListener implements
        View.OnClickListener {
    public final ActionContext actionContext;
    public final Uri uri;

    public OpenUriClickListener(
            final DelegatingPaneHost actionContext,
            final Uri uri) {
        Intrinsics.checkNotNullParameter(actionContext, "mActionContext");
        Intrinsics.checkNotNullParameter(uri, "mUri");
        this.actionContext = actionContext;
        this.uri = uri;
    }

    @Override
    public final void onClick(final View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        final String tag = UrlOpener.TAG;
        final ActionContext actionContext = this.actionContext;
        Intrinsics.checkNotNullParameter(actionContext, "actionContext");
        final Uri uri = this.uri;
        Intrinsics.checkNotNullParameter(uri, "uri");
        final Context context = actionContext.getContext();
        try {
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            final Object[] args = {e.getLocalizedMessage()};
            // The localized message fills the format argument of the status string and may be
            // null.
            actionContext.showStatus(StatusMessageType.Error, R.string.uri_utils_failed_to_open_uri, args);
        }
    }
}
