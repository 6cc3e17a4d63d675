package prefs;

/**
 * What the volume keys do in the browse activity, by ordinal: 0 leaves them to the system, 1
 * changes the server's volume, 2 skips tracks (up to the previous, down to the next).
 */
public enum VolumeKeysMode {
    System,
    Volume,
    SkipTracks
}
