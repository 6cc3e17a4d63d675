package app.widget;

/**
 * The colour theme of a player widget. The database stores the constant's name, so ordinal 0 is
 * Light and 1 is Dark.
 */
public enum WidgetTheme {
    Light,
    Dark
}
