/*
 * Click handler for the partition menu, with kind selecting the action. Kind 0 creates the quick
 * links popup on the controller and stores it in the controller's quickLinks field. Any other kind
 * asks the controller to show its partition dialog.
 */
package app.observers;

import android.view.View;

import actions.ActionContext;

public final class PopupClickListener implements View.OnClickListener {
    public final int kind;
    public final PartitionMenuController controller;

    public PopupClickListener(PartitionMenuController partitionMenuController, int i) {
        this.kind = i;
        this.controller = partitionMenuController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PartitionMenuController partitionMenuController = this.controller;
                ActionContext actionContext = partitionMenuController.actionContext;
                View customView = partitionMenuController.getCustomView();
                // A popup is built only when the controller has a custom view to anchor it and
                // holds no popup yet. Until quickLinks is cleared, further clicks create nothing.
                if (customView != null && partitionMenuController.quickLinks == null) {
                    partitionMenuController.quickLinks = new QuickLinksPopup(actionContext.getContext(), actionContext, partitionMenuController.serverId, partitionMenuController, customView);
                }
                return;
            default:
                this.controller.showPartitionDialog();
                return;
        }
    }
}
