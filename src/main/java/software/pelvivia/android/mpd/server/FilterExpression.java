/*
 * Base of all filter terms. Each subclass appends its own text to a shared builder and can consult
 * the server capabilities to pick a syntax; render simply starts with a fresh builder.
 */
package software.pelvivia.android.mpd.server;

public abstract class FilterExpression {

    public abstract StringBuilder appendTo(StringBuilder builder, ServerCapabilities capabilities);

    public final StringBuilder render(final ServerCapabilities capabilities) {
        final StringBuilder builder = new StringBuilder();
        return appendTo(builder, capabilities);
    }
}
