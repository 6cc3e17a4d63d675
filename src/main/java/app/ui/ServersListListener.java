package app.ui;

/**
 * A server row's owner. The row view holds it weakly; clicks on the row reach it through that reference.
 */
public interface ServersListListener {
}
