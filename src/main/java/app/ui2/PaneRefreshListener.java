/*
 * Reacts to server list changes on a panes activity: adding a server makes the activity go back,
 * whatever the kind, and removing one does nothing.
 */
package app.ui2;

import software.pelvivia.android.mpd.panes.BasePanesActivity;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerInfoListener;

public final class PaneRefreshListener
    implements ServerInfoListener
{
  public final int kind;
  public final BasePanesActivity pane;

  public PaneRefreshListener(BasePanesActivity activity, int kind)
  {
    this.kind = kind;
    this.pane = activity;
  }

  private void defaultServerAdded(ServerInfo server) {}

  private void defaultServerRemoved(ServerInfo server) {}

  @Override
  public final void onServerAdded(ServerInfo server)
  {
    // Both branches do the same, so kind has no effect here.
    switch (kind)
    {
      case 0:
        pane.goBack();
        break;
      default:
        pane.goBack();
        break;
    }
  }

  @Override
  public final void onServerRemoved(ServerInfo server)
  {
    // Every kind ignores removals.
    switch (kind)
    {
      case 0:
        break;
      case 1:
        break;
      default:
        break;
    }
  }
}
