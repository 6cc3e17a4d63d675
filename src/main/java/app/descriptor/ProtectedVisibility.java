/*
 * Shared visibility value named protected, counted as public API, ranked 1 in
 * VisibilityPriorities.
 */
package app.descriptor;

public final class ProtectedVisibility extends ActionMode2 {

    public static final ProtectedVisibility INSTANCE = new ProtectedVisibility("protected", true);

    public ProtectedVisibility(String internalDisplayName, boolean isPublicAPI) {
        super(internalDisplayName, isPublicAPI);
    }
}
