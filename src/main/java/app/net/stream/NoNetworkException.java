package app.net.stream;

import software.pelvivia.android.mpd.R;
import widget.WidgetHelpers;

/**
 * Thrown when there is no connectivity manager or no info for the network.
 */
public final class NoNetworkException extends NetRestrictionException {

  @Override
  public final String getMessage() {
    return WidgetHelpers.getString(R.string.exception_net_restrict_no_network);
  }
}
