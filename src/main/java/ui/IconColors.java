package ui;

/** Colours drawn into the app's generated icons. */
public final class IconColors {
    /** The colour the shortcut icon's shadow starts from; each step out is fainter. */
    public static final int SHADOW = 0x66000000;

    private IconColors() {
    }
}
