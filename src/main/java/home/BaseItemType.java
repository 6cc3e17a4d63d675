/*
 * Abstract HomeItem that adds a title resource, an icon resource and a target class, passing a
 * fixed 8 and two true flags to its parent.
 */
package home;

public abstract class BaseItemType extends HomeItem {

    public final int titleRes;
    public final int iconRes;
    public final Class targetClass;

    public BaseItemType(String type, int titleRes, int iconRes, Class cls) {
        super(8, type, true, true);
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.targetClass = cls;
    }
}
