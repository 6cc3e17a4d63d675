package app.descriptor;

public final class PrivateToThisVisibility extends ActionMode2 {

    public static final PrivateToThisVisibility INSTANCE = new PrivateToThisVisibility("private_to_this", false);

    public PrivateToThisVisibility(String internalDisplayName, boolean isPublicAPI) {
        super(internalDisplayName, isPublicAPI);
    }

    @Override
    public final String getDisplayName() {
        // The shown name differs from the internal "private_to_this" and reads as private with an
        // inline marker.
        return "private/*private to this*/";
    }
}
