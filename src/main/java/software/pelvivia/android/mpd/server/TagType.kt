package software.pelvivia.android.mpd.server

/**
 * Tag types of the MPD protocol. The constant names are the names the server uses in "tagtype"
 * lines and "tagtypes enable" arguments; [tagName] is the lower case name, as MpdTag and
 * MpdTag name the same tag.
 */
enum class TagType(@JvmField val tagName: String) {
    Artist("artist"),
    ArtistSort("artistsort"),
    Album("album"),
    AlbumSort("albumsort"),
    AlbumArtist("albumartist"),
    AlbumArtistSort("albumartistsort"),
    Title("title"),
    Track("track"),
    Name("name"),
    Genre("genre"),
    Date("date"),
    OriginalDate("originaldate"),
    Composer("composer"),
    Performer("performer"),
    Conductor("conductor"),
    Work("work"),
    Movement("movement"),
    MovementNumber("movementnumber"),
    ShowMovement("showmovement"),
    Label("label"),
    Comment("comment"),
    Disc("disc");

    companion object
}
