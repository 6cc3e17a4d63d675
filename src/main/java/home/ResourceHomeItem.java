/*
 * HomeItem with type code 24 that stores a title string resource; the three-argument constructor
 * ignores flags and behaves like the two-argument one.
 */
package home;

public class ResourceHomeItem extends HomeItem {
    public final int titleRes;

    public ResourceHomeItem(int titleRes, String name) {
        super(24, name, false, false);
        this.titleRes = titleRes;
    }

    public ResourceHomeItem(String name, int titleRes, int flags) {
        super(24, name, false, false);
        this.titleRes = titleRes;
    }
}
