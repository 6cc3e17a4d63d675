/*
 * Final BaseItemType subtype that passes name, title and icon resources and target class through
 * unchanged.
 */
package home;

public final class ClassHomeItem extends BaseItemType {
    public ClassHomeItem(String name, int titleRes, int iconRes, Class targetClass) {
        super(name, titleRes, iconRes, targetClass);
    }
}
