/*
 * Base for menu actions that carry an extra id and a checked flag; CheckableActionHolder shows the
 * row as checked when selected is true.
 */
package actions;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;


public abstract class CheckableAction extends MenuAction
{
    public final int extraId;
    public boolean selected = false;

    public CheckableAction(@IdRes int actionId,
        @StringRes int label,
        @DrawableRes int icon, int extraId,
        @NonNull MenuCommand command)
    {
        super(actionId, label, icon, command);
        this.extraId = extraId;
    }
}
