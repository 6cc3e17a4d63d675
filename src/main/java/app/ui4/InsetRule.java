package app.ui4;

/**
 * What WindowInsetsApplier does with one edge's inset: nothing, add it to the padding or the
 * margin, or grow the view's height (top and bottom edges) or width (left and right edges) by it.
 */
public enum InsetRule {
    Ignore,
    ApplyPadding,
    ApplyMargin,
    ApplyHeight,
    ApplyWidth
}
