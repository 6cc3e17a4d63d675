/*
 * Static table of the four panes the pane activities know, plus factories for the pane contents
 * they start with. BasePanesActivity reads panes to learn which of these ids its layout has. The
 * factories build MpdPanesContent maps keyed by those same ids.
 */
package software.pelvivia.android.mpd.panes;

import app.callbacks.PaneDefinition;

import software.pelvivia.android.mpd.R;

public abstract class PaneLayouts {

    /**
     * Four animation resources, passed only with the content pane; the other panes get null.
     */
    private static final int[] ANIMS = new int[]{
            R.anim.fragment_slide_right_enter,
            R.anim.fragment_slide_left_exit,
            R.anim.fragment_slide_left_enter,
            R.anim.fragment_slide_right_exit};

    public static final PaneDefinition[] panes = new PaneDefinition[] {
            new PaneDefinition(R.id.content_pane, "Content", ANIMS),
            new PaneDefinition(R.id.status_pane, "Status", null),
            new PaneDefinition(R.id.nav_pane, "Navigation", null),
            new PaneDefinition(R.id.footer_pane, "Footer", null),
    };

    /**
     * Fills the nav, status and content panes, all tied to currentServerId. Each savedState is
     * cleared so the panes start without saved state.
     */
    public static final MpdPanesContent createMainContent(
            ServersContentType serversContentType,
            long currentServerId,
            int flags) {
        MpdPanesContent panes = new MpdPanesContent();
        MpdPanesContent.BaseMpdContentPane navPane = new MpdNavPane(currentServerId);
        navPane.savedState = null;
        panes.panes.put(R.id.nav_pane, navPane);
        MpdPanesContent.BaseMpdContentPane statusPane = new AppStatusPane(currentServerId);
        statusPane.savedState = null;
        panes.panes.put(R.id.status_pane, statusPane);
        MpdPanesContent.BaseMpdContentPane serversPane = new MpdServersPane(serversContentType, currentServerId, flags);
        serversPane.savedState = null;
        panes.panes.put(R.id.content_pane, serversPane);
        return panes;
    }

    /**
     * Always sets the status pane, and adds a servers list in the content pane only when not in
     * landscape. No nav pane is set in either case.
     */
    public static final MpdPanesContent createDefaultContent(boolean isLandscape) {
        MpdPanesContent content = new MpdPanesContent();
        MpdPanesContent.BaseMpdContentPane statusPane = new AppStatusPane();
        statusPane.savedState = null;
        content.panes.put(R.id.status_pane, statusPane);
        if (!isLandscape) {
            MpdPanesContent.BaseMpdContentPane serversPane = new MpdServersPane(ServersContentType.List);
            serversPane.savedState = null;
            content.panes.put(R.id.content_pane, serversPane);
        }
        return content;
    }
}
