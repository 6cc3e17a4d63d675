/*
 * Exception raised when a network matches a condition the user has not allowed; its message is the
 * description string of that condition.
 */
package app.net.stream;

import widget.WidgetHelpers;

public class ConditionException extends NetRestrictionException {

  public final int kind;
  public final NetCondition condition;

  public ConditionException() {
    super();
    kind = 1;
    condition = NetCondition.Unknown;
  }

  public ConditionException(NetCondition condition) {
    super();
    kind = 0;
    this.condition = condition;
  }

  @Override
  public String getMessage() {
    // Every kind value reaches the same return, so the message is always the condition's
    // description.
    switch (kind) {
      default:
      case 1:
      case 0:
        return WidgetHelpers.getString(condition.descriptionRes);
    }
  }
}
