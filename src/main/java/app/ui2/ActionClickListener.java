package app.ui2;

import android.view.View;

import app.ui.ActionHandler;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final PresetDetailsFragment fragment;

    public ActionClickListener(PresetDetailsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 runs the preset's action handler on the fragment's action target, and does
        // nothing when there is no handler. Any other mode opens the preset editor.
        switch (this.mode) {
            case 0: {
                ActionHandler actionHandler = this.fragment.getPreset().getActionHandler();
                if (actionHandler != null) {
                    DelegatingPaneHost actionContext = this.fragment.actionContext;
                    actionHandler.perform(actionContext, this.fragment.actionTarget);
                }
                return;
            }
            default: {
                this.fragment.editPreset();
                return;
            }
        }
    }
}
