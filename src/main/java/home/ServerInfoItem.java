/*
 * Home item for the server card; the flags and visibility go to HomeItem unchanged.
 */
package home;

public final class ServerInfoItem extends HomeItem {
    public ServerInfoItem(int typeFlags, String itemId, boolean customizable, boolean visible) {
        super(typeFlags, itemId, customizable, visible);
    }
}
