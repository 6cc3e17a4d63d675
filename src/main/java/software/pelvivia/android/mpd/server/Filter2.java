/*
 * Wraps a filter expression and appends it to a command string, choosing the syntax according to
 * the server's capabilities. The static factories build single comparisons. and() combines filters
 * in place into an AndExpression, treating EmptyExpression as neutral.
 */
package software.pelvivia.android.mpd.server;

import app.db.server.MpdTag;

public final class Filter2 {
    public FilterExpression expression;

    public Filter2(FilterExpression expression) {
        this.expression = expression;
    }

    public final void appendTo(StringBuilder command, ServerCapabilities serverCapabilities) {
        // With filter_v2_expression, the rendered expression is escaped and wrapped in double
        // quotes as one argument; without it, the expression writes its own form through appendTo.
        if (serverCapabilities.supportsFeature(ProtocolFeature.filter_v2_expression)) {
            command.append('"');
            command.append(Command.Companion.escape(expression.render(serverCapabilities).toString()));
            command.append('"');
        } else {
            expression.appendTo(command, serverCapabilities);
        }
    }

    public static Filter2 contains(MpdTag value, String filter) {
        return new Filter2(new EqualityExpression(new FilterOperand(value), new FilterOperand(filter), "contains"));
    }

    public static Filter2 forValue(MpdTag tag, MpdName name) {
        return new Filter2(new EqualityExpression(tag, name.first()));
    }

    public final void and(Filter2 argFilter) {
        // Empty acts as identity: empty AND x becomes x, and x AND empty leaves x unchanged.
        if (expression instanceof EmptyExpression) {
            expression = argFilter.expression;
        } else if (!(argFilter.expression instanceof EmptyExpression)) {
            expression = new AndExpression(this.expression, argFilter.expression);
        }
    }
}
