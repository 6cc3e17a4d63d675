/*
 * Shared visibility value named unknown, not public API, and absent from VisibilityPriorities.
 */
package app.descriptor;

public final class UnknownVisibility extends ActionMode2 {

    public static final UnknownVisibility INSTANCE = new UnknownVisibility("unknown", false);

    public UnknownVisibility(String internalDisplayName, boolean isPublicAPI) {
        super(internalDisplayName, isPublicAPI);
    }
}
