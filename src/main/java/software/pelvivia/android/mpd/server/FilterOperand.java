/*
 * One side of a comparison: an unquoted tag name or an escaped value wrapped in double quotes.
 */
package software.pelvivia.android.mpd.server;

import app.db.server.MpdTag;

public final class FilterOperand extends FilterExpression {
    public final String value;
    /** 0 = Quoted.. 1 = Unquoted.. */
    public int mode;

    public FilterOperand(final MpdTag tag) {
        // The delegated constructor leaves mode at 0, so mode is switched to 1 afterwards to keep
        // the tag name unquoted.
        this(ServerUtils.tagName(tag), (byte) 0);
        mode = 1;
    }

    public FilterOperand(final String value) {
        this(Command.Companion.escape(value), (byte) 0);
    }

    /**
     * Stores only the value; mode keeps its default of 0, which means quoted.
     */
    public FilterOperand(final String value, byte mode) {
        this.value = value;
    }

    @Override
    public StringBuilder appendTo(final StringBuilder builder,
                                  final ServerCapabilities capabilities) {
        switch (mode) {
            case 0:
                builder.append('"').append(value).append('"');
                break;
            default:
                builder.append(value);
                break;
        }
        return builder;
    }
}
