package theme;

/**
 * The shades a theme with variants offers (AppTheme.variants): tapping the theme on the theme
 * screen cycles through them, and AppSettings stores the chosen one by name as "THEME:VARIANT".
 */
public enum ThemeVariant {
    Gray,
    Black
}
