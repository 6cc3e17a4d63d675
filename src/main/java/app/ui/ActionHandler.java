package app.ui;

import app.listeners.CancellationListener;
import app.observers.QuickLinksPopup;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.AddToQueuePosition;

/**
 * One callback class whose behaviour is chosen by kind. The owner must be the type the matching
 * case casts to, or a ClassCastException follows.
 */
public final class ActionHandler implements kotlin.jvm.functions.Function3 {

    public final int kind;
    public final Object owner;

    public ActionHandler(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    /**
     * This constructor always sets kind 1. The second argument is not stored.
     */
    public ActionHandler(db.c_2 streamSession, db.b_2 streamOwner) {
        this.kind = 1;
        this.owner = streamSession;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Every case casts its arguments, even ones it never reads, so a wrong argument type still
        // throws. Every case returns kotlin.Unit.INSTANCE.
        switch (this.kind) {
            case 0:
                // Kind 0 ignores all three arguments and only refreshes the controller's UI.
                final UrlQueueController urlQueueController = (UrlQueueController) owner;
                final AddToQueuePosition addToQueuePosition = (AddToQueuePosition) obj;
                final Boolean bool = (Boolean) obj2;
                final Boolean z = (Boolean) obj3;
                urlQueueController.updateUi();
                return kotlin.Unit.INSTANCE;
            case 1:
                final db.c_2 session = (db.c_2) owner;
                final Throwable th = (Throwable) obj;
                final kotlin.Unit unit = (kotlin.Unit) obj2;
                final l7.h_2 coroutineContext = (l7.h_2) obj3;
                // The static w slot is cleared for this session before a(null) runs.
                db.c_2.w.set(session, null);
                session.a(null);
                return kotlin.Unit.INSTANCE;
            case 2:
                final db.g_2 pendingRequest = (db.g_2) owner;
                final Throwable th2 = (Throwable) obj;
                final kotlin.Unit unit2 = (kotlin.Unit) obj2;
                final l7.h_2 coroutineContext2 = (l7.h_2) obj3;
                pendingRequest.c();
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
                boolean z3 = ((Boolean) obj3).booleanValue();
                int i = mpdBrowseActivity.UNSET_VALUE;
                // The add action runs only when the third flag is false. With no selected object
                // nothing happens.
                if (!z3) {
                    final MpdObject selectedObject = mpdBrowseActivity.getSelectedObject();
                    if (null != selectedObject) {
                        selectedObject.invokeAction(mpdBrowseActivity, R.id.action_add);
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                // Any kind other than 0–4 lands here. The throwable goes to onCancelled and the
                // second argument is ignored.
                final CancellationListener cancellationListener = (CancellationListener) owner;
                final Throwable th3 = (Throwable) obj;
                final l7.h_2 coroutineContext3 = (l7.h_2) obj3;
                cancellationListener.onCancelled(th3);
                return kotlin.Unit.INSTANCE;
        }
    }

}
