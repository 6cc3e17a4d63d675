package paneapi;

/**
 * A set of panes shown together, one a pane container, as the pane manager shows it and the back
 * stack keeps it.
 */
public interface PaneStore {
}
