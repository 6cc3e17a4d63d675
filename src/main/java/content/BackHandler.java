package content;

/**
 * A content fragment that handles the up and back navigation itself before the activity does.
 */
public interface BackHandler {
    /** Returns true when the fragment handled it, so the activity does nothing more. */
    boolean handleBack();
}
