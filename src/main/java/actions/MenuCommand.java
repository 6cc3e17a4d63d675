package actions;

import java.util.List;

/**
 * What a menu action runs when it is chosen: setAdapter hands it the action context and starts
 * the work. Commands that act on the context's item list override onEntriesUpdated.
 */
public abstract class MenuCommand {

    public abstract void setAdapter(ActionContext actionContext);

    public void onEntriesUpdated(ActionContext context, List list) {
    }
}
