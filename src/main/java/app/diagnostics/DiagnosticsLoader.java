/*
 * Starts a database job on the given lifecycle scope, with an ActionDispatcher built around this
 * loader as the work and two DiagnosticsCallback wrappers reporting back.
 */
package app.diagnostics;

import app.favorites.ActionDispatcher;

import androidx.lifecycle.LifecycleCoroutineScope;

import java.util.List;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.db.FlagData;

import kotlin.jvm.functions.Function1;

public final class DiagnosticsLoader {
  public final LifecycleCoroutineScope scope;
  /**
   * Neither mpdVersions nor flagData is assigned in this class.
   */
  public List mpdVersions;
  public FlagData flagData;

  public DiagnosticsLoader(final LifecycleCoroutineScope scope) {
    super();
    this.scope = scope;
  }

  public final void loadDiagnostics(
    final Function1 callback
  ) {
    MpdStandaloneApp app = MpdStandaloneApp.instance;
    // Both wrappers share the caller's callback: kind 0 runs on success, kind 1 on failure.
    app.getDatabase().runWithScope(
      new ActionDispatcher(24, this),
      new DiagnosticsCallback(callback, this, 0),
      new DiagnosticsCallback(callback, this, 1),
      this.scope
    );
  }
}
