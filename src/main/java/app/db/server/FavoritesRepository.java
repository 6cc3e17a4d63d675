/*
 * Reads and writes the favorite table through the held RoomDatabase, using SQL built here and run
 * by DBUtil.performBlocking. Two insert adapters bind a FavoriteData the same way and differ only
 * in how a conflict is resolved. Deletes by path or by uid and the lookup by MpdUri hand their
 * statement to callback objects, which bind and step it. tagName and tagFromName map MpdTag values
 * to and from the text kept in the type column, so the two must stay in step for stored rows to
 * read back.
 */
package app.db.server;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.favorites.ActionDispatcher2;
import app.favorites.DbCallback;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.db.FavoriteData;

public final class FavoritesRepository {

   public final RoomDatabase database;

   public final Object lock = new Object();

   public final EntityInsertAdapter uriQueries;

   public final EntityInsertAdapter uidQueries;

   @java.lang.SuppressWarnings("unchecked")
   public FavoritesRepository(RoomDatabase database) {
      this.database = database;
      // With OR IGNORE, an insert that would break a uniqueness constraint is dropped and the row
      // already stored is kept unchanged.
      this.uriQueries = new EntityInsertAdapter() {
          @Override
          protected String createQuery() {
              // nullif(?, 0) writes NULL instead of 0 for uid, so an entity with uid 0 is stored
              // with NULL while one with uid 12 is stored with 12.
              return "INSERT OR IGNORE INTO `favorite` (`uid`,`server_id`,`uri`,`type`,`last_used`) VALUES (nullif(?, 0),?,?,?,?)";
          }

          @Override
          protected void bind(SQLiteStatement statement, Object o) {
              FavoriteData entity = (FavoriteData) o;
              statement.bindLong(1, entity.getUid());
              statement.bindLong(2, entity.getServerId().value);
              statement.bindText(3, entity.getUriPath().path);
              // The type column holds the tag's name text, so an entity whose meta is a sort tag
              // makes tagName throw during binding.
              statement.bindText(4, tagName(entity.getMpdMeta()));
              statement.bindLong(5, entity.getLastUsed());
          }
      };
      // With OR REPLACE, a uniqueness conflict removes the stored row and inserts this entity's
      // values in its place.
      this.uidQueries = new EntityInsertAdapter() {
          @Override
          protected String createQuery() {
              return "INSERT OR REPLACE INTO `favorite` (`uid`,`server_id`,`uri`,`type`,`last_used`) VALUES (nullif(?, 0),?,?,?,?)";
          }

          @Override
          protected void bind(SQLiteStatement statement, Object o) {
              FavoriteData entity = (FavoriteData) o;
              statement.bindLong(1, entity.getUid());
              statement.bindLong(2, entity.getServerId().value);
              statement.bindText(3, entity.getUriPath().path);
              statement.bindText(4, tagName(entity.getMpdMeta()));
              statement.bindLong(5, entity.getLastUsed());
          }
      };
   }

   /**
    * Returns each tag's constant name as text; artistsort, albumartistsort and albumsort have no
    * case and reach the default, which throws NoWhenBranchMatchedException.
    */
   public static String tagName(MpdTag what) {
      switch (what) {
          case catchall: {
              return "catchall";
          }

          case any: {
              return "any";
          }

          case track: {
              return "track";
          }

          case artist: {
              return "artist";
          }

          case albumartist: {
              return "albumartist";
          }

          case album: {
              return "album";
          }

          case composer: {
              return "composer";
          }

          case performer: {
              return "performer";
          }

          case conductor: {
              return "conductor";
          }

          case name: {
              return "name";
          }

          case genre: {
              return "genre";
          }

          case date: {
              return "date";
          }

          case originaldate: {
              return "originaldate";
          }

          case file: {
              return "file";
          }

          case directory: {
              return "directory";
          }

          case playlist: {
              return "playlist";
          }

          case playlistFile: {
              return "playlistFile";
          }

          case player_queue: {
              return "player_queue";
          }

          case player: {
              return "player";
          }

          case search: {
              return "search";
          }

          case favorites: {
              return "favorites";
          }

          case recently_updated: {
              return "recently_updated";
          }

          case label: {
              return "label";
          }

          case work: {
              return "work";
          }

          case bookmark: {
              return "bookmark";
          }

          case comment: {
              return "comment";
          }

          case radio_station: {
              return "radio_station";
          }

          case preset: {
              return "preset";
          }

          default: {
              throw new NoWhenBranchMatchedException();
          }
      }
   }

