package software.pelvivia.android.mpd.panes;

/**
 * What the servers content pane shows: the server list, a new server, the editor of a server, or
 * the details of a server. Saved with a pane by its name.
 */
public enum ServersContentType {
    List,
    New,
    Edit,
    View
}
