/*
 * Comparison between two operands. With the newer filter syntax it renders "(left op right)". The
 * older syntax writes the raw left value, a space and the right operand, and leaves out the
 * operator.
 */
package software.pelvivia.android.mpd.server;

import app.db.server.MpdTag;

public final class EqualityExpression extends FilterExpression {
    public final FilterOperand right;
    public final FilterOperand left;
    public final String operator;

    public EqualityExpression(final FilterOperand left,
                              final FilterOperand right,
                              final String operator) {
        this.left = left;
        this.right = right;
        this.operator = operator;
    }

    /**
     * Compares a tag, rendered unquoted, with an escaped and quoted value using "==", e.g. (artist
     * == "Foo").
     */
    public EqualityExpression(final MpdTag tag, final String value) {
        this(new FilterOperand(tag), new FilterOperand(value), "==");
    }

    @Override
    public StringBuilder appendTo(final StringBuilder builder,
                                  final ServerCapabilities capabilities) {
        if (capabilities.supportsFeature(ProtocolFeature.filter_v2_expression)) {
            builder.append('(');
            builder.append(left.render(capabilities));
            // The flag is set as soon as the operator contains any non-whitespace code point; an
            // empty or blank operator leaves only one space between the operands, as in (artist
            // "Foo").
            boolean trimCodepoint = false;
            final int length = operator.length();
            for (int i = 0; i < length; ) {
                final int cp = operator.codePointAt(i);
                if (!Character.isWhitespace(cp)) {
                    trimCodepoint = true;
                    break;
                }
                i += Character.charCount(cp);
            }
            if (trimCodepoint) {
                builder.append(' ').append(operator).append(' ');
            } else {
                builder.append(' ');
            }
            builder.append(right.render(capabilities));
            builder.append(')');
        } else {
            // Uses left.value directly whatever its mode, while the right operand goes through
            // appendTo and keeps its quoting, e.g. artist "Foo".
            builder.append(left.value);
            builder.append(' ');
            right.appendTo(builder, capabilities);
        }
        return builder;
    }
}
