/*
 * Menu command that acts on one MpdObject in one of three ways picked by mode: open its playlist
 * view, toggle it as a favourite, or invoke its view-details action.
 */
package actions;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.albumart.AlbumArtHelper;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import widget.WidgetHelpers;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;

public final class MpdObjectAction2 extends MenuCommand {

    public MpdObjectAction2(MpdObject mpdObject, int mode) {
        this.mode = mode;
    this.mpdObject = mpdObject; }

    public MpdObjectAction2(@NonNull MpdObject mpdObject) {
        mode = 0;
    this.mpdObject = mpdObject; }

    public final int mode;

    @Override
    public final void setAdapter(@NonNull ActionContext actionContext) {
        final int mode1 = this.mode;
        final MpdObject mpdObject = this.mpdObject;
        switch (mode1) {
        case 0: {
            final MpdUri uri = mpdObject.getUri();
            final Bundle extra = new Bundle();
            // The album-art URI of the object, with its query stripped, is put in the extras under
            // this key.
            final String safebt = MpdUris.stripQuery(AlbumArtHelper.buildAlbumArtUri(mpdObject).uri);
            extra.putString("mafa:pager:selected", safebt);
            actionContext.openPlaylistView(uri, extra);
            break;
        }
        case 1:
            WidgetHelpers.getFavoritesRepository().toggleFavorite(mpdObject);
            break;
        default:
            // Any mode other than 0 and 1 lands here; a null object makes it do nothing.
            if (mpdObject != null) {
            mpdObject.invokeAction(actionContext, R.id.action_view_details);
        }
        }
    }

    public final MpdObject mpdObject;
}
