package app.ui2;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final PresetDetailsFragment fragment;

    public ActionClickListener(PresetDetailsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 runs the preset's action handler with the fragment's action context on its
        // server, and does nothing when there is no handler. Any other mode opens the preset
        // editor (the editing action mode, as the options menu's edit item does).
        switch (this.mode) {
            case 0: {
                kotlin.jvm.functions.Function2 actionHandler = this.fragment.getPreset().getActionHandler();
                if (actionHandler != null) {
                    DelegatingPaneHost actionContext = this.fragment.activityResultHandler;
                    actionHandler.invoke(actionContext, this.fragment.serverId);
                }
                return;
            }
            default: {
                this.fragment.startActionMode();
                return;
            }
        }
    }
}
