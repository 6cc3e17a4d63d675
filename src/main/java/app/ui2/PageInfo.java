/*
 * Describes one server-details tab: its host fragment, page class, title resource and fragment
 * tag.
 */
package app.ui2;

public final class PageInfo {

    public final ServerDetailsFragment host;
    public final Class fragmentClass;
    public final String tag;
    public final int titleRes;

    public PageInfo(ServerDetailsFragment host, Class fragmentClass, String suffix, int titleRes) {
        this.host = host;
        this.fragmentClass = fragmentClass;
        // For example, the suffix "stats" gives the tag "server_info:page:stats".
        this.tag = "server_info:page:".concat(suffix);
        this.titleRes = titleRes;
    }
}
