/*
 * Four follow levels, passed to AlbumArtLoader.load, ordered from LevelNone to LevelAlbumArt.
 */
package app.ui3;

public enum FollowLevel {
	LevelNone,
	LevelTag,
	LevelPlaceholder,
	LevelAlbumArt
}
