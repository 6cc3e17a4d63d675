/*
 * Adapts one caller callback to both outcomes of a database call: whether the call succeeds or
 * fails, the same loader is handed back to the caller.
 */
package app.diagnostics;

import android.util.Log;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class DiagnosticsCallback implements Function1 {
  public final int kind;
  public final Function1 callback;
  public final DiagnosticsLoader loader;

  public DiagnosticsCallback(
    final Function1 callback, final DiagnosticsLoader loader, final int kind
  ) {
    this.kind     = kind;
    this.callback = callback;
    this.loader   = loader;
  }

  @Override
  public final Object invoke(final Object result) {
    // kind 0 is the success callback, any other kind the failure callback
    switch (this.kind) {
    case 0: {
      Intrinsics.checkNotNullParameter(result, "it");
      this.callback.invoke(this.loader);
      return Unit.INSTANCE;
    }
    default: {
      // The failure path casts its argument to Throwable and logs it as a warning before
      // notifying, so a failure still reaches the caller.
      Throwable e = (Throwable) result;
      Intrinsics.checkNotNullParameter(e, "e");
      Log.w("b", "Failed to get diagnostics data from db", e);
      this.callback.invoke(this.loader);
      return Unit.INSTANCE;
    }
    }
  }
}
