/*
 * Static helpers for album-art requests: finding the view binder that owns a view by walking up
 * the parent chain, naming a SpecType for the protocol, and deriving a separate URI from an MPD
 * object. The three methods are independent and share no state.
 */
package app.albumart;

import android.net.Uri;
import android.view.View;
import android.view.ViewParent;

import app.db.server.MpdUri;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;

public abstract class AlbumArtHelper {
    /** Returns the binder attached to the view or, failing that, to the nearest parent view that has one. */
    public static final MpdObjectViewBinder findTargetInParents(final View view) {
        MpdObjectViewBinder mpdObjectViewBinder = MpdObjectViewBinder.fromView(view);
        // When this view has no binder, recursion climbs one parent at a time. A null view, or a
        // parent that is not a View, ends the walk, and null is returned.
        if (mpdObjectViewBinder == null) {
            ViewParent parent;
            if (view != null) {
                parent = view.getParent();
            }
            else {
                parent = null;
            }
            View parentView;
            if (parent instanceof View) {
                parentView = (View)parent;
            }
            else {
                parentView = null;
            }
            if (parentView != null) {
                return findTargetInParents(parentView);
            }
        }
        return mpdObjectViewBinder;
    }

    /**
     * Maps by ordinal: 0 to "albumart", 1 to "readpicture". Any other ordinal throws, so a new
     * SpecType constant needs a case here.
     */
    public static String specTypeToName(final SpecType imageSpecType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageSpecType, "imageSpecType");
        switch (imageSpecType.ordinal()) {
            case 1: {
                return "readpicture";
            }
            case 0: {
                return "albumart";
            }
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    public static MpdUri buildAlbumArtUri(final MpdObject mpdObject) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdObject, "mpdObject");
        // Copies the object's URI and adds debug=albumart. For example, a URI with no query gains
        // ?debug=albumart, and a URI that already has a query keeps its parameters and gains this
        // one.
        final Uri.Builder buildUpon = mpdObject.getUri().uri.buildUpon();
        buildUpon.appendQueryParameter("debug", "albumart");
        final Uri build = buildUpon.build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        return new MpdUri(build);
    }
}
