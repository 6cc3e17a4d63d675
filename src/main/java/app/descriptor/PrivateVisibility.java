/*
 * Shared visibility value named private, not public API; ranked 0 in VisibilityPriorities.
 */
package app.descriptor;

public final class PrivateVisibility extends ActionMode2 {

    public static final PrivateVisibility INSTANCE = new PrivateVisibility("private", false);

    public PrivateVisibility(String internalDisplayName, boolean isPublicAPI) {
        super(internalDisplayName, isPublicAPI);
    }

}
