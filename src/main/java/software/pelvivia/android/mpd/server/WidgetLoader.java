package software.pelvivia.android.mpd.server;

import dao.WidgetOperation;
import app.db.server.WidgetRepository;
import loader.Provider;
import software.pelvivia.android.mpd.db.WidgetData;
import storage.Transactions;

/**
 * operation 0, 1 and any other value run WidgetOperation codes 2, 0 and 1. The Number results of
 * codes 2 and 1 are unboxed and discarded, so a non-Number result throws ClassCastException. The
 * same widget is always returned.
 */
public final class WidgetLoader implements Provider {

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
	public final Object get() {
		switch (operation) {
			case 0: {
				final WidgetRepository repository = serverList.database.getWidgetRepository();
				((Number) Transactions.perform(repository.database, false, true, new WidgetOperation(repository, widget, 2))).intValue();
				return widget;
			}
			case 1: {
				final WidgetRepository repository = serverList.database.getWidgetRepository();
				Transactions.perform(repository.database, false, true, new WidgetOperation(repository, widget, 0));
				return widget;
			}
			default: {
				final WidgetRepository repository = serverList.database.getWidgetRepository();
				((Number) Transactions.perform(repository.database, false, true, new WidgetOperation(repository, widget, 1))).intValue();
				return widget;
			}
		}
	}

}
