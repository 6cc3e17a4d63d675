/*
 * Separator row that reports view type 1; its base is constructed with the number of MetaValues
 * entries.
 */
package app.ui;

public final class SeparatorItem2 extends ListRow {
    public SeparatorItem2() {
        super(MetaValues.entries.size());
    }

    @Override
    public final int getViewType() {
        return 1;
    }

    @Override
    public final String toString() {
        return "SeparatorItem";
    }
}
