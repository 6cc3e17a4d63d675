package app.ui;

/**
 * Separator entry with view type 1, distinct from tag items' type 2.
 */
public final class SeparatorItem extends ListItem {

    public int getViewType() {
        return 1;
    }

    public SeparatorItem() {
        // itemId comes from MetaEntries.entries.size() rather than a tag ordinal.
        super(MetaEntries.entries.size());
    }

    public String toString() {
        return "SeparatorItem";
    }
}
