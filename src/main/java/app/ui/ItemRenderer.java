/*
 * Binds a presenter's item into a row, with a settable mask of fields to show and a track play
 * state.
 */
package app.ui;

import java.util.EnumSet;

import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.PlayerState;

public interface ItemRenderer {
    EnumSet getFieldsMask();

    void setFieldsMask(EnumSet m);

    void bindItem(TrackPresenter content, MpdObjectViewContext data, MpdTag tag);

    void setTrackPlayState(PlayerState s);
}
