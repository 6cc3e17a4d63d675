/*
 * Shows a header for the current MPD object: a title marked as favorite or not, album art or a
 * placeholder, and a subtitle plus duration and track-count rows chosen by the object's type.
 * onViewCreated finds and prepares the views, and bindHeader fills them. bindHeader runs from
 * onStart and invalidateMenu, and runs on object load, object change and favorites reset only
 * while the fragment is visible. Until the art view is found and a context is attached, bindHeader
 * does nothing. Errors while filling the text rows are logged rather than thrown, so the header
 * can be left partly bound.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.favorites.FavoriteViewModel;
import actions.SwitchClickListener;
import app.ui3.AlbumArtLoader2;
import app.ui.ImageLoadCallback;
import graphics.ColorMath;
import app.albumart.ImageSize;
import app.albumart.ImageSpec;
import app.imageloader.DialogHost;
import app.imageloader.ImageRequest;
import app.imageloader.ImageViewSetter;
import app.radio.RadioStationManager;
import app.radio.StationInfo;
import widget.WidgetHelpers;
import software.pelvivia.android.mpd.data.Album;
import software.pelvivia.android.mpd.data.DirectoryList;
import software.pelvivia.android.mpd.data.File;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Playlist;
import software.pelvivia.android.mpd.data.Preset;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.data.TagTracks;
import software.pelvivia.android.mpd.data.Track;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.view.AlbumArtImageView;
import app.backup.DeferredAction;
import app.ui4.TextHelper;
import app.ui4.ViewUtils;

public class HeaderFragment extends MpdObjectFragment {
    public static final int DEFAULT_MODE = 0;
    public TextView titleView;
    public AlbumArtImageView albumArtView;
    public TextView subtitleView;
    public TextView durationView;
    public TextView tracksCountView;
    public ImageView durationIconView;
    public ImageView tracksCountIconView;
    /**
     * Built once per fragment with mode 1 and this fragment, and handed to the album art loader on
     * each Album load.
     */
    public final ImageLoadCallback clickHandler = new ImageLoadCallback(1, this);

    public HeaderFragment() {
    }

    @Override
    public final void invalidateMenu() {
        // Unlike the object callbacks, this binds whether or not the fragment is visible.
        this.bindHeader();
        super.invalidateMenu();
    }

    @Override
    public final void onObjectLoaded(MpdObject mpdObject) {
        // A hidden header skips binding; onStart binds it again later.
        if (this.isVisible()) {
            this.bindHeader();
        }
    }

    @Override
    public final void onObjectChanged(MpdObject mpdObject) {
        super.onObjectChanged(mpdObject);
        if (this.isVisible()) {
            this.bindHeader();
        }
    }

    public final void bindHeader() {
        // The art view is null until onViewCreated runs, so earlier calls do nothing; a fragment
        // with no context is skipped too.
        if (this.albumArtView != null) {
            Context context = this.getContext();
            if (context != null) {
                MpdObject currentObject = this.mpdObject;
                boolean mpdObjectTrack = currentObject instanceof Track;
                boolean mpdObjectAlbum = currentObject instanceof Album;
                // Only a loaded Album gets real art; any other object, including an unloaded album
                // or a null object, gets the default placeholder icon.
                if (currentObject instanceof Album && currentObject.isLoaded()) {
                    String albumsFilePath = ((Album) currentObject).filePath;
                    // A null file path becomes an empty string before the image spec is built.
                    if (albumsFilePath == null) {
                        albumsFilePath = "";
                    }

                    // Measured sizes are 0 before the view's first layout pass, and the spec is
                    // then built with those zeros.
                    int width = this.albumArtView.getMeasuredWidth();
                    int height = this.albumArtView.getMeasuredHeight();
                    ImageSpec albumSpec = ImageSpec.albumSpec(albumsFilePath, width, height);
                    AlbumArtLoader2.loadAlbumArt(context, this.getConnection(), albumSpec, this.albumArtView,
                            MpdTag.album, clickHandler);
                } else {
                    int placeholderResId = PlaceholderIcons.defaultIcon;
                    this.albumArtView.setImageDrawable(ColorMath.loadDrawable(context, placeholderResId));
                }

                // Here and below, 0 is View.VISIBLE and 8 is View.GONE; only the Playlist branch
                // changes this value.
                int tracksCountVisibility = 0;
                try {
                    TextView titleView = this.titleView;
                    // With a null object this call throws; the catch below logs it, and the text
                    // rows keep whatever they showed before.
                    String displayName = currentObject.getDisplayName();
                    MpdObject favoriteCandidate = this.mpdObject;
                    FavoriteViewModel favorites;
                    // The title is marked as a favorite only when there is an object and a
                    // favorites model, and the model reports the object's favorites URI.
                    boolean isFavorite = favoriteCandidate != null
                            && (favorites = this.favoritesModel) != null
                            && favorites.isFavorite(favoriteCandidate.getFavoritesUri());

                    TextHelper.setHighlightedText(titleView, displayName, false, null, isFavorite);

                    // The first matching type branch applies; an object matching none of them
                    // leaves the subtitle and rows as they were.
                    if (currentObject instanceof DirectoryList) {
                        String directoryUri =
                                ((DirectoryList) currentObject).directory.dirEntry.getPath();
                        String filePath = "/";

                        if (directoryUri != null) {
                            // The subtitle is the parent path: "music/rock/album" has its last
                            // slash at index 10 and gives "music/rock". A path with no slash keeps
                            // "/". "/x" gives an empty string, which hides the subtitle.
                            int lastFileIndex = directoryUri.lastIndexOf("/");
                            if (lastFileIndex != -1) {
                                filePath = directoryUri.substring(0, lastFileIndex);
                            }
                        }
                        this.subtitleView.setVisibility(TextUtils.isEmpty(filePath) ? 8 : 0);
                        this.subtitleView.setText(filePath);
                        this.durationView.setVisibility(8);
                        this.tracksCountView.setVisibility(8);
                        this.durationIconView.setVisibility(8);
                        this.tracksCountIconView.setVisibility(8);
                    } else if (currentObject instanceof Playlist) {
                        Command.PlaylistLength.Data figuredLength =
                                ((Playlist) currentObject).lengthData;
                        TextView subtitleView = this.subtitleView;
                        Command.PlaylistInfo info =
                                ((Playlist) currentObject).playlistInfo;
                        // The subtitle shows the playlist's last-modified time in the date format
                        // from the settings.
                        subtitleView.setText(info.formatLastModified(
                                WidgetHelpers.settings().getDateFormat()));
                        // The unknown sentinel marks a missing value. Duration and count are shown
                        // only when both songs and playtime are known; otherwise all four length
                        // views are hidden.
                        int defaultValue = Command.PlaylistLength.Companion.getUnknown();
                        boolean showTracksInfo = figuredLength.songs != defaultValue &&
                                figuredLength.playtime != defaultValue;
                        if (showTracksInfo) {
                            tracksCountVisibility = 0;
                        } else {
                            tracksCountVisibility = 8;
                        }
                        if (showTracksInfo) {
                            this.durationView.setText(TextHelper.formatDuration(context.getResources(),
                                    figuredLength.playtime));
                            this.tracksCountView.setText(TextHelper.formatInteger(figuredLength.songs));
                        }
                        this.durationView.setVisibility(tracksCountVisibility);
                        this.tracksCountView.setVisibility(tracksCountVisibility);
                        this.durationIconView.setVisibility(tracksCountVisibility);
                        this.tracksCountIconView.setVisibility(tracksCountVisibility);
                    } else if (currentObject instanceof RadioStation) {
                        // The subtitle shows the station's country, formatted from its code and
                        // name.
                        StationInfo stationInfo = ((RadioStation) currentObject).stationRow;
                        this.subtitleView.setText(TextHelper.formatCountryName(stationInfo.countryCode,
                                stationInfo.countryName));
                        this.durationView.setVisibility(8);
                        this.tracksCountView.setVisibility(8);
                        this.durationIconView.setVisibility(8);
                        this.tracksCountIconView.setVisibility(8);
                        // The station thumbnail loads into the same art view, sized to its
                        // measured bounds, through a request that wraps that view.
                        RadioStationManager stationManager = WidgetHelpers.radioStations();
                        AlbumArtImageView imageView = this.albumArtView;
                        int viewWidthMax = imageView.getMeasuredWidth();
                        int viewHeightMax = imageView.getMeasuredHeight();
                        DialogHost dialogHost = new DialogHost(imageView);
                        ImageViewSetter viewSetter = new ImageViewSetter(imageView);
                        ImageSize size = new ImageSize(viewWidthMax, viewHeightMax);
                        Resources resources = imageView.getResources();
                        ImageRequest request = new ImageRequest(dialogHost, viewSetter, size,
                                resources);
                        stationManager.loadThumbnail(context, request, stationInfo.imageUri);
                    } else if (currentObject instanceof TagTracks) {
                        // Duration and its icon are always shown here; the track count and its
                        // icon are hidden when the object is also a Track.
                        this.durationView.setText(((TagTracks) currentObject).getDurationText());
                        this.tracksCountView.setText(TextHelper.formatInteger(((TagTracks) currentObject).trackCount));
                        this.durationView.setVisibility(0);
                        this.durationIconView.setVisibility(0);
                        this.tracksCountView.setVisibility(mpdObjectTrack ? 8 : 0);
                        this.tracksCountIconView.setVisibility(mpdObjectTrack ? 8 : 0);
                        // Only albums get a subtitle, which is the album artist name; a null or
                        // empty name hides it.
                        if (mpdObjectAlbum) {
                            String albumAlbumArtistName = ((Album) currentObject).albumArtistName;
                            if (albumAlbumArtistName == null) {
                                albumAlbumArtistName = "";
                            }

                            this.subtitleView.setVisibility(TextUtils.isEmpty(albumAlbumArtistName) ? 8 : 0);
                            this.subtitleView.setText(albumAlbumArtistName);
                        } else {
                            this.subtitleView.setVisibility(8);
                        }
                    } else if (currentObject instanceof Preset) {
                        // A preset shows only its title and art; every secondary row is hidden.
                        this.subtitleView.setVisibility(8);
                        this.durationView.setVisibility(8);
                        this.tracksCountView.setVisibility(8);
                        this.durationIconView.setVisibility(8);
                        this.tracksCountIconView.setVisibility(8);
                    }

                    // This check sits outside the chain, so for a File that also matched a branch
                    // above, these parent-path settings replace what that branch set. The parent
                    // path is derived as in the directory case.
                    if (currentObject instanceof File) {
                        String objectUri = ((File) currentObject).dirEntry.getPath();
                        String filePath = "/";

                        if (objectUri != null) {
                            int lastFileInfoIndex = objectUri.lastIndexOf("/");
                            if (lastFileInfoIndex != -1) {
                                filePath = objectUri.substring(0, lastFileInfoIndex);
                            }
                        }
                        this.subtitleView.setVisibility(TextUtils.isEmpty(filePath) ? 8 : 0);
                        this.subtitleView.setText(filePath);
                        this.durationView.setVisibility(8);
                        this.tracksCountView.setVisibility(8);
                        this.durationIconView.setVisibility(8);
                        this.tracksCountIconView.setVisibility(8);
                    }
                } catch (Exception e) {
                    // The log tag is "k"; the header stays as far as binding got.
                    Log.e("k", "Failed to bind data to views", e);
                }

            }
        }
    }

    @Override
    public final void onFavoritesReset() {
        // Rebinding refreshes the favorite marking on the title.
        if (this.isVisible()) {
            this.bindHeader();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager attaches the
        // returned view.
        return inflater.inflate(software.pelvivia.android.mpd.R.layout.item_header_fragment, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // This covers changes whose callbacks were skipped while the header was not visible.
        this.bindHeader();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.titleView = view.findViewById(software.pelvivia.android.mpd.R.id.title);
        // 1 is Configuration.ORIENTATION_PORTRAIT, so the title scrolls inside its own view only
        // in portrait.
        if (this.getResources().getConfiguration().orientation == 1) {
            this.titleView.setMovementMethod(new ScrollingMovementMethod());
        }

        this.albumArtView = view.findViewById(software.pelvivia.android.mpd.R.id.header_image);
        this.subtitleView = view.findViewById(software.pelvivia.android.mpd.R.id.subtitle);
        this.durationView = view.findViewById(software.pelvivia.android.mpd.R.id.duration);
        this.tracksCountView = view.findViewById(software.pelvivia.android.mpd.R.id.tracks_count);
        this.durationIconView = view.findViewById(software.pelvivia.android.mpd.R.id.duration_icon);
        this.tracksCountIconView = view.findViewById(software.pelvivia.android.mpd.R.id.tracks_count_icon);
        Context context = this.requireContext();

        // The row icons are set once here; bindHeader only toggles their visibility.
        this.durationIconView.setImageDrawable(ColorMath.loadDrawable(context,
                software.pelvivia.android.mpd.R.drawable.ic_access_time_black_24dp));
        this.tracksCountIconView.setImageDrawable(ColorMath.loadDrawable(context,
                software.pelvivia.android.mpd.R.drawable.ic_audiotrack));
        // One listener, built with mode 14 and this fragment, serves both the root and the
        // scrollable content, so taps on either act the same way.
        final SwitchClickListener clickListener = new SwitchClickListener(14, this);
        view.setOnClickListener(clickListener);
        View headerView = view.findViewById(software.pelvivia.android.mpd.R.id.scrollable_content);
        // The scrollable content view may be absent; without it only the root is clickable.
        if (headerView != null) {
            headerView.setOnClickListener(clickListener);
        }

        ViewUtils.runAfterLayout(view, new DeferredAction(7, this));
    }
}
