/*
 * Lists the item kinds the code browses, each paired with the class of one item and the class of
 * its list. The ListItemType meta for either class is loaded on first request by reflection,
 * through that class's static getMeta, and cached per constant. BROWSABLE_TYPES and defaultTypes
 * give fixed subsets, and FavoritesRepository stores the constants by name.
 */
package app.db.server;

import android.util.Log;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import app.ui4.TableLogKt;
import software.pelvivia.android.mpd.data.Album;
import software.pelvivia.android.mpd.data.AlbumArtist;
import software.pelvivia.android.mpd.data.AlbumArtists;
import software.pelvivia.android.mpd.data.Albums;
import software.pelvivia.android.mpd.data.AnyTag;
import software.pelvivia.android.mpd.data.Artist;
import software.pelvivia.android.mpd.data.Artists;
import software.pelvivia.android.mpd.data.Bookmarks;
import software.pelvivia.android.mpd.data.CatchAllItem;
import software.pelvivia.android.mpd.data.Preset;
import software.pelvivia.android.mpd.data.Presets;
import software.pelvivia.android.mpd.data.Comment;
import software.pelvivia.android.mpd.data.Comments;
import software.pelvivia.android.mpd.data.Composer;
import software.pelvivia.android.mpd.data.Composers;
import software.pelvivia.android.mpd.data.Conductor;
import software.pelvivia.android.mpd.data.Conductors;
import software.pelvivia.android.mpd.data.Date;
import software.pelvivia.android.mpd.data.Dates;
import software.pelvivia.android.mpd.data.Directory;
import software.pelvivia.android.mpd.data.DirectoryList;
import software.pelvivia.android.mpd.data.Favorites;
import software.pelvivia.android.mpd.data.File;
import software.pelvivia.android.mpd.data.Genre;
import software.pelvivia.android.mpd.data.Genres;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.OriginalDate;
import software.pelvivia.android.mpd.data.OriginalDates;
import software.pelvivia.android.mpd.data.Performer;
import software.pelvivia.android.mpd.data.Performers;
import software.pelvivia.android.mpd.data.Player;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.data.Playlist;
import software.pelvivia.android.mpd.data.PlaylistFile;
import software.pelvivia.android.mpd.data.Playlists;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.data.RadioStations;
import software.pelvivia.android.mpd.data.RecentlyUpdated;
import software.pelvivia.android.mpd.data.RecordLabel;
import software.pelvivia.android.mpd.data.RecordLabels;
import software.pelvivia.android.mpd.data.Search;
import software.pelvivia.android.mpd.data.Stream;
import software.pelvivia.android.mpd.data.Streams;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.data.Tracks;
import software.pelvivia.android.mpd.data.Work;
import software.pelvivia.android.mpd.data.Works;

public enum MpdTag {
   /**
    * Where the item and list classes are the same, getItemMeta and getListMeta load from that one
    * class.
    */
   catchall(CatchAllItem.class, CatchAllItem.class),
   any(AnyTag.class, AnyTag.class),
   track(Track.class, Tracks.class),
   artist(Artist.class, Artists.class),
   albumartist(AlbumArtist.class, AlbumArtists.class),
   album(Album.class, Albums.class),
   composer(Composer.class, Composers.class),
   performer(Performer.class, Performers.class),
   conductor(Conductor.class, Conductors.class),
   name(Stream.class, Streams.class),
   genre(Genre.class, Genres.class),
   date(Date.class, Dates.class),
   originaldate(OriginalDate.class, OriginalDates.class),
   /**
    * file and directory share DirectoryList, so they get their list meta from the same class and
    * share its lock.
    */
   file(File.class, DirectoryList.class),
   directory(Directory.class, DirectoryList.class),
   playlist(Playlist.class, Playlists.class),
   playlistFile(PlaylistFile.class, PlaylistFile.class),

   player_queue(PlayerQueue.class, PlayerQueue.class),
   player(Player.class, Player.class),
   search(Search.class, Search.class),
   favorites(Favorites.class, Favorites.class),
   recently_updated(RecentlyUpdated.class, RecentlyUpdated.class),

   label(RecordLabel.class, RecordLabels.class),
   work(Work.class, Works.class),
   /**
    * Bookmark items use Track, so their item meta matches track's.
    */
   bookmark(Track.class, Bookmarks.class),
   comment(Comment.class, Comments.class),
   radio_station(RadioStation.class, RadioStations.class),
   preset(Preset.class, Presets.class),
   // The sort tags ServerUtils.adjustAlbumTag puts in place of artist, albumartist and album when
   // the sort tag is preferred; each lists and shows as its plain tag.
   artistsort(Artist.class, Artists.class),
   albumartistsort(AlbumArtist.class, AlbumArtists.class),
   albumsort(Album.class, Albums.class);

   public final Class itemClass;

   public final Class listClass;

   /**
    * Null until the first call to the matching getter, then kept for the enum's lifetime.
    */
   public ListItemType listMeta;

   public ListItemType itemMeta;

   /**
    * Holds 21 constants; catchall, any, track, name, file, playlistFile, player_queue and the
    * three sort tags are left out.
    */
   public static final EnumSet<MpdTag> BROWSABLE_TYPES = EnumSet.of(player, album, artist, albumartist, playlist, genre, composer, performer, conductor, work, label, comment, date, originaldate, directory, bookmark, favorites, recently_updated, search, radio_station, preset);

   public static final String TAG;

   private MpdTag(Class itemClass, Class listClass) {
      this.itemClass = itemClass;
      this.listClass = listClass;
   }

   /**
    * Builds a new fixed-size list on each call, so calling add or remove on it throws
    * UnsupportedOperationException.
    */
   public static List defaultTypes() {
      return Arrays.asList(album, artist, genre, composer, performer, track);
   }

   /**
    * Calls a static no-argument getMeta on the class; any failure, including a missing method or a
    * result that is not a ListItemType, is logged and leaves the result null, which is then
    * returned.
    */
   public static ListItemType loadMeta(Class itemClass) {
      ListItemType meta = null;
      try {
         meta = (ListItemType) itemClass.getMethod("getMeta").invoke(null);
      } catch (Exception e) {
         String msg = "failed to get meta for class: \"" + itemClass.getSimpleName() + "\"";
         Log.e(TAG, msg, e);
      }
      TableLogKt.check("class " + itemClass.getSimpleName() + " has no meta", meta == null);
      return meta;
   }

   public final ListItemType getListMeta() {
      if (listMeta != null) {
         return listMeta;
      } else {
         // The first read skips locking once the meta is cached; the second check, made while
         // holding the class lock, loads it only once. If loadMeta returns null, the field stays
         // null and the next call tries again.
         synchronized (listClass) {
            if (listMeta == null) {
               listMeta = loadMeta(this.listClass);
            }

            return listMeta;
         }
      }
   }

   /** The meta of one item of this type (getItemMeta). */
   public final ListItemType singularMeta() {
      return getItemMeta();
   }

   /** The meta of a list of this type (getListMeta). */
   public final ListItemType pluralMeta() {
      return getListMeta();
   }

   public final ListItemType getItemMeta() {
      if (itemMeta != null) {
         return itemMeta;
      } else {
         // Locks on the item class, which some constants share (Track for track and bookmark,
         // Artist for artist and artistsort), so their loads run one after another.
         synchronized (itemClass) {
            if (itemMeta == null) {
               itemMeta = loadMeta(this.itemClass);
            }

            return itemMeta;
         }
      }
   }

   static {
      // Runs after every constant is built, since enum constants initialise first; TAG is only
      // read later, by loadMeta.
      TAG = MpdTag.class.getSimpleName();
   }
}
