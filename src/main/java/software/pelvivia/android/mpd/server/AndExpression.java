/*
 * Builds a conjunction of filter terms and renders it for the server. When the server supports the
 * newer filter expression syntax, the parts are joined with AND inside parentheses; otherwise they
 * are only separated by spaces. Terms added through addFilter are flattened, so the list never
 * gains an AndExpression or an EmptyExpression that way.
 */
package software.pelvivia.android.mpd.server;

import java.util.ArrayList;

public final class AndExpression extends FilterExpression {
    public final ArrayList<FilterExpression> filters;

    public AndExpression(final FilterExpression... filters) {
        this.filters = new ArrayList<FilterExpression>(filters.length);
        for (final FilterExpression filter: filters) {
            addFilter(filter);
        }
    }

    @Override
    public StringBuilder appendTo(final StringBuilder builder,
                                  final ServerCapabilities capabilities) {
        final int count = filters.size();
        // With parts A and B this yields "(A AND B)"; an empty list still yields "()".
        if (capabilities.supportsFeature(ProtocolFeature.filter_v2_expression)) {
            builder.append('(');
            for (int i = 0; i < count; i++) {
                if (i != 0) {
                    builder.append(" AND ");
                }
                builder.append(filters.get(i).render(capabilities));
            }
            builder.append(')');
        } else {
            // Older syntax gives "A B" for two parts and nothing at all for an empty list.
            for (int i = 0; i < count; i++) {
                if (i != 0) {
                    builder.append(' ');
                }
                builder.append(filters.get(i).render(capabilities));
            }
        }
        return builder;
    }

    /**
     * Recurses into nested conjunctions and skips empty terms, e.g. And(x, And(y, Empty)) stores
     * [x, y].
     */
    public void addFilter(final FilterExpression expression) {
        if (expression instanceof AndExpression) {
            for (final FilterExpression subExpression: ((AndExpression) expression).filters) {
                addFilter(subExpression);
            }
        } else if (!(expression instanceof EmptyExpression)) {
            filters.add(expression);
        }
    }
}
