package favorites;

import android.view.View;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.MpdObject;

/**
 * Click listener chosen by kind. Kind 15 is the browse screen's add button: a tap runs the add
 * action on the selected object at once, while a long press (LongClickHandler kind 4) first asks
 * for the queue options. With no selected object nothing happens.
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 15: {
                MpdBrowseActivity activity = (MpdBrowseActivity) target;
                MpdObject selectedObject = activity.getSelectedObject();
                if (selectedObject != null) {
                    selectedObject.invokeAction(activity, R.id.action_add);
                }
                break;
            }
            default:
                break;
        }
    }
}
