/*
 * Describes one play-queue entry for the UI. It covers the identifiers that tie the entry to the
 * server queue and its track, playback details such as duration and file path, and helpers for
 * views, images and sharing text. It also dispatches actions. setTrackInfo lets the track
 * information be replaced after the entry is created.
 */
package software.pelvivia.android.mpd.data;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import actions.ActionContext;
import app.image.state.ImageProvider;
import app.ui.MpdObjectViewContext;
import app.ui.ViewBinderHost;

import software.pelvivia.android.mpd.server.Command;
import app.db.server.MpdTag;

public interface QueueItem {

    void bindToView(View view, MpdObjectViewContext viewContext, ViewBinderHost viewBinderHost);

    float getDuration();

    String getFilePath();

    ImageProvider getImageProvider(Resources resources);

    MpdObject getMpdObject();

    MpdTag getMpdTag();

    int getQueueId();

    int getQueuePosition();

    long getServerId();

    String getSharingText(Context context);

    int getTrackId();

    Command.TrackInfo getTrackInfo();

    void setTrackInfo(Command.TrackInfo trackInfo);

    boolean hasDuration();

    boolean invokeAction(ActionContext actionContext, int i);

    boolean isBookmarkSet();

    void prepareView(View view, MpdObjectViewContext viewContext);
}
