/*
 * Home item holding an id, title resource, icon and activity class.
 */
package home;

public final class ActivityLaunchItem extends BaseItemType {
    public ActivityLaunchItem(String itemId, int titleRes, int icon, Class activityClass) {
        super(itemId, titleRes, icon, activityClass);
    }
}
