package parser;

/** A saved entry that can't be read back, such as a malformed line of the home screen layout. */
public final class BadFormatException extends Exception {
    public BadFormatException(String message) {
        super(message);
    }
}
