/*
 * Shared visibility value named local, not public API, and absent from VisibilityPriorities.
 */
package app.descriptor;

public final class LocalVisibility extends ActionMode2 {

    public static final LocalVisibility INSTANCE = new LocalVisibility("local", false);

    public LocalVisibility(String internalDisplayName, boolean isPublicAPI) {
        super(internalDisplayName, isPublicAPI);
    }
}
