package app.albumart;

/**
 * The name a SpecType goes by in loader ids ("MpdAlbumArtLoader." plus this name).
 */
public final class SpecTypeNames {
    private SpecTypeNames() {
    }

    public static String nameOf(final SpecType type) {
        return type.name();
    }
}
