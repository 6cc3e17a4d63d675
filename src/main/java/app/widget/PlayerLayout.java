package app.widget;

/**
 * The layout of a player widget: the mini player (one row) or the full player (two rows). The
 * database stores the constant's name, so ordinal 0 is OneRowPlayer and 1 is TwoRowPlayer.
 */
public enum PlayerLayout {
    OneRowPlayer,
    TwoRowPlayer
}
