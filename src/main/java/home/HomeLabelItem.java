package home;

/**
 * Label item built from an id, icon and title resource; it adds nothing.
 */
public final class HomeLabelItem extends ResourceHomeItem {
    public HomeLabelItem(String id, int icon, int titleRes) {
        super(id, icon, titleRes);
    }
}
