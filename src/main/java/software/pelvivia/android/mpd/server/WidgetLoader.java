package software.pelvivia.android.mpd.server;

import androidx.room.util.DBUtil;
import app.db.server.WidgetRepository;
import app.db.server.WidgetWriteTask;
import software.pelvivia.android.mpd.db.WidgetData;

/**
 * operation 0, 1 and any other value run WidgetWriteTask modes 2, 0 and 1. The Number results of
 * codes 2 and 1 are unboxed and discarded, so a non-Number result throws ClassCastException. The
 * same widget is always returned.
 */
public final class WidgetLoader implements kotlin.jvm.functions.Function0 {

	/** selects which widget operation runs */
	public final int operation;

	public final ServerList serverList;
	public final WidgetData widget;

	public WidgetLoader(final ServerList serverList, final WidgetData widget, final int operation) {
		this.operation = operation;
		this.serverList = serverList;
		this.widget = widget;
	}

	@Override
	public final Object invoke() {
		switch (operation) {
			case 0: {
				final WidgetRepository repository = serverList.database.getWidgetRepository();
				((Number) DBUtil.performBlocking(repository.__db, false, true, new WidgetWriteTask(repository, widget, 2))).intValue();
				return widget;
			}
			case 1: {
				final WidgetRepository repository = serverList.database.getWidgetRepository();
				DBUtil.performBlocking(repository.__db, false, true, new WidgetWriteTask(repository, widget, 0));
				return widget;
			}
			default: {
				final WidgetRepository repository = serverList.database.getWidgetRepository();
				((Number) DBUtil.performBlocking(repository.__db, false, true, new WidgetWriteTask(repository, widget, 1))).intValue();
				return widget;
			}
		}
	}

}
