/*
 * Shared BehaviorSet presets, each naming which InsetRule values apply to an edge;
 * WindowInsetsApplier reads a set's behaviors and consume fields separately for each edge.
 * PADDING_HEIGHT is the only preset that combines two rules.
 */
package app.ui4;

public abstract class InsetRuleSets {
    public static final BehaviorSet NONE = new BehaviorSet(
            null, 3);
    public static final BehaviorSet PADDING = new BehaviorSet(
            new InsetRule[] {InsetRule.ApplyPadding}, 2);
    public static final BehaviorSet MARGIN = new BehaviorSet(
            new InsetRule[] {InsetRule.ApplyMargin}, 2);
    public static final BehaviorSet MARGIN_FILL = new BehaviorSet(
            new InsetRule[] {InsetRule.ApplyMargin}, true);
    public static final BehaviorSet PADDING_FILL = new BehaviorSet(
            new InsetRule[] {InsetRule.ApplyPadding}, true);
    public static final BehaviorSet PADDING_HEIGHT = new BehaviorSet(
            new InsetRule[] {InsetRule.ApplyPadding, InsetRule.ApplyHeight}, false);
}
