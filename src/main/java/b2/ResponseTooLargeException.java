package b2;

import java.io.IOException;

/**
 * The server announced a body longer than the fetcher accepts, so nothing was read. kind says
 * which limit was passed; 0 is the fetcher's maxLength.
 */
public final class ResponseTooLargeException extends IOException {
    public final int kind;

    public ResponseTooLargeException(int kind) {
        super("Response too large");
        this.kind = kind;
    }
}
