/*
 * Final HomeItem that exposes the base constructor's type code, name and both flags directly.
 */
package home;

public final class GenericHomeItem extends HomeItem {
    public GenericHomeItem(int type, String name, boolean firstFlag, boolean secondFlag) {
        super(type, name, firstFlag, secondFlag);
    }
}
