/*
 * Delivers one event to a listener object, and kind decides which callback is used and how payload
 * is cast. Kind 0 treats payload as a BaseActivity and passes its overlayColor to onIndexAction.
 * Any other kind passes payload as an UpdateManager to onDownloadEnqueued.
 */
package app.ui2;

import app.startup.UpdateCallbacks;
import app.ui3.ActionCallbacks;
import util.BaseListener;
import software.pelvivia.android.mpd.update.UpdateManager;

public final class ListenerDispatcher extends BaseListener
{
	public final int kind;
	public final Object payload;

	public ListenerDispatcher(int kind, Object payload)
	{
		super();
		this.kind = kind;
		this.payload = payload;
	}
	@Override
	public void dispatch(Object obj)
	{
		switch (kind)
		{
		case 0: {
			ActionCallbacks listener = (ActionCallbacks) obj;
			BaseActivity activity = (BaseActivity) payload;
			listener.onIndexAction(activity.overlayColor);
			break;
		}
		default: {
			UpdateCallbacks listener = (UpdateCallbacks) obj;
			UpdateManager update = (UpdateManager) payload;
			listener.onDownloadEnqueued(update);
			break;
		} }
	}
}
