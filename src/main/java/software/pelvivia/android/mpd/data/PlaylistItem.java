/*
 * Playlist loader that records the owning playlist's server id and name when built, and holds its
 * own new Cache.
 */
package software.pelvivia.android.mpd.data;

import cache.Cache;

public final class PlaylistItem extends MpdObjectLoader
{
	public final long serverId;

	public final String playlistName;

	public final Cache cache;

	public PlaylistItem(Playlist owner)
	{
		super(owner);

		this.serverId = owner.getServerId();
		this.playlistName = owner.playlistInfo.playlist;

		this.cache = new Cache();
	}
}