   /**
    * Inverse of tagName; matching is exact and case-sensitive, so "Album" throws
    * IllegalArgumentException, and a null name throws NullPointerException from the string switch.
    */
   public static MpdTag tagFromName(String tagName) {
      switch (tagName) {
          case "catchall": {
              return MpdTag.catchall;
          }

          case "any": {
              return MpdTag.any;
          }

          case "track": {
              return MpdTag.track;
          }

          case "artist": {
              return MpdTag.artist;
          }

          case "albumartist": {
              return MpdTag.albumartist;
          }

          case "album": {
              return MpdTag.album;
          }

          case "composer": {
              return MpdTag.composer;
          }

          case "performer": {
              return MpdTag.performer;
          }

          case "conductor": {
              return MpdTag.conductor;
          }

          case "name": {
              return MpdTag.name;
          }

          case "genre": {
              return MpdTag.genre;
          }

          case "date": {
              return MpdTag.date;
          }

          case "originaldate": {
              return MpdTag.originaldate;
          }

          case "file": {
              return MpdTag.file;
          }

          case "directory": {
              return MpdTag.directory;
          }

          case "playlist": {
              return MpdTag.playlist;
          }

          case "playlistFile": {
              return MpdTag.playlistFile;
          }

          case "player_queue": {
              return MpdTag.player_queue;
          }

          case "player": {
              return MpdTag.player;
          }

          case "search": {
              return MpdTag.search;
          }

          case "favorites": {
              return MpdTag.favorites;
          }

          case "recently_updated": {
              return MpdTag.recently_updated;
          }

          case "label": {
              return MpdTag.label;
          }

          case "work": {
              return MpdTag.work;
          }

          case "bookmark": {
              return MpdTag.bookmark;
          }

          case "comment": {
              return MpdTag.comment;
          }

          case "radio_station": {
              return MpdTag.radio_station;
          }

          case "preset": {
              return MpdTag.preset;
          }

          default: {
              throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + tagName);
          }
      }
   }

   /**
    * Turns each MpdObject into its favourites uri wrapped in FavoriteUri, then builds one DELETE
    * with a placeholder per path; three paths give "IN (?,?,?)". Returns the count produced by the
    * callback.
    */
   public final int deleteByPaths(long serverId, List paths) {
      Intrinsics.checkNotNullParameter(paths, "paths");
      LongValue serverIdArg = new LongValue(serverId);
      // paths is a List, so the initial capacity is its size.
      ArrayList favoriteUris = new ArrayList(CollectionsKt.collectionSizeOrDefault(paths, 10));
      Iterator iterator = paths.iterator();

      while (iterator.hasNext()) {
         Object next = iterator.next();
         // Every element must be an MpdObject; any other element type fails here with
         // ClassCastException.
         MpdObject path = (MpdObject) next;
         MpdUri mpdUri = path.getFavoritesUri();
         Intrinsics.checkNotNullParameter(mpdUri, "mpdUri");
         FavoriteUri favoriteUri = new FavoriteUri(mpdUri);
         favoriteUris.add(favoriteUri);
      }

      StringBuilder builder = new StringBuilder("DELETE FROM [favorite] WHERE [server_id] = ? AND [uri] IN (");
      StringUtil.appendPlaceholders(builder, favoriteUris.size());
      builder.append(")");
      String sql = builder.toString();
      Intrinsics.checkNotNullExpressionValue(sql, "toString(...)");
      DbCallback callback = new DbCallback(sql, this, serverIdArg, favoriteUris);
      // Runs writable and inside a transaction; the callback's result is taken as a Number and
      // narrowed to int.
      return ((Number) DBUtil.performBlocking(this.database, false, true, callback)).intValue();
   }

   public final int deleteByUids(ArrayList uids) {
      StringBuilder builder = new StringBuilder("DELETE FROM [favorite] WHERE [uid] IN (");
      // The placeholder count equals uids.size(), so the statement object must bind exactly that
      // many values.
      StringUtil.appendPlaceholders(builder, uids.size());
      builder.append(")");
      String sql = builder.toString();
      Intrinsics.checkNotNullExpressionValue(sql, "toString(...)");
      LongListStatement statement = new LongListStatement(sql, uids, 0);
      return ((Number) DBUtil.performBlocking(this.database, false, true, statement)).intValue();
   }

   public final FavoriteData getFavorite(MpdUri mpdUri) {
      Intrinsics.checkNotNullParameter(mpdUri, "mpdUri");
      LongValue serverIdArg = new LongValue(mpdUri.serverId);
      FavoriteUri favoriteUri = new FavoriteUri(mpdUri);
      ActionDispatcher2 action = new ActionDispatcher2(this, serverIdArg, favoriteUri, 26);
      // Runs read-only and outside a transaction, and the result is cast to FavoriteData.
      FavoriteData favorite = (FavoriteData) DBUtil.performBlocking(this.database, true, false, action);
      return favorite;
   }
}
