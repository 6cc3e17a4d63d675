package app.albumart;

/**
 * Outcome of the last lookup of a cache entry. Stored by name in the index; the reload check in
 * AlbumArtCache2 goes by the declaration order (None, Valid, Missing, Failed, SizeLimit).
 */
public enum EntryStatus {
    None,
    Valid,
    Missing,
    Failed,
    SizeLimit
}
