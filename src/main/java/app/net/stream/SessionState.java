/*
 * Mutable holder of an access mode, initially NotSet, plus a bundle for extra values.
 */
package app.net.stream;

import android.os.Bundle;

public class SessionState {

  public AccessMode state = AccessMode.NotSet;
  public final Bundle extras = new Bundle();
}
