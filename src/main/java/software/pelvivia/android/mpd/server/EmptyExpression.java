/*
 * Filter term that renders nothing; AndExpression drops it when added, so it acts as a no-op term.
 */
package software.pelvivia.android.mpd.server;

public final class EmptyExpression extends FilterExpression {
    @Override
    public StringBuilder appendTo(final StringBuilder builder,
                                  final ServerCapabilities capabilities) {
        return builder;
    }
}
