/*
 * Adapts a three-argument Kotlin callback to one of three owners, chosen by kind: it refreshes a
 * URL queue controller's UI, refreshes a quick-links popup's action button, or adds the browse
 * activity's selected object. Each instance pairs a kind with an owner that invoke casts to the
 * type that kind expects, so the two constructor arguments must agree.
 */
package app.ui;

import app.observers.QuickLinksPopup;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.AddToQueuePosition;

public final class ActionHandler implements kotlin.jvm.functions.Function3 {

    /**
     * Selects the branch in invoke; values other than 0, 3 and 4 do nothing.
     */
    public final int kind;
    public final Object owner;

    public ActionHandler(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Every case casts its arguments, even ones it never reads, so a wrong argument type still
        // throws. Every case returns kotlin.Unit.INSTANCE.
        switch (this.kind) {
            // Only the owner's updateUi call has an effect; the arguments are not read beyond
            // their casts.
            case 0:
                final UrlQueueController urlQueueController = (UrlQueueController) owner;
                final AddToQueuePosition addToQueuePosition = (AddToQueuePosition) obj;
                final Boolean bool = (Boolean) obj2;
                final Boolean z = (Boolean) obj3;
                urlQueueController.updateUi();
                return kotlin.Unit.INSTANCE;
            case 3:
                final QuickLinksPopup quickLinksPopup = (QuickLinksPopup) owner;
                final AddToQueuePosition addToQueuePosition2 = (AddToQueuePosition) obj;
                final Boolean bool2 = (Boolean) obj2;
                final Boolean z2 = (Boolean) obj3;
                quickLinksPopup.updateActionButton();
                return kotlin.Unit.INSTANCE;
            case 4:
                final MpdBrowseActivity mpdBrowseActivity = (MpdBrowseActivity) owner;
                final AddToQueuePosition addToQueuePosition3 = (AddToQueuePosition) obj;
                final Boolean bool3 = (Boolean) obj2;
                // The third argument is unboxed here, so null throws. When it is false and an
                // object is selected, that object runs the add action against the activity;
                // otherwise nothing happens.
                boolean z3 = ((Boolean) obj3).booleanValue();
                int i = mpdBrowseActivity.UNSET_VALUE;
                if (!z3) {
                    final MpdObject selectedObject = mpdBrowseActivity.getSelectedObject();
                    if (null != selectedObject) {
                        selectedObject.invokeAction(mpdBrowseActivity, R.id.action_add);
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                return kotlin.Unit.INSTANCE;
        }
    }

}
