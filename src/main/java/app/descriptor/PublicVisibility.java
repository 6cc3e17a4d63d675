/*
 * Shared visibility value named public, counted as public API and given the top rank, 2.
 */
package app.descriptor;

public final class PublicVisibility extends ActionMode2 {

    public static final PublicVisibility INSTANCE = new PublicVisibility("public", true);

    public PublicVisibility(String internalDisplayName, boolean isPublicAPI) {
        super(internalDisplayName, isPublicAPI);
    }
}
