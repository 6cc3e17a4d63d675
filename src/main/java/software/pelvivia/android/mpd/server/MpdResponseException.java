/*
 * Protocol error raised for a response line that cannot be used. Each constructor picks a string
 * resource and formats it with the offending line (control characters escaped), the command or
 * field details, and optionally the causing exception.
 */
package software.pelvivia.android.mpd.server;

import software.pelvivia.android.mpd.R;
import widget.WidgetHelpers;

public final class MpdResponseException extends Exception {
    public MpdResponseException(final String line, final String command, int tokenCount) {
        // A token count of 7 selects the unexpected-line message; any other count selects the
        // too-few-tokens message.
        this(tokenCount == 7 ? R.string.protocol_exception_unexpected_line : R.string.protocol_exception_response_line_too_few_tokens,
                ServerUtils.escapeControlChars(16, line), command);
    }

    public MpdResponseException(int msgId, Object... objArr) {
        super(WidgetHelpers.getStringFormatted(msgId, objArr));
    }

    public MpdResponseException(final String line, final String command, final Exception exception) {
        this(R.string.protocol_exception_invalid_response_line, exception, ServerUtils.escapeControlChars(16, line), command);
    }

    public MpdResponseException(int msgId, final Exception exception, Object... objArr) {
        super(WidgetHelpers.getStringFormatted(msgId, objArr), exception);
    }

    /**
     * Field-level variant: reports the line, the offending input text and the tag, with both texts
     * escaped.
     */
    public MpdResponseException(final String line, final String inputAsText, final String tag, final Exception exception) {
        this(R.string.protocol_exception_invalid_response_field, exception,
                ServerUtils.escapeControlChars(16, line),
                ServerUtils.escapeControlChars(16, inputAsText),
                tag);
    }
}
