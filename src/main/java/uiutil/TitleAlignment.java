package uiutil;

/**
 * Which side of a title its drawable goes.
 */
public enum TitleAlignment {
    Left,
    Top,
    Right,
    Bottom
}
