/*
 * Adapts three-argument Kotlin callbacks by kind: kind 1 completes an action-menu choice, and any
 * other kind forwards an add-to-queue choice to a wrapped Function3. Both branches close their
 * dialog afterwards and return Unit.INSTANCE for Kotlin callers.
 */
package app.ui;

import java.util.Objects;

import actions.ActionItemHolder;
import actions.ActionMenu;
import actions.MenuAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import software.pelvivia.android.mpd.client.helper.AddToQueueOptionsDialog;
import software.pelvivia.android.mpd.server.AddToQueuePosition;

public final class DispatchFunction3 implements Function3 {
  public final int kind;
  public final Object owner;
  public final Object extra;

  public DispatchFunction3(final int kind, final Object owner, final Object extra) {
    this.kind = kind;
    this.owner = owner;
    this.extra = extra;
  }

  @Override
  public final Object invoke(final Object a, final Object b, final Object c) {
    switch (kind) {
      case 1: {
        // Only the third argument is read here. The action runs only when doUpdateDefault is
        // false, and the dialog closes in both cases.
        final ActionMenu that = (ActionMenu) ((ActionItemHolder) owner).mOwner;
        final MenuAction menuAction = (MenuAction) extra;
        final boolean doUpdateDefault = ((Boolean) c);
        if (!doUpdateDefault) {
          that.performAction(menuAction.actionId);
        }
        if (that.dialog != null) {
          that.dialog.dismiss();
        }

        return Unit.INSTANCE;
      }
      default: {
        final Function3 target = (Function3) owner;
        final AddToQueueOptionsDialog dialog = (AddToQueueOptionsDialog) extra;
        final AddToQueuePosition insertionPosition = (AddToQueuePosition) a;
        final boolean option = ((Boolean) b);
        final boolean doUpdateDefault = ((Boolean) c);
        // The target runs before the dialog is dismissed, so if it throws, the dialog stays open.
        target.invoke(insertionPosition, option, doUpdateDefault);
        dialog.dialog.dismiss();
        return Unit.INSTANCE;
      }
    }
  }
}
