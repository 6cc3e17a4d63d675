/*
 * Opens a URL with a view intent in whatever app handles it. A string not starting with http gets
 * a fixed site prefix first, so relative paths resolve against that site. Any failure to parse the
 * URL or start the activity is logged under TAG rather than thrown.
 */
package app.ui4;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.matches.StringMatchUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class UrlOpener {
    public static final String TAG;

    static {
        // TAG is the simple class name and is used for log output.
        TAG = Reflection.getOrCreateKotlinClass(UrlOpener.class).getSimpleName();
    }

    public static final void openUrl(final Context context, String s) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(s, "url");
        try {
            final Intent intent = new Intent("android.intent.action.VIEW");
            if (!StringMatchUtils.startsWith(s, "http")) {
                s = "https://app.example".concat(s);
            }
            intent.setData(Uri.parse(s));
            context.startActivity(intent);
        } catch (Exception ex) {
            final String message = "Failed to open url \"" + s + "\"";
            Log.e(TAG, message, ex);
        }
    }
}
