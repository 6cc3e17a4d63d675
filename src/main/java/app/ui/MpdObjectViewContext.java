/*
 * Holds per-row state for showing an MPD object: the context URI, item and search tags, search
 * term, highlight style, selection and action-mode flags, and display flags. Both constructors set
 * position to -1, a 0 by 0 image size and an enabled context menu. The no-argument one also uses
 * DEFAULT_CONTEXT_URI and the track tag.
 */
package app.ui;

import android.text.style.CharacterStyle;
import android.widget.TextView;

import actions.ActionContext;
import app.albumart.ImageSize;
import app.db.server.MpdUri;
import app.db.server.MpdTag;
import app.db.server.MpdUris;
import app.ui4.SearchFilter;
import app.ui4.SearchFilter;

import software.pelvivia.android.mpd.data.Track;

public final class MpdObjectViewContext {
    /**
     * Built once in the static block from MpdUris.metaUri with 0 and the Track meta, and shared by
     * every instance made with the no-argument constructor.
     */
    public static final MpdUri DEFAULT_CONTEXT_URI;
    public int position;
    public MpdTag itemTag;
    public MpdTag searchTag;
    public boolean inActionMode;
    public boolean isSelected;
    public ActionContext actionContext;
    public CharacterStyle highlightStyle;
    public final ImageSize itemImageSize;
    public boolean moreOptionsUnderEndIndicator;
    public boolean weakBind;
    public boolean gridView;
    // Set where the row is no grid cell; then the row image is hidden in action mode.
    public boolean unused;
    public TextView textView;
    public boolean contextMenuEnabled;
    public boolean isCurrentTrack;
    public boolean isFavorite;
    public MpdUri contextUri;
    public SearchFilter searchTerm;

    /**
     * Reads contextUri.type, so it throws NullPointerException if the four-argument constructor
     * was given a null URI.
     */
    public final boolean isRecentlyUpdated() {
        return this.contextUri.type == MpdTag.recently_updated;
    }

    /**
     * Leaves out unused, textView and contextMenuEnabled.
     */
    @Override public final String toString() {
        return "MpdObjectViewContext{mContextUri=" + this.contextUri + ", mPosition=" + this.position + ", mItemTag=" +
                this.itemTag + ", mSearchTag=" + this.searchTag + ", mSearchTerm=" + this.searchTerm + ", " +
                "mInActionMode=" + this.inActionMode + ", mIsSelected=" + this.isSelected + ", mActionContext=" +
                this.actionContext + ", mHighlightStyle=" + this.highlightStyle + ", mItemImageSize=" +
                this.itemImageSize + ", mMoreOptionsUnderEndIndicator=" +
                this.moreOptionsUnderEndIndicator + ", mWeakBind=" + this.weakBind + ", mGridView=" + this.gridView + ", mIsCurrentTrack=" + this.isCurrentTrack + ", mIsFavorite=" + this.isFavorite + "}";
    }

    static {
        DEFAULT_CONTEXT_URI = MpdUris.metaUri(0L, Track.getMeta());
    }

    /**
     * searchTag, searchTerm, actionContext and highlightStyle stay null here, and inActionMode and
     * isSelected keep their default false.
     */
    public MpdObjectViewContext() {
        this.contextUri = DEFAULT_CONTEXT_URI;
        this.position = -1;
        this.itemTag = MpdTag.track;
        this.itemImageSize = new ImageSize(0, 0);
        this.moreOptionsUnderEndIndicator = false;
        this.weakBind = false;
        this.gridView = false;
        this.isCurrentTrack = false;
        this.isFavorite = false;
        this.contextMenuEnabled = true;
        this.textView = null;
    }

    public MpdObjectViewContext(MpdUri mpdUri, MpdTag mpdTagItemTag, MpdTag mpdTagSearchTag, SearchFilter searchQuery) {
        this.position = -1;
        this.itemImageSize = new ImageSize(0, 0);
        this.moreOptionsUnderEndIndicator = false;
        this.weakBind = false;
        this.isCurrentTrack = false;
        this.contextMenuEnabled = true;
        this.textView = null;
        this.contextUri = mpdUri;
        this.itemTag = mpdTagItemTag;
        this.searchTag = mpdTagSearchTag;
        this.searchTerm = searchQuery;
        this.inActionMode = false;
        this.isSelected = false;
        this.gridView = false;
        this.isFavorite = false;
    }
}
