package actions;

import android.view.View;

import app.ui2.HeaderFragment;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;

/**
 * Tap on the header of an object's content (kind 14, a HeaderFragment): like a tap on a directory
 * header, it runs action_select_from_set on the object shown, which offers its actions.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SwitchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        HeaderFragment fragment = (HeaderFragment) target;
        // Nothing happens before the object is loaded into the fragment.
        MpdObject object = fragment.mpdObject;
        if (object != null) {
            object.invokeAction(fragment.activityResultHandler, R.id.action_select_from_set);
        }
    }
}
