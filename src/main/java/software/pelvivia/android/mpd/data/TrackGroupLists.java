/*
 * Holds per-track related-track lists for grouping tags, each refreshed by Track.getRelatedTracks,
 * which receives the previous list. artistList matches on the track's Artist. albumList matches on
 * Album and, in ByAlbumArtist mode, also filters by album artist. Only the artists and albums
 * fields are filled here.
 */
package software.pelvivia.android.mpd.data;

import app.config.AlbumsGroupMode;
import app.db.server.MpdTag;

import java.util.HashMap;
import java.util.List;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;

public final class TrackGroupLists
{
	public final Track track;

	public TrackGroupLists(Track track)
	{
		this.track = track;
	}

	public List directories;
	public List composers;
	public List conductors;
	public List performers;
	public List moods;
	public List works;
	public List artists;
	public List albums;
	public List dates;
	public List comments;
	public List genres;
	public List albumArtists;
	public List originalDates;
	public List labels;
	public List titles;

	public final List artistList()
	{
		artists = Track.getRelatedTracks(track, artists, MpdTag.artist, track.trackInfo.Artist, null);

		return artists;
	}

	public final List albumList()
	{
		HashMap map = new HashMap(1);
		Track item = track;
		Command.TrackInfo info = item.trackInfo;

		AlbumsGroupMode albumsMode = item.getEffectiveAlbumsMode();
		// Stores the mode used on the track, so later code can compare it with the current mode.
		item.lastAlbumsMode = albumsMode;

		if (albumsMode == AlbumsGroupMode.ByAlbumArtist)
		{
			// Falls back to Artist when AlbumArtist is empty; only the first name goes into the
			// albumartist filter, and none is added when both are empty.
			MpdName albumArtist = info.AlbumArtist.isEmpty() ? info.Artist : info.AlbumArtist;
			if (!albumArtist.isEmpty())
			{
				map.put("albumartist", albumArtist.first());
			}
		}

		albums = Track.getRelatedTracks(item, albums, MpdTag.album, info.Album, map);

		return albums;
	}
}
